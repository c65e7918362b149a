package com.allalin.articlelibrary.ui.detail.article.util;

import android.net.Uri;

import java.io.File;

/**
 * Web viewer urls: absolute urls (any scheme, or www.) stay as they are; a path relative to the
 * article becomes "file:///" + the absolute path of the file in the article folder.
 */
public class TWXFile {

    public static String getWebviewUrl(String url, File articleFile) {
        // A url with any scheme, or one starting with www, counts as absolute and is returned
        // unchanged.
        if (Uri.parse(url).getScheme() != null || url.startsWith("www"))
            return url;
        return "file:///" + TWXFileLocator.getPathForUrl(url, articleFile).getAbsolutePath();
    }
}
