package com.allalin.articlelibrary.data.download;

import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static com.allalin.articlelibrary.data.TWXTestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    private long articleSize;

    /** A view, like the cells and pages that follow a download; sees each update on the main thread. */
    static class Probe extends View implements TWXDownloadSubscribe.TWXDownloaderSubscriber {
        final List<int[]> seen = new ArrayList<>();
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
        waitFor("the download's end", () -> (probe.lastStage() == 4 || probe.lastStage() == 112) && !manager.isDownloadingArticle(item.getId()));
    }

    @After
    public void unsubscribe() {
        if (probe != null) {
            TWXDownloadSubscribe.remove(probe);
        }
    }

    /** Loads a copy of the sample whose article holds 4 MB of incompressible bytes, and downloads that article. */
    private TWXContentItem downloadBigArticle() throws Exception {
        article = new File(TWXTestKit.copySample(tmp), PROJECT + "/content/item-article");
        byte[] big = new byte[4 << 20];
        new Random(1).nextBytes(big);
        Files.write(new File(article, "big.bin").toPath(), big);
        articleSize = big.length + new File(article, "index.html").length();
        kit.start(article.getParentFile().getParentFile().getParentFile());
        assertEquals(200, kit.load(PROJECT, ""));
        TWXProject project = query(kit.activity(), db -> db.projectsDao().getProjectById(PROJECT));
        TWXCollection root = query(kit.activity(), db -> db.collectionsDao().getRoot(PROJECT));
        TWXContentItem item = query(kit.activity(), db -> db.itemDao().getById("item-article"));
        download(project, root, item);
        return item;
    }

    @Test
    public void articleDownloadEndsUnzippedWithProgress() throws Exception {
        TWXContentItem item = downloadBigArticle();

        assertArrayEquals(new int[]{4, 100}, probe.seen.get(probe.seen.size() - 1));
        assertTrue("progress seen on the way", probe.seen.stream().filter(s -> s[0] == 2 && s[1] > 0 && s[1] < 100).map(s -> s[1]).distinct().count() >= 3);
        int last = 0;
        for (int[] seen : probe.seen) {
            if (seen[0] != 1) { // the queued (stage 1) update is an object of its own, always at 0
                assertTrue("progress never falls back: " + last + " then " + seen[1], seen[1] >= last);
                last = seen[1];
            }
        }
        File index = new File(item.localURL(kit.activity()));
        assertArrayEquals(Files.readAllBytes(new File(article, "index.html").toPath()), Files.readAllBytes(index.toPath()));
        assertFalse(new File(item.localTempPath(kit.activity())).exists());
        TWXContentItem stored = query(kit.activity(), db -> db.itemDao().getById("item-article"));
        assertEquals(kit.server.url() + "api/" + PROJECT + "/content/item-article", stored.getContentUrlString());
        assertEquals(articleSize, stored.getDiskUsage());
    }

    @Test
    public void missingItemEndsWithErrorStageAndServerText() throws Exception {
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
        assertEquals("Content item not found", probe.error.getMessage());
    }
}
