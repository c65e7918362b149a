/*
 * Downloads one content item of a project and keeps subscribers informed of its progress. It asks
 * the API for the item's content URL. Packaged items and movies saved for offline use are streamed
 * into a temp file, then moved or unzipped into place and stored in the database; other items are
 * saved with their remote URL. Every state change goes through update(), which pushes to
 * TWXDownloadSubscribe, except that stage 112 (failure) starts a retry instead, counted per tag in
 * a static map shared by all jobs. pause() cancels the live call but keeps the temp file and
 * contentUri, so a later run() resumes with a Range header.
 */
package com.allalin.articlelibrary.data.download.jobs;

import android.content.Context;

import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.allalin.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Response;

public class TWXDownloadArticleJob {

    public static final String ERROR_FAILED_TO_CREATE_FILE = "FAILED_TO_CREATE_FILE";
    public static final String ERROR_FAILED_NO_DOWNLOAD_URI = "FAILED_NO_DOWNLOAD_URI";
    public static final String ERROR_NO_CONNECTION = "ERROR_NO_CONNECTION";
    /**
     * Retry counts keyed by the update's tag. The map is static, so every job shares it. An entry
     * is removed when its item reaches progress 100, and close() on any job clears all entries.
     */
    private static Map<String, Integer> retryArticles = new HashMap<>();
    private final TWXArticleUpdate update;
    private final TWXContentItem item;
    private final WeakReference<Context> context;
    private final int PROGRESS_DOWNLOAD_CHUNK = 5; // 5%
    private final int PROGRESS_PROCCESS_CHUNK = 50; // 50%
    private final TWXProject project;
    private final TWXCollection collection;
    private final int PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK;
    private boolean isPaused = false;
    private boolean isFinished = false;
    /**
     * Taken from the first successful response only. A later ranged response reports just the
     * remaining bytes as its length, so keeping the first lets resumed progress be measured
     * against the whole file.
     */
    private long initialContentLengthDownload = -1;
    private final Integer MAX_DOWNLOAD_RETRIES = 5;
    private Date lastPausedate;
    private boolean isDownloadOffline;
    /**
     * Set once the API returns the URL. While it is set, run() and retries skip the URL request.
     */
    private String contentUri;
    /**
     * The live OkHttp call, kept so that pause() and close() can cancel it.
     */
    private Call downloadCall;

    public static final String ERROR_CONTENT_ITEM_FAILED = "CONTENT_ITEM_FAILED";

    public TWXDownloadArticleJob(Context context, String downloadGUID, TWXProject project, TWXCollection collection, TWXContentItem item, boolean isDownloadOffline) {
        this.context = new WeakReference<>(context);
        this.isDownloadOffline = isDownloadOffline;
        this.item = item;
        this.collection = collection;
        this.project = project;

        // Progress budget: 5 for the URL request, this chunk for the bytes, and 50 for unzipping.
        // Items that get unzipped use 5 + 45 + 50 = 100.
        if(needsProcessing()) {
            PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK = 90 / 2;
        } else {
            // content without processing uses the whole download range
            PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK = 190 / 2;
        }
        update = new TWXArticleUpdate(downloadGUID, item, isDownloadOffline, 0, 0);
        // Pushes the starting state (stage 0, progress 0) to subscribers as soon as the job is
        // built.
        update(0);
    }

    private static String apiURLForAction(TWXContentItem item) {
        return TWXRetrofitBase.getApi(item.getProjectId()) + "download";
    }

    public boolean isPaused() {
        return isPaused;
    }

    public TWXContentItem getItem() {
        return item;
    }

    public TWXProject getProject() {
        return project;
    }

    public TWXCollection getCollection() {
        return collection;
    }

    /**
     * A resumed job reuses the stored contentUri and skips the URL request, and resumes its temp
     * file; a SocketException is an error only when no pause cancelled the call.
     */
    public void run() throws Exception {
        try {
            Context context = this.context.get();
            // Stage 2 marks a running job; stage 4 (complete) and stage 112 (failed) are set
            // further down.
            update.setStage(2);

            // Cleared first so that a resumed download's read loop and its checks don't stop at
            // once.
            isPaused = false;

            if (context == null)
                throw new RuntimeException("Context is null");

            if(contentUri == null) {
                getUriForDownload(context);
            } else {
                // Passing false keeps the partial temp file, so download() requests only the rest.
                // Passing true lets a failed unzip trigger one fresh download.
                download(context, contentUri, false, true);
            }
        } catch (SocketException e) {
            if (!isPaused) onError(e); // cancelling the call on pause surfaces as one
        } catch (Exception error) {
            // onError runs the retries itself and rethrows only once they are used up.
            onError(error);
        }
    }

