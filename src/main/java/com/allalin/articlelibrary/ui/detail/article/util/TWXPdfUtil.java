package com.allalin.articlelibrary.ui.detail.article.util;

import android.app.Activity;
import android.net.Uri;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.ui.TWXNavigator;

import java.io.File;

import needle.Needle;

/**
 * Opens a pdf linked from an article: an http(s) pdf is downloaded first, a local or relative one
 * (relative to the downloaded article) opens in the pdf reader straight away.
 */
public class TWXPdfUtil {

    public static void handlePdf(TWXProject project, String contentItemLocalFolder, Activity activity, TWXContentItem contentItem, String url, int page) {
        // One caller runs on a background thread, so the navigation is posted to the main thread.
        Needle.onMainThread().execute(() -> {
            // Any url starting with http, so https too, counts as remote and is downloaded first.
            if (url.startsWith("http")) {
                TWXNavigator.navigateToExternalPdfController(project, url, activity);
            } else {
                // Local urls may be percent-encoded (%20 for a space), so they are decoded before
                // being mapped to a file in the item's folder.
                File file = TWXFileLocator.getPathForUrl(Uri.decode(url), new File(contentItem.localPath(activity)));
                TWXNavigator.navigateToPDFController(file.getPath(), project, activity, contentItem, contentItem.getTitle(), page);
            }
        });
    }
}
