package com.allalin.articlelibrary.ui.detail.article.util;

import android.net.Uri;

import java.io.File;

/**
 * Maps an asset path of the article model (page pdf, thumbnail, button image, movie...) to the
 * file in the downloaded article folder.
 */
public class TWXFileLocator {

    public static File getPathForUrl(String url, File articleFile) {
        // A file: url keeps only its path; a leading slash is already absolute; anything else
        // resolves inside the article folder.
        if (url.startsWith("file:"))
            return new File(Uri.parse(url).getPath());
        return url.startsWith("/") ? new File(url) : new File(articleFile, url);
    }
}
