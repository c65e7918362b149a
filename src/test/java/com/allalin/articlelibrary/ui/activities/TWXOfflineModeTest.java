/*
 * Runs the app against the test server on a copy of the sample project that is set to keep all
 * data offline, and drives the download popup on the start screen. serveOfflineSample builds that
 * copy and sets the shared dir field, which replace then edits in place. The copy gets the offline
 * flag, a 4 MB file in the article folder and a cover image named in items.json. launch and
 * waitUntil step the screens while moving the Robolectric clock forward. Each test taps Download,
 * Pause, Resume or Retry, then checks the database, the files on disk and which activity ends up
 * on top.
 */
package com.allalin.articlelibrary.ui.activities;

import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/** A project that keeps all data offline: the start screen's download popup, Pause and Resume, and reading it with no server. */
@RunWith(RobolectricTestRunner.class)
public class TWXOfflineModeTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();
    private final TWXScreens screens = new TWXScreens();
    private File dir;

    /** Serves a copy of the sample kept all offline, its article 4 MB and with a cover picture; edit replaces in items.json. */
    private void serveOfflineSample(String... edit) throws Exception {
        // copySample puts the sample in tmp, and dir is the project folder inside it. The server
        // is started on dir's parent, the publication folder that holds the project.
        dir = new File(TWXTestKit.copySample(tmp), PROJECT);
        // replace fails the test if this text is missing, so a change in the sample's format stops
        // the test here. Without that check the project would quietly be served as an online one.
        replace("project.json", "\"keep_all_data_offline\": false", "\"keep_all_data_offline\": true");
        // 4 << 20 is 4 × 1,048,576 = 4,194,304 bytes. The Resume test checks this exact length
        // after the download finishes.
        byte[] big = new byte[4 << 20];
        // The fixed seed writes the same bytes on every run.
        new Random(1).nextBytes(big);
        Files.write(new File(dir, "content/item-article/big.bin").toPath(), big);
        new File(dir, "images").mkdir();
        Files.copy(new File("src/main/res/drawable-nodpi/launch_image.png").toPath(), new File(dir, "images/cover.png").toPath());
        // The server is started before the cover edit because cover() reads kit.server.url().
        // Files changed after this point are still served with their new text.
        kit.start(dir.getParentFile());
        // Only the first match is replaced, so only the first item that has an empty image_library
        // and sort_order 0 gets the cover.
        replace("items.json", "\"image_library\": {},\n    \"sort_order\": 0", "\"image_library\": {\"cover\": \"" + cover() + "\"},\n    \"sort_order\": 0");
        // edit is read as (from, to) pairs. One pair, as in the no-space test, means one pass of
        // the loop, and an odd count throws on edit[i + 1].
        for (int i = 0; i < edit.length; i += 2) {
            replace("items.json", edit[i], edit[i + 1]);
        }
    }

    private void replace(String file, String from, String to) throws Exception {
        File f = new File(dir, file);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(file + " has " + from, text.contains(from));
        // Pattern.quote is needed because replaceFirst treats its first argument as a regex, and
        // the JSON text holds braces and other regex characters.
        Files.write(f.toPath(), text.replaceFirst(Pattern.quote(from), to).getBytes(StandardCharsets.UTF_8));
    }

    private String cover() {
        // The server's URL for the cover that serveOfflineSample copies into the project's images
        // folder.
        return kit.server.url() + "api/" + PROJECT + "/images/cover.png";
    }

    /** Starts the app from the launcher and waits for the start screen to show the button. */
    private Activity launch(String button) {
        screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return waitUntil("the " + button + " button", a -> TWXScreens.find(a.getWindow().getDecorView(), button) != null);
    }

    /** Waits with the clock running, as Picasso delivers its results after a delay. */
    private Activity waitUntil(String what, Predicate<Activity> check) {
        return screens.waitUntil(what, a -> {
            // Each poll moves the shadow clock forward 5 ms before the check, so tasks posted with
            // a delay become due while waiting.
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            return check.test(a);
        });
    }

    private static ProgressBar progressBar(Activity activity) {
        return activity.findViewById(R.id.loading_indicator_horizontal);
    }

    private TWXContentItem article() throws Exception {
        // The id matches the content/item-article folder that holds big.bin.
        return query(context, db -> db.itemDao().getById("item-article"));
    }

    @Test
    public void downloadShowsProgressThenReadsWithoutServer() throws Exception {
        serveOfflineSample();
        Activity start = launch("Download");
        TWXScreens.tap(start, "Download");
        ProgressBar bar = progressBar(start);
        List<Integer> seen = new ArrayList<>();
        ((TextView) start.findViewById(R.id.loading_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) { // the popup sets the bar, then its "x of y" text
                // The listener is added only after Download is tapped, so it records the bar's
                // value at each later text change.
                seen.add(bar.getProgress());
            }
        });
        waitUntil("the root collection", a -> a instanceof TWXBrowseCollectionActivity);

        // When the root collection opens, the bar reads 100.
        assertEquals(100, bar.getProgress());
        // At least one value strictly between 0 and 100 shows that progress moved in steps and did
        // not jump from 0 to 100.
        assertTrue("progress on the way: " + seen, seen.stream().anyMatch(p -> p > 0 && p < 100));
        assertTrue(TWXDatabaseHelper.getSearchDBPath(context, PROJECT).length() > 0);
        assertTrue(query(context, db -> db.collectionsDao().getRoot(PROJECT)).isOffline());
        // From here on, anything the app loads must come from the device.
        kit.server.stop();
        // NetworkPolicy.OFFLINE makes Picasso answer from its cache only. get() loads
        // synchronously, and Picasso refuses to do that on the main thread, hence offMain.
        assertNotNull(TWXTestKit.offMain(() -> Picasso.get().load(cover()).networkPolicy(NetworkPolicy.OFFLINE).get()));
        TWXScreens.tap(screens.top(), "Sample Article");
        String page = article().localURL(context);
        // The detail screen must point at the article's local file URL, not a server URL.
        waitUntil("the article page from disk", a -> a instanceof TWXDetailCollectionActivity && TWXScreens.describe(a).contains("<file:///" + page));
    }

    @Test
    public void imageUnderTwoNamesIsCountedOnce() throws Exception {
        serveOfflineSample();
        // Adds a thumbnail key with the same URL as cover, so one image is listed under two names.
        // The download must still finish and mark the root collection offline.
        replace("items.json", "{\"cover\": ", "{\"thumbnail\": \"" + cover() + "\", \"cover\": ");
        TWXScreens.tap(launch("Download"), "Download");

        waitUntil("the root collection", a -> a instanceof TWXBrowseCollectionActivity);
        assertTrue(query(context, db -> db.collectionsDao().getRoot(PROJECT)).isOffline());
    }

    @Test
    public void pauseStopsTheJobsAndResumeFinishes() throws Exception {
        serveOfflineSample();
        Activity start = launch("Download");
        TWXScreens.tap(start, "Download");
        // Pause is tapped at once, before the jobs can finish.
        TWXScreens.tap(start, "Pause");
        // The wait counts 1.5 s of wall-clock time, not shadow time.
        long end = System.currentTimeMillis() + 1500;
        waitUntil("a while", a -> System.currentTimeMillis() > end);

        // While paused, the start screen stays on top and shows Resume in place of Pause.
        assertTrue(screens.top() == start && TWXScreens.find(start.getWindow().getDecorView(), "Resume") != null);
        assertFalse(TWXDownloadManager.getJobManager(context).isDownloadingProject(PROJECT));
        assertFalse(article().isDownloaded(context));
        TWXScreens.tap(start, "Resume");
        waitUntil("the root collection", a -> a instanceof TWXBrowseCollectionActivity);
        // After Resume the article's file is on disk at its full length.
        assertEquals(4 << 20, new File(article().localPath(context), "big.bin").length());
    }

    @Test
    public void aFailedArticleShowsRetryWhichLoadsTheProjectAgain() throws Exception {
        serveOfflineSample();
        File pages = new File(dir, "content/item-pages");
        File away = new File(tmp.getRoot(), "away");
        // With the item-pages folder renamed away, that item's download fails and the popup offers
        // Resume.
        assertTrue(pages.renameTo(away));
        Activity start = launch("Download");
        TWXScreens.tap(start, "Download");
        waitUntil("the Resume button", a -> TWXScreens.find(a.getWindow().getDecorView(), "Resume") != null);
        // The folder is put back, so the next attempt can find the files.
        assertTrue(away.renameTo(pages));
        TWXScreens.tap(start, "Resume");
        // the download now ends, but with the failure on record: the download popup turns into the error one
        String retry = context.getString(R.string.error_view_retry);
        waitUntil("the Retry button", a -> TWXScreens.find(a.getWindow().getDecorView(), retry) != null);

        TWXScreens.tap(start, retry);
        waitUntil("the root collection", a -> a instanceof TWXBrowseCollectionActivity);
    }

    @Test
    public void notEnoughSpaceShowsItsError() throws Exception {
        // Adds a content_size of 10^15 bytes to the first item before sort_order. The start screen
        // then opens straight on an error with Retry, without Download being tapped.
        serveOfflineSample("\"sort_order\": 0", "\"content_size\": 1000000000000000, \"sort_order\": 0");
        Activity start = launch(context.getString(R.string.error_view_retry));

        String text = ((TextView) start.findViewById(R.id.loading_content)).getText().toString();
        String error = context.getString(R.string.offline_no_space, "");
        // Only the part of the message before its first '(' is compared, so whatever fills the
        // format argument after it does not count.
        assertTrue(text, text.startsWith(error.substring(0, error.indexOf('('))));
    }
}