    public void pause() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }

        // Read back through getLastPauseTime().
        lastPausedate = new Date();
        isPaused = true;
    }

    public void close() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }

        isPaused = true;
        // Replacing the map discards the retry counts of every job, not just this one's.
        retryArticles = new HashMap<>();
    }

    /**
     * Stage 112 passed through update() triggers a retry; the error is rethrown only when the
     * retries failed too.
     */
    private void onError(Exception error) throws Exception {
        this.update.setThrowable(error);
        this.update.setStage(112);
        // Stage 112 makes update(0) run retryDownloadArticle synchronously. A successful retry
        // leaves stage 4, so the check below finds 112 only after every retry has failed.
        update(0);
        this.isFinished = true;

        if (error != null && this.update.getStage() == 112)
            throw error;
    }

    private void getUriForDownload(Context context) throws Exception {

        // No connection is not thrown. It goes straight into the retry path through stage 112.
        if (!TWXHttpKit.isReachable(context)) {
            this.update.setThrowable(new RuntimeException(ERROR_NO_CONNECTION));
            this.update.setStage(112);
            update(0);
            return;
        }

        // An item already on disk is marked complete without a new download.
        if (item.isDownloaded(context)) {

            // Packaged items point to their local file; other items keep their stored remote URL.
            if (item.isPackaged()) {
                processDownloadComplete(context, item.localURL(context));
            } else {
                processDownloadComplete(context, item.getContentUrlString());
            }
            return;
        } else if (!item.isHasContent()) {
            // This throw is outside the try below, so it reaches run()'s catch and onError.
            throw new RuntimeException(ERROR_CONTENT_ITEM_FAILED);
        }

        Map<String, String> headers = TWXRetrofitBase.getBaseValues(context);

        try {
            Response<ResponseBody> item_response;

            item_response = ApplicationCalls.uriForDownload(context, item.getProjectId(), item.getId(), headers);

            // An error status carries its JSON (with the server's "error" text) in errorBody().
            JSONObject obj = new JSONObject((item_response.isSuccessful() ? item_response.body() : item_response.errorBody()).string());

            // Progress moves to 5 once the server has answered, even before the status is checked.
            update(PROGRESS_DOWNLOAD_CHUNK);

            if (!item_response.isSuccessful()) {
                if (obj.has("error")) {
                    // The server's own error text becomes the exception message.
                    throw new RuntimeException(obj.getString("error"));
                } else {
                    throw new RuntimeException(ERROR_CONTENT_ITEM_FAILED);
                }
            }

            contentUri = obj.getString("url");

            // Only packaged items and offline movies are fetched. Anything else completes at once,
            // with the remote URL stored on the item.
            if (item.isPackaged() || (isDownloadOffline && item.getContentType().equals("movie"))) {
                download(context, contentUri, false, true);
            } else {
                processDownloadComplete(context, contentUri);
            }

            item_response.body().close();
        } catch (Exception e) {
            if (isPaused) return; // a pause or stop cancelled the call; not an error
            this.update.setThrowable(e);
            this.update.setStage(112);
            update(0);
            // Marked finished whether or not the retry started by update(0) succeeded.
            this.isFinished = true;
        }
    }

    private void download(Context context, String contenUrl, boolean deleteExistingDownload, boolean allowProcessError) throws Exception {
        Map<String, String> responseHeaders = null;

        // A pause that comes before the request skips the request entirely.
        if (this.isPaused)
            return;

        if (contenUrl == null) {
            throw new RuntimeException(ERROR_FAILED_NO_DOWNLOAD_URI);
        }

        TWXFileKit.createDirectory(item.localFolder(context));

        File downloadedFile = new File(item.localTempPath(context));
        // Retries and re-downloads pass true here, so they restart from byte 0.
        if (deleteExistingDownload && downloadedFile.exists()) {
            downloadedFile.delete();
        }

        OkHttpClient client = TWXHttpKit.getOkHttpClient(context, true, true).build();
        Request.Builder request = TWXRetrofitBase.getRequest(contenUrl, responseHeaders);

        if(downloadedFile.exists()) {
            // Resumes after the bytes already on disk. For example, with 4096 bytes saved the
            // header is "bytes=4096-".
            request.header("Range", "bytes=" + downloadedFile.length() + "-");
        }

        Request content = request.build();
        downloadCall = client.newCall(content);
        // Blocking call. A cancel from pause() makes this call or the reads below throw.
        okhttp3.Response response = downloadCall.execute();

        if (response.isSuccessful()) {

            ResponseBody responseBody = response.body();

            if (initialContentLengthDownload < 0) {
                initialContentLengthDownload = responseBody.contentLength();
            }

            BufferedSource source = responseBody.source();
            // The length on disk before appending counts bytes saved by earlier runs.
            long alreadyDownloadedLength = downloadedFile.length();
            BufferedInputStream input = new BufferedInputStream(responseBody.byteStream());

            OutputStream output;

            // Append mode keeps the bytes from the earlier run after them.
            if (downloadedFile.exists()) {
                output = new FileOutputStream(downloadedFile, true);
            } else {
                output = new FileOutputStream(downloadedFile, false);
            }

            byte data[] = new byte[1024];
            long downloadedFileLength = 0;
            int count = 0;
            double progress = 0.0;

            try {
                // A pause ends the loop after the current chunk. count is then not -1, so nothing
                // below processes the partial file.
                while (!this.isPaused) {
                    count = input.read(data);
                    if (count == -1) {
                        break;
                    }

                    output.write(data, 0, count);
                    downloadedFileLength += count;

                    // Example: initial length 1000, 200 bytes already on disk, 300 read now gives
                    // 50. With a chunk of 45 this sends update((int) 22.5 + 5) = 27.
                    double newProgress = ((downloadedFileLength + alreadyDownloadedLength) / (double) initialContentLengthDownload) * 100 % 100;

                    if (progress == 0.0 || newProgress > progress) {
                        update((int) ((newProgress / 100) * PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK) + PROGRESS_DOWNLOAD_CHUNK);
                        // progress is a threshold that rises by 5 per report, not the last value
                        // sent. After a jump, several reads in a row report until the threshold
                        // passes newProgress.
                        progress += PROGRESS_DOWNLOAD_CHUNK;
                    }
                }
            } finally {
                // The finally also closes the file and the response when a cancelled read throws.
                output.close();
                source.close();
                response.body().close();
            }

            if (count == -1) {
                // Marks the end of the download range: 50 for items still to unzip, 100 for the
                // others.
                update(PROGRESS_DOWNLOAD_CHUNK + PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK);
                TWXLogger.info("Download finished: " + item.getId());
                try {
                    process(context, contenUrl);
                } catch (Exception e) {
                    if (allowProcessError) { // on the first try, redownload the file
                        // A second attempt from scratch with reprocessing disabled. If processing
                        // fails again, the error is thrown.
                        download(context, contenUrl, true, false);
                    } else {
                        throw e;
                    }
                }
            }
        } else {
            response.close();
            if (content.body() != null) {
                throw new RuntimeException(content.body().toString());
            } else {
                TWXLogger.error(item.getId() + " FAILED TO DOWNLOAD ID: " + response.code() + response.message());
                // A failed HTTP status ends here with the shared item-failed error.
                throw new RuntimeException(TWXDownloadArticleJob.ERROR_CONTENT_ITEM_FAILED);
            }
        }
    }

    /**
     * These content types arrive as zip archives, which process() extracts.
     */
    private boolean needsProcessing() {
        return item.getContentType().equals("article") || item.getContentType().equals("indesign-article") || item.getContentType().equals("embedded-webviewer");
    }

    private void process(final Context context, final String url) throws Exception {

        String tempPath = item.localTempPath(context);
        String localPath = item.localPath(context);
        String zipFilePath = item.zipPath(context);
        String filePath = item.localURL(context);
        String targetId = item.getTargetId();

        if (item.getContentType().equals("pdf") || item.getContentType().equals("image") || item.getContentType().equals("movie")) {
            // Single-file types: the temp file is moved unchanged to zipPath.
            TWXFileKit.moveItemFromPath(tempPath, zipFilePath);
            processDownloadComplete(context, url);
        } else if (needsProcessing()) {
            try {

                TWXLogger.debug("Decompressing: " + tempPath);
                String zipFile = tempPath;
                // Extracting beside the target first leaves the current content in place until
                // extraction succeeds.
                String unzipLocation = localPath + "_preload";

                ZipArchive zipArchive = new ZipArchive(zipFile);
                zipArchive.extractAll(unzipLocation, true, "", progress -> {
                    // Maps unzip progress 0..100 onto 50..100. For example, 40 gives 45 + 5 + 20 =
                    // 70.
                    update((int)(PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK + PROGRESS_DOWNLOAD_CHUNK + ((progress / 100.0) * PROGRESS_PROCCESS_CHUNK)));
                });
                TWXLogger.info("[%s] Unzip Progress: 100%%", item.getId());

                // Old content is removed only after extraction has succeeded, then the new folder
                // replaces it.
                TWXFileKit.deleteRecursive(localPath);
                TWXFileKit.moveItemFromPath(unzipLocation, localPath);

                TWXFileKit.deleteRecursive(new File(tempPath));
                processDownloadComplete(context, url);
            } catch (Exception e) {
                // Dropping the temp file makes the re-download start fresh. The rethrow reaches
                // download()'s catch.
                TWXFileKit.deleteRecursive(new File(tempPath));
                throw e;
            }
        }
    }

    private void processDownloadComplete(Context context, String contentUrl) {
        // Set before update(100), so that update pushes the change instead of retrying.
        this.update.setStage(4);

        if (this.item != null) {
            this.item.setContentUrlString(contentUrl);
            this.item.updateDiskUsage(context);
            // Saves the item with its new URL and disk usage.
            TWXDatabaseHelper.getDatabase(context).itemDao().insert(this.item);
        }

        this.isFinished = true;
        update(100);
    }

    private void update(int progress) {
        this.update.setProgress(progress);

        // Completion clears this item's retry count, so a later failure gets the full five retries
        // again.
        if (progress == 100 && retryArticles.get(update.getTag()) != null) {
            retryArticles.remove(update.getTag());
        }

        // Stage 112 is diverted into a retry. Subscribers see the failure only after the retries
        // are used up.
        if (this.update.getStage() == 112) {
            retryDownloadArticle(this.update);
        } else {
            pushDownloadArticleUpdate(this.update);
        }
    }

    private void retryDownloadArticle(TWXArticleUpdate update) {
        // The first failure starts at 0, so tries 1 through 5 run and the sixth failure is pushed.
        if(retryArticles.get(update.getTag()) == null) {
            retryArticles.put(update.getTag(), 0);
        }

        Integer tries = retryArticles.get(update.getTag());
        retryArticles.put(update.getTag(), tries + 1);
        tries = tries + 1;

        if (tries <= MAX_DOWNLOAD_RETRIES) {
            try {
                TWXLogger.debug("RETRY " + tries + " DOWNLOAD ITEM: " + update.getItem().getName());
                // Running again, with no error; a failing retry sets 112 and its error, and retries in turn.
                update.setStage(2);
                update.setThrowable(null);
                // Mirrors run(), except that a known URL is downloaded from scratch and a second
                // processing failure is not retried inside it.
                if(contentUri == null) {
                    getUriForDownload(context.get());
                } else {
                    download(context.get(), contentUri,  true, false);
                }
            } catch (Exception error) {
                // A failure during a pause comes from the cancelled call. It ends quietly and is
                // not counted.
                if (!isPaused) {
                    update.setThrowable(error);
                    update.setStage(112);
                    // update(0) calls retryDownloadArticle again, so retries nest up to five deep.
                    update(0);
                }
            }
        } else {
            // Out of retries: the failure is pushed with stage 112 and its throwable.
            pushDownloadArticleUpdate(update);
        }
    }

    private void pushDownloadArticleUpdate(TWXArticleUpdate update) {
        TWXDownloadSubscribe.pushDownloadArticleUpdate(update);

        TWXLogger.debug("COLLECTION: " + collection.getId() + "- TWX CONTENT ITEM UPDATE (" + item.getId() + ") STAGE:(" + this.update.getStage() + ") PROGRESS: " + this.update.getProgress() + "%");
    }

    public boolean isFinished() {
        return this.isFinished;
    }

    public Date getLastPauseTime() {
        return this.lastPausedate;
    }
}
