package com.allalin.articlelibrary.data.callbacks;

/**
 * A callback that hands back one result.
 */
public interface TWXCallbackWithResult<T> {
    /**
     * result may be null where the caller gives null a meaning, as the purchase queries do.
     */
    void callback(T result);
}
