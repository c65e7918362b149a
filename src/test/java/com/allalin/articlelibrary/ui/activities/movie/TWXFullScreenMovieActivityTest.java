/*
 * Robolectric test of the full-screen movie player. It taps Sample Movie from the browse screen,
 * waits for the detail page's embedded player to report the clip's 3 s length, seeks it to 2 s,
 * then taps the fullscreen button. The full-screen activity's own player must carry on from that
 * position with repeat off, controls on and the window flagged full screen. Tapping the same
 * button there finishes it and returns to the detail screen. player finds a TWXMoviePlayer view
 * anywhere in an activity's window.
 */
package com.allalin.articlelibrary.ui.activities.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.google.android.exoplayer2.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TWXFullScreenMovieActivityTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();

    @Test
    public void fullScreenButtonOpensThePlayerAtItsPositionAndClosesIt() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Context context = ApplicationProvider.getApplicationContext();
        TWXScreens screens = new TWXScreens();
        screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        TWXScreens.tap(screens.waitFor(TWXBrowseCollectionActivity.class), "Sample Movie");
        Activity detail = screens.waitUntil("the movie page", a -> a instanceof TWXDetailCollectionActivity && player(a) != null);
        // A known duration of 3,000 ms means the clip is loaded before the seek.
        screens.waitUntil("the clip's duration", a -> player(detail).getPlayer().getDuration() == 3_000);
        player(detail).getPlayer().seekTo(2_000); // the reader drags the time bar

        TWXScreens.tap(detail, "Enter fullscreen");
        TWXFullScreenMovieActivity movie = screens.waitFor(TWXFullScreenMovieActivity.class);
        Player fullScreen = player(movie).getPlayer();
        // The 200 ms delta allows for playback between the seek and the check, so anything from
        // 1,800 to 2,200 ms passes.
        assertEquals(2_000, fullScreen.getCurrentPosition(), 200); // the clip plays on meanwhile
        assertEquals(Player.REPEAT_MODE_OFF, fullScreen.getRepeatMode());
        assertTrue(player(movie).getUseController());
        // Masks the window's flags for the full-screen bit.
        assertTrue((movie.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        TWXScreens.tap(movie, "Enter fullscreen"); // the same button, with the exit icon, closes it
        screens.waitFor(TWXDetailCollectionActivity.class);
        assertTrue(movie.isFinishing());
    }

    private static TWXMoviePlayer player(Activity activity) {
        return TWXScreens.find(activity.getWindow().getDecorView(), TWXMoviePlayer.class);
    }
}
