/*
 * Tests TWXDownloadManager against the kit's local server, watching its progress through
 * subscribers registered with TWXDownloadSubscribe. loadSample copies the sample, can add 4 MB of
 * random bytes to the article, starts the server, loads the project and reads the project, root
 * collection and article rows back. download subscribes a fresh Probe, starts the job the way a
 * cell does, and blocks until the last update is a terminal stage and the manager no longer counts
 * the item as downloading. The @After method unsubscribes that probe. The tests cover a full
 * download with progress, a pause followed by a resume, a retry after a refused partial file, and
 * a missing item that ends in the error stage.
 */
package com.allalin.articlelibrary.data.download;

import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static com.allalin.articlelibrary.data.TWXTestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TWXDownloadManagerTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Probe probe;
    private File article;
    /**
     * Set only by loadSample(true), so it stays 0 for the small sample.
     */
    private long articleSize;
    private TWXProject project;
    private TWXCollection root;

    /** A view, like the cells and pages that follow a download; sees each update on the main thread. */
    static class Probe extends View implements TWXDownloadSubscribe.TWXDownloaderSubscriber {
        /**
         * One {stage, progress} pair per update, in arrival order.
         */
        final List<int[]> seen = new ArrayList<>();
        /**
         * Overwritten on every update, so it holds the throwable of the latest update, which is
         * null when that update had none.
         */
        Throwable error;

        Probe(Context context) {
            super(context);
        }

        @Override
        public void onDownloadArticleUpdate(TWXArticleUpdate update) {
            seen.add(new int[]{update.getStage(), update.getProgress()});
            error = update.getThrowable();
        }

        @Override
        public void onDownloadOfflineComplete(String downloadId) {
        }

        /**
         * Returns -1 before the first update, so the wait in download() cannot end before anything
         * has arrived.
         */
        int lastStage() {
            return seen.isEmpty() ? -1 : seen.get(seen.size() - 1)[0];
        }
    }

    /** Subscribes the probe and starts the download the way a cell does; waits for stage 4 or 112 and the job's end. */
    private void download(TWXProject project, TWXCollection collection, TWXContentItem item) {
        probe = new Probe(kit.activity());
        TWXDownloadSubscribe.subscribe(probe);
        TWXDownloadManager manager = TWXDownloadManager.getJobManager(kit.activity());
        manager.downloadArticle(item.getId(), project, collection, item, false);
        // Both tests are needed: a terminal stage alone could let the test go on while the manager
        // still counts the job as active.
        waitFor("the download's end", () -> (probe.lastStage() == 4 || probe.lastStage() == 112) && !manager.isDownloadingArticle(item.getId()));
    }

    @After
    public void unsubscribe() {
        if (probe != null) {
            // subscribe() is a static call, so the registration outlives this test instance unless
            // it is removed here.
            TWXDownloadSubscribe.remove(probe);
        }
    }

    /** Serves a copy of the sample, its article with 4 MB of incompressible bytes more if big, loads it and returns the article. */
    private TWXContentItem loadSample(boolean big) throws Exception {
        // copySample returns the copy's root, and the article folder is
        // root/PROJECT/content/item-article; three getParentFile calls later walk back up to that
        // root.
        article = new File(TWXTestKit.copySample(tmp), PROJECT + "/content/item-article");
        if (big) {
            // 4 << 20 is 4,194,304 bytes. The fixed seed gives the same bytes on every run, and
            // random bytes do not compress, so the transfer is long enough to report several
            // percentages and to be paused.
            byte[] bytes = new byte[4 << 20];
            new Random(1).nextBytes(bytes);
            Files.write(new File(article, "big.bin").toPath(), bytes);
            // The expected disk usage is big.bin plus index.html, checked against the stored row
            // after the download.
            articleSize = bytes.length + new File(article, "index.html").length();
        }
        kit.start(article.getParentFile().getParentFile().getParentFile());
        assertEquals(200, kit.load(PROJECT, ""));
        project = query(kit.activity(), db -> db.projectsDao().getProjectById(PROJECT));
        root = query(kit.activity(), db -> db.collectionsDao().getRoot(PROJECT));
        return query(kit.activity(), db -> db.itemDao().getById("item-article"));
    }

    @Test
    public void articleDownloadEndsUnzippedWithProgress() throws Exception {
        TWXContentItem item = loadSample(true);
        download(project, root, item);

        // The last update must be stage 4 at exactly 100.
        assertArrayEquals(new int[]{4, 100}, probe.seen.get(probe.seen.size() - 1));
        // At least three distinct stage-2 percentages strictly between 0 and 100 must appear.
        assertTrue("progress seen on the way", probe.seen.stream().filter(s -> s[0] == 2 && s[1] > 0 && s[1] < 100).map(s -> s[1]).distinct().count() >= 3);
        // Holds the highest progress seen so far; each later non-queued update must be at least
        // this value.
        int last = 0;
        for (int[] seen : probe.seen) {
            if (seen[0] != 1) { // the queued (stage 1) update is an object of its own, always at 0
                assertTrue("progress never falls back: " + last + " then " + seen[1], seen[1] >= last);
                last = seen[1];
            }
        }
        File index = new File(item.localURL(kit.activity()));
        // The unzipped index.html must match the served one byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(article, "index.html").toPath()), Files.readAllBytes(index.toPath()));
        // The partial download file is gone once the job ends.
        assertFalse(new File(item.localTempPath(kit.activity())).exists());
        TWXContentItem stored = query(kit.activity(), db -> db.itemDao().getById("item-article"));
        // The stored content URL becomes the server's API path for the item.
        assertEquals(kit.server.url() + "api/" + PROJECT + "/content/item-article", stored.getContentUrlString());
        assertEquals(articleSize, stored.getDiskUsage());
    }

    @Test
    public void pausedDownloadResumesFromItsPartialFile() throws Exception {
        TWXContentItem item = loadSample(true);
        TWXDownloadManager manager = TWXDownloadManager.getJobManager(kit.activity());
        File temp = new File(item.localTempPath(kit.activity()));
        // A one-element array so the anonymous subscriber can write to it; -1 means not yet
        // paused, and the < 0 check makes the pause happen only once.
        int[] pausedAt = {-1};
        TWXDownloadSubscribe.TWXDownloaderSubscriber pauser = new TWXDownloadSubscribe.TWXDownloaderSubscriber() {
            @Override
            public void onDownloadArticleUpdate(TWXArticleUpdate update) { // on a worker thread, as the download goes on
                // Pausing only after 10% makes sure part of the file is already on disk.
                if (update.getStage() == 2 && update.getProgress() > 10 && pausedAt[0] < 0) {
                    pausedAt[0] = update.getProgress();
                    manager.pauseArticle(item.getId()); // as the detail page does when it is swiped away
                }
            }

            @Override
            public void onDownloadOfflineComplete(String downloadId) {
            }
        };
        TWXDownloadSubscribe.subscribe(pauser);
        manager.downloadArticle(item.getId(), project, root, item, false);
        // Waits for the recorded pause and for the partial file, whose size is checked next.
        waitFor("the pause", () -> pausedAt[0] > 0 && temp.exists());
        TWXDownloadSubscribe.remove(pauser);
        long partial = temp.length();
        // A size strictly between 0 and the full article size shows the pause came mid-transfer.
        assertTrue("part of the file: " + partial, partial > 0 && partial < articleSize);

        download(project, root, item); // the page shown again resumes the job under the same tag

        assertArrayEquals(new int[]{4, 100}, probe.seen.get(probe.seen.size() - 1));
        // If the pause came at 37%, every later stage-2 update must be at least 37, which shows
        // the job continued from the partial file rather than from zero.
        assertTrue("goes on from " + pausedAt[0] + "%", probe.seen.stream().noneMatch(s -> s[0] == 2 && s[1] < pausedAt[0]));
        // The resumed file ends at its full 4,194,304 bytes.
        assertEquals(4 << 20, new File(item.localPath(kit.activity()), "big.bin").length());
    }

    @Test
    public void failedFirstAttemptIsRetriedToTheEnd() throws Exception {
        TWXContentItem item = loadSample(false);
        File temp = new File(item.localTempPath(kit.activity()));
        // Creates the temp file's folders so the write below succeeds before any download has run.
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), new byte[100_000]); // left from an earlier, larger version: its Range is refused

        download(project, root, item);

        // The job ends in stage 4, with no stage-112 update on the way and no throwable on the
        // last update.
        assertEquals(4, probe.lastStage());
        assertFalse("no error on the way", probe.seen.stream().anyMatch(s -> s[0] == 112));
        assertNull("the end carries no error", probe.error);
        assertTrue(new File(item.localURL(kit.activity())).exists());
    }

    @Test
    public void missingItemEndsWithErrorStageAndServerText() throws Exception {
        // Starts the server on the unmodified sample without loading it; the rows are built in
        // memory, so item-missing exists only on this side.
        kit.start(TWXTestKit.SAMPLE);
        TWXProject project = new TWXProject();
        project.setId(PROJECT);
        TWXCollection root = new TWXCollection();
        root.setId("collection-root");
        TWXContentItem item = new TWXContentItem();
        item.setId("item-missing");
        item.setProjectId(PROJECT);
        item.setContentType("article");
        item.setHasContent(true);

        download(project, root, item);

        assertEquals(112, probe.lastStage());
        // The error message is the text the server sent back.
        assertEquals("Content item not found", probe.error.getMessage());
    }
}
