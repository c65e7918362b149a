package com.allalin.articlelibrary.data.download;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadArticleJob;
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadProjectResourceJob;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import needle.Needle;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Response;

/**
 * Runs the downloads of one app: article jobs keyed by tag on worker threads, the resource and
 * search database downloads, and one offline job per project.
 */
public class TWXDownloadManager {

    /**
     * Shared instance, replaced whenever a different application context asks for it.
     */
    private static TWXDownloadManager instance;

    private final Context context;
    /** Live article jobs by tag: queued, running or paused. */
    private final Map<String, TWXDownloadArticleJob> jobs = new HashMap<>();
    /** Tags with a run queued or going; a paused tag is not in it. */
    private final Set<String> active = new HashSet<>();
    private final Map<String, TWXDownloadOfflineJob> offlineJobs = new HashMap<>();
    private final Executor articleExecutor = Needle.onBackgroundThread().withTaskType("article-download");
    /** Starts and stops of offline jobs run in order, so a stop never overtakes its start. */
    private final Executor offlineExecutor = Needle.onBackgroundThread().withTaskType("offline-download").serially();

    private TWXDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized TWXDownloadManager getJobManager(Context context) {
        // Only the application context is kept, so no activity outlives its screen through the
        // manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TWXDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized boolean isDownloadingArticle(String tag) {
        // A paused tag answers false, even though its job stays in jobs for resuming.
        return active.contains(tag);
    }

    /** Queues the job of tag (stage 1); a paused job resumes, a queued or running one is left alone. */
    public void downloadArticle(String tag, TWXProject project, TWXCollection collection, TWXContentItem item, boolean offline) {
        TWXDownloadArticleJob job;
        // Both maps are checked and changed under one lock, so two calls with the same tag queue
        // only one run.
        synchronized (this) {
            if (active.contains(tag)) {
                return;
            }
            job = jobs.get(tag);
            if (job == null) {
                job = new TWXDownloadArticleJob(context, tag, project, collection, item, offline);
                jobs.put(tag, job);
            }
            active.add(tag);
        }
        // Stage 1 (queued) is pushed outside the lock, so subscribers never run while the manager
        // is locked.
        TWXDownloadSubscribe.pushDownloadArticleUpdate(new TWXArticleUpdate(tag, item, offline, 0, 1));
        final TWXDownloadArticleJob queued = job;
        articleExecutor.execute(() -> {
            // One run of a job at a time: a resumed job waits for its paused run to end.
            synchronized (queued) {
                synchronized (this) {
                    // A pause removes the tag from active, and a stop removes the job. Either one
                    // makes a queued run return without doing work.
                    if (!active.contains(tag) || jobs.get(tag) != queued) {
                        return; // paused or stopped while queued
                    }
                }
                // The manager lock is not held while the job runs, so pauseArticle and stopJobs
                // can reach it in the meantime.
                try {
                    queued.run();
                } catch (Exception e) {
                    TWXLogger.error("Download failed: " + tag, e);
                }
                synchronized (this) {
                    // A paused job keeps its entry so downloadArticle can resume it. A finished or
                    // failed run drops the job.
                    if (!queued.isPaused()) {
                        // A stop followed by a new download can put another job under the same
                        // tag, so only this run's own job is removed.
                        if (jobs.get(tag) == queued) {
                            jobs.remove(tag);
                        }
                        active.remove(tag);
                    }
                }
            }
        });
    }

    /** Keeps the job and its partial file; downloadArticle with the same tag resumes it. */
    public synchronized void pauseArticle(String tag) {
        TWXDownloadArticleJob job = jobs.get(tag);
        if (job != null) {
            // The tag leaves active before the pause, so when the run ends it sees isPaused and
            // keeps the job.
            active.remove(tag);
            job.pause();
        }
    }

    public void stopArticle(TWXContentItem item) {
        stopJobs(item.getId(), null);
    }

    public void stopArticles(TWXProject project) {
        stopJobs(null, project.getId());
    }

    /** Closes the jobs of an item or of a project and pushes stage 5 for each. */
    private void stopJobs(String itemId, String projectId) {
        ArrayList<TWXArticleUpdate> cancelled = new ArrayList<>();
        synchronized (this) {
            // The keys are copied because the loop removes entries from the map.
            for (String tag : new ArrayList<>(jobs.keySet())) {
                TWXDownloadArticleJob job = jobs.get(tag);
                // The unused id is null, and equals(null) is false, so only the given item or
                // project matches.
                if (job.getItem().getId().equals(itemId) || job.getItem().getProjectId().equals(projectId)) {
                    jobs.remove(tag);
                    active.remove(tag);
                    job.close();
                    cancelled.add(new TWXArticleUpdate(tag, job.getItem(), false, 0, 5));
                }
            }
        }
        // The stage 5 updates are pushed after the lock is released.
        for (TWXArticleUpdate update : cancelled) {
            TWXDownloadSubscribe.pushDownloadArticleUpdate(update);
        }
    }

    public synchronized boolean isDownloadingProject(String projectId) {
        return offlineJobs.containsKey(projectId);
    }

    /** Starts the offline download of the collections and returns its download id. */
    public String startDownloadingCollections(TWXProject project, TWXCollection[] collections) {
        String downloadId = UUID.randomUUID().toString();
        TWXDownloadOfflineJob job = new TWXDownloadOfflineJob(context);
        synchronized (this) {
            // The job is registered before it is queued, so isDownloadingProject is true at once
            // and an early stop can find it.
            offlineJobs.put(project.getId(), job);
        }
        offlineExecutor.execute(() -> job.start(downloadId, project, collections, () -> {
            synchronized (TWXDownloadManager.this) {
                // A later start for the same project may have replaced the entry. Only this job's
                // own entry is removed.
                if (offlineJobs.get(project.getId()) == job) {
                    offlineJobs.remove(project.getId());
                }
            }
        }));
        return downloadId;
    }

