package com.allalin.articlelibrary.data.download.models;

/**
 * Progress of the project resource download.
 */
public interface IProjectResourcesDownloadListener {
    /**
     * Called when the resource download fails, with a numeric code and the cause.
     */
    void onError(int code, Throwable throwable);

    /** Percent done; 100 means finished. */
    void onProgress(int percent);

    /** The server answered 304: the resources on disk are current. */
    void onNothingChanged();
}
