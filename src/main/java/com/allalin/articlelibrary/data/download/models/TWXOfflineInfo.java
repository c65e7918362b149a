package com.allalin.articlelibrary.data.download.models;

import java.util.Map;

/**
 * What an offline download of some collections would fetch: sizes in bytes, file sizes by item id,
 * images by URL (each weighs 100), and the free space. throwable is set when it does not fit.
 */
public class TWXOfflineInfo {
    private final Throwable throwable;
    private final Map<String, Long> fileSizes;
    private final Map<String, Integer> imageSizes;
    private final long totalSize;
    /**
     * The sum of the fileSizes values; image weights are not included.
     */
    private final long toDownload;
    /**
     * The usable space of the app's files folder at the time of measuring.
     */
    private final long maxSize;

    public TWXOfflineInfo(Throwable throwable, Map<String, Long> fileSizes, Map<String, Integer> imageSizes, long totalSize, long toDownload, long maxSize) {
        this.throwable = throwable;
        this.fileSizes = fileSizes;
        this.imageSizes = imageSizes;
        this.totalSize = totalSize;
        this.toDownload = toDownload;
        this.maxSize = maxSize;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /** Items still to download. */
    public int getArticleCount() {
        // Only items with content that are not yet on disk are keys here.
        return fileSizes.size();
    }

    /** Images not yet cached. */
    public int getImageCount() {
        // URLs are keys, so an image shared by several items counts once.
        return imageSizes.size();
    }

    public Map<String, Long> getFileSizes() {
        return fileSizes;
    }

    public Map<String, Integer> getImageSizes() {
        return imageSizes;
    }

    /** Size of every item, downloaded or not. */
    public long getTotalSize() {
        return totalSize;
    }

    public long getToDownload() {
        return toDownload;
    }

    /** Free space on the device. */
    public long getMaxSize() {
        return maxSize;
    }
}