    /** Stops the project's offline job and closes its article jobs; their partial files stay. */
    public void stopDownloadingCollections(TWXProject project, TWXCollection[] collections) {
        TWXDownloadOfflineJob job;
        synchronized (this) {
            // The entry is removed at once, so isDownloadingProject answers false before the stop
            // has run.
            job = offlineJobs.remove(project.getId());
        }
        if (job == null) {
            return;
        }
        // offlineExecutor is serial, so this stop runs after any start queued before it.
        offlineExecutor.execute(() -> {
            job.stopCollectionDownload(job.getDownloadId());
            synchronized (this) {
                for (String tag : new ArrayList<>(jobs.keySet())) {
                    // Offline article tags look like "offline_<downloadId>_…". The trailing
                    // underscore ends the id, so one id cannot match another id that begins with
                    // it.
                    if (tag.startsWith("offline_" + job.getDownloadId() + "_")) {
                        active.remove(tag);
                        jobs.remove(tag).close();
                    }
                }
            }
        });
    }

    /**
     * Measures an offline download of the collections off the calling thread, the way
     * TWXDownloadOfflineJob counts it, and returns a download id.
     */
    public String canOfflineDownload(TWXProject project, TWXCollection[] collections, TWXCallbackWithResult<TWXOfflineInfo> callback) {
        Needle.onBackgroundThread().execute(() -> {
            TWXDatabase db = TWXDatabaseHelper.getDatabase(context);
            Map<String, Long> fileSizes = new HashMap<>();
            Map<String, Integer> imageSizes = new HashMap<>();
            long totalSize = 0;
            long toDownload = 0;
            for (TWXCollection collection : collections) {
                for (TWXContentItem item : db.itemDao().getAllFromCollectionId(project.getId(), collection.getId())) {
                    long size = db.itemDao().getContentSize(item.getTargetId());
                    totalSize += size;
                    if (item.isDownloaded(context)) {
                        continue;
                    }
                    if (item.isHasContent()) {
                        toDownload += size;
                        fileSizes.put(item.getId(), size);
                    }
                    for (String url : item.getImageLibrary().values()) {
                        if (!TextUtils.isEmpty(url) && !isImageCached(url)) {
                            // Each uncached image weighs 100. Repeated URLs collapse into one key.
                            imageSizes.put(url, 100);
                        }
                    }
                }
            }
            long maxSize = context.getFilesDir().getUsableSpace();
            // Only the file bytes are compared with the free space; the image weights are not.
            Throwable error = toDownload > maxSize ? new RuntimeException("ERROR_NOT_ENOUGH_SPACE") : null;
            callback.callback(new TWXOfflineInfo(error, fileSizes, imageSizes, totalSize, toDownload, maxSize));
        });
        // This id is random and is not passed to the callback.
        return UUID.randomUUID().toString();
    }

    private static boolean isImageCached(String url) {
        try {
            // With the OFFLINE policy Picasso loads only from its caches, and any failure counts
            // as not cached. Picasso's get() blocks, so it runs on the background task above.
            Picasso.get().load(url).networkPolicy(NetworkPolicy.OFFLINE).get();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Answers on the calling thread whether every item with content of the collections is on disk. */
    public void isOfflineDownloaded(TWXProject project, TWXCollection[] collections, TWXCallbackWithResult<Boolean> callback) {
        // The check runs on the calling thread. It calls back once: false at the first missing
        // item, otherwise true, which includes empty collections.
        TWXDatabase db = TWXDatabaseHelper.getDatabase(context);
        for (TWXCollection collection : collections) {
            for (TWXContentItem item : db.itemDao().getAllFromCollectionId(project.getId(), collection.getId())) {
                if (item.isHasContent() && !item.isDownloaded(context)) {
                    callback.callback(false);
                    return;
                }
            }
        }
        callback.callback(true);
    }

    public void addResourceJob(String projectId, IProjectResourcesDownloadListener listener) {
        // Each call makes a new job on its own background task.
        Needle.onBackgroundThread().withTaskType("resource-download").execute(() -> new TWXDownloadProjectResourceJob(context, listener).run(projectId));
    }

    /**
     * Downloads the search database to TWXDatabaseHelper.getSearchDBPath, on the calling thread.
     * done runs on the main thread afterwards, also when the download failed.
     */
    public void addSearchDatabaseJob(String projectId, TWXCallback done) {
        try {
            // The network call blocks the calling thread, so callers run this method off the main
            // thread.
            Response<ResponseBody> response = TWXRetrofitBase.getDistributionApi(context, projectId, false)
                    .searchDatabase(projectId, TWXRetrofitBase.getBaseValues(context)).execute();
            if (!response.isSuccessful()) {
                throw new RuntimeException("Search database: ERROR CODE:" + response.code());
            }
            File file = TWXDatabaseHelper.getSearchDBPath(context, projectId);
            // The body is written to a side file and then renamed, so the final path only ever
            // receives a fully written file.
            File temp = new File(file.getPath() + ".download");
            file.getParentFile().mkdirs();
            try (ResponseBody body = response.body(); BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
                sink.writeAll(body.source());
            }
            if (!temp.renameTo(file)) {
                throw new RuntimeException("Search database not saved: " + file);
            }
        } catch (Exception e) {
            // Failures are only logged, and done still runs below.
            TWXLogger.error("Search database download failed", e);
        }
        Needle.onMainThread().execute(done::callback);
    }
}
