package com.allalin.articlelibrary.ui.activities.collection.search;

import static com.allalin.articlelibrary.TWXScreens.find;
import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.offMain;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TWXSearchActivityTest {

    /**
     * Started with the sample publication in openSearch, before the launch intent is sent.
     */
    @Rule
    public TWXTestKit kit = new TWXTestKit();

    private final TWXScreens screens = new TWXScreens();

    /** The app started from a tp-search:// link, once the search screen has loaded its styles. */
    private TWXSearchActivity openSearch() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Context context = ApplicationProvider.getApplicationContext();
        // The launcher intent, not one aimed at the search activity, so the link goes through the
        // app's own start-up route.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        screens.start(intent.putExtra("notification-link", "tp-search://"));
        // The wait matches only a TWXSearchActivity with no "Loading" text in its window, so no
        // test types into a screen that is still loading.
        return (TWXSearchActivity) screens.waitUntil("the search screen, loaded",
                a -> a instanceof TWXSearchActivity && shows(a, "Loading") == null);
    }

    /**
     * Looks through the whole window and returns null when nothing matches, so callers can check
     * both presence and absence.
     */
    private static View shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Sets the whole query in one call rather than by simulated key presses.
     */
    private static void type(Activity activity, String query) {
        ((EditText) activity.findViewById(R.id.search_txt)).setText(query);
    }

    private void waitForBoth() {
        screens.waitUntil("both websites", a -> shows(a, "Example Website") != null && shows(a, "Another Website") != null);
    }

    @Test
    public void typedQueryShowsBothMatchesFromTheServerAndATapOpensOne() throws Exception {
        TWXSearchActivity search = openSearch();
        type(search, "Website");
        waitForBoth();

        TWXScreens.tap(search, "Example Website");
        screens.waitFor(TWXWebBrowserViewController.class);
    }

    @Test
    public void oneCharacterDoesNotSearchAndNoMatchShowsNothingFound() throws Exception {
        TWXSearchActivity search = openSearch();
        type(search, "e"); // in every item's title
        // Watches for one second of wall-clock time and steps the app between checks, so a search
        // that started late within that second would still fail an assertion.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            screens.step();
            assertNull(shows(search, "Loading"));
            assertNull(shows(search, "Sample Article"));
        }

        // Two characters are past the one-character case, and since no title holds "zz" the screen
        // must show its empty text.
        type(search, "zz");
        screens.waitUntil("the empty text", a -> shows(a, "Nothing found") != null);
    }

    @Test
    public void withTheLocalIndexTheServerIsNotAsked() throws Exception {
        TWXSearchActivity search = openSearch();
        boolean[] done = {false};
        // Queues the job off the main thread; its callback flips the one-element array, which lets
        // the lambda write a flag.
        offMain(() -> {
            TWXDownloadManager.getJobManager(search).addSearchDatabaseJob(PROJECT, () -> done[0] = true);
            return null;
        });
        TWXTestKit.waitFor("the search database", () -> done[0]);
        // Uses the activity's own project extra, so the check is for the project this screen
        // searches.
        TWXProject project = search.getIntent().getParcelableExtra("project");
        assertTrue(TWXDatabaseHelper.canSearch(search, project));

        // From here any request to the API fails, so the two results below prove the local index
        // answered.
        TWXRetrofitBase.setEnvironment("http://127.0.0.1:1/"); // nothing answers there
        type(search, "Website");
        waitForBoth();
    }
}
