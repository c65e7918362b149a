/*
 * Fetches a project's shared resources as one zip and installs the custom fonts and content
 * templates it contains. It sends the checksums of fonts already on disk in a header, streams the
 * response into a cache temp file, and extracts it. It then moves the entries of the custom-fonts
 * and content-templates folders into the app's fonts and templates folders. The listener gets 0 to
 * 50 during the download, values from 50 up during extraction, and then 100; a 304 calls
 * onNothingChanged instead. run() hands any exception to onError, and isRunning is true only while
 * run() is working.
 */
package com.allalin.articlelibrary.data.download.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.allalin.ZipArchive;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Response;

public class TWXDownloadProjectResourceJob {

    private final WeakReference<Context> context;
    /**
     * Set and cleared around run(), so callers can poll isRunning().
     */
    private boolean isRunning = false;
    private IProjectResourcesDownloadListener listener;

    public TWXDownloadProjectResourceJob(Context context, IProjectResourcesDownloadListener downloadItemListener) {
        this.context = new WeakReference<>(context);
        this.listener = downloadItemListener;
    }

    public void run(String projectId) {
        try {
            isRunning = true;
            download(projectId);
        } catch (Exception error) {
            // Every failure (no network, bad status, file errors) is reported with code 404,
            // whatever its cause.
            listener.onError(404, error);
        } finally {
            isRunning = false;
        }
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    private void download(String projectId) throws Exception {
        Context context = this.context.get();

        if(context == null)
            throw new RuntimeException("Context is null");

        // Read before the reachability check, so the database is queried even when offline.
        List<TWXCustomFont> fontList = TWXDatabaseHelper.getDatabase(context).fontsDao().getAll();

        if (!TWXHttpKit.isReachable(context)) {
            throw new RuntimeException(context.getResources().getString(R.string.error_no_network_connection));
        }

        Map<String, String> headers = TWXRetrofitBase.getBaseValues(context);
        ArrayList<String> installedFonts = new ArrayList<>();

        if (fontList.size() > 0) {
            for (int i = 0; i < fontList.size(); i++) {
                TWXCustomFont font = fontList.get(i);
                // Fonts with no checksum, or not on disk, are left out.
                if (font.getChecksum() != null && font.isDownloaded(context)) {
                    installedFonts.add(font.getChecksum());
                }
            }
        }
        // Two installed fonts with checksums a and b give "a,b". With none, the value is an empty
        // string.
        headers.put("installed_fonts", TextUtils.join(",", installedFonts));

        Response<ResponseBody> response = ApplicationCalls.resources(context, projectId, headers);

        // Any non-2xx status ends here, with the status message as the error.
        if (response.isSuccessful() == false) {
            TWXLogger.error(response.message() + " " + response.body());
            throw new Exception(response.message());
        }

        if (response.isSuccessful()) {
            // A 304 on the network response means OkHttp revalidated its cache. The call then
            // counts as successful, but nothing new arrived.
            if (response.raw().networkResponse() != null && response.raw().networkResponse().code() == 304) {
                listener.onNothingChanged();
            } else {
                // Other 2xx codes, such as 204, are rejected.
                if (response.code() != 200) {
                    throw new RuntimeException("ERROR:(" + response.code() + ")");
                }

                String cPath = TWXFileKit.cachesPath("", context);
                // Folder names include the project id, so jobs for different projects don't share
                // temp paths.
                String zipTempFolder = cPath + "ziptemp" + "-" + projectId;
                String filesTempFolder = cPath + "filestemp" + "-" + projectId;
                String templatesFolder = TWXFileKit.templatesPath(context);
                String fontsFolder = TWXFileKit.fontsPath(context);

                if (TWXFileKit.isDirectory(zipTempFolder) == false) {
                    TWXFileKit.createDirectory(zipTempFolder);
                }

                if (TWXFileKit.isDirectory(filesTempFolder) == false) {
                    TWXFileKit.createDirectory(filesTempFolder);
                }

                if (TWXFileKit.isDirectory(templatesFolder) == false) {
                    TWXFileKit.createDirectory(templatesFolder);
                }

                if (TWXFileKit.isDirectory(fontsFolder) == false) {
                    TWXFileKit.createDirectory(fontsFolder);
                }

                File downloadedFile = new File(zipTempFolder + "/temp.zip");
                // A zip left behind by an earlier run is replaced.
                if (downloadedFile.exists()) {
                    downloadedFile.delete();
                }

                boolean created = downloadedFile.createNewFile();
                if (created == false) {
                    throw new RuntimeException("FILE NOT CREATED");
                }

                BufferedSource source = response.body().source();
                // Reads go straight into the sink's buffer, and emit() writes each pass to the
                // file. The zip is therefore complete on disk before extraction, even though flush
                // and close come later.
                BufferedSink sink = Okio.buffer(Okio.sink(downloadedFile));
                Buffer sinkBuffer = sink.buffer();

                long contentLength = response.body().contentLength();
                long totalBytesRead = 0;
                // Starts at -10 so that the first report, at 0, differs from it.
                int progress = -10;
                long bufferSize = 8 * 1024;

                for (long bytesRead; (bytesRead = source.read(sinkBuffer, bufferSize)) != -1; ) {
                    totalBytesRead += bytesRead;
                    // Integer division maps the download onto 0..50; progress is reported only at
                    // 0, 20 and 40, and not at all when the length is unknown (-1).
                    double newProgress = (50 * totalBytesRead ) / contentLength;

                    if(contentLength > 0 && newProgress % 20 == 0 && progress != newProgress) {
                        progress = (int) newProgress;
                        listener.onProgress(progress);
                    }

                    sink.emit();
                }

                ZipArchive zipArchive = new ZipArchive(downloadedFile.getAbsolutePath());
                zipArchive.extractAll(filesTempFolder, true, "", (fileNr) -> {
                    // Integer division: a value of 49 reports 50, and 100 reports 52.
                    int newProgress = (fileNr / 50) + 50;
                    listener.onProgress(newProgress);
                });

                // The zip is no longer needed once it has been extracted.
                TWXFileKit.deleteRecursive(zipTempFolder);

                File fontsDirectory = new File(filesTempFolder + "/custom-fonts");

                // listFiles() returns null when the folder is missing, so a resource set without
                // fonts is skipped.
                if(fontsDirectory.listFiles() != null)
                    for(File f : fontsDirectory.listFiles()) {
                        String newFontFilePath = fontsFolder + "/" + f.getName();
                        File file = new File(newFontFilePath);

                        // Each font is moved by renaming it into the fonts folder under the same
                        // file name.
                        f.renameTo(file);
                    }

                File contentTemplateDirectory = new File(filesTempFolder + "/content-templates");
                if(contentTemplateDirectory.listFiles() != null)
                for(File f : contentTemplateDirectory.listFiles()) {
                    String newTemplateFilePath = templatesFolder + "/" + f.getName();
                    File file = new File(newTemplateFilePath);

                    TWXFileKit.deleteRecursive(file); // a rename onto a folder that holds files fails
                    f.renameTo(file);
                }

                // Anything extracted outside these two folders is discarded with the temp folder.
                TWXFileKit.deleteRecursive(filesTempFolder);

                sink.flush();
                sink.close();
                source.close();
                response.body().close();
                // Only the 200 path reports 100; the 304 path reports only onNothingChanged.
                listener.onProgress(100);
            }
        }
    }
}
