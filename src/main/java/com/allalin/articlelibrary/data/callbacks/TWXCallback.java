package com.allalin.articlelibrary.data.callbacks;

/**
 * A callback without arguments.
 */
public interface TWXCallback {
    /**
     * Receives no data, so any state comes from the enclosing scope.
     */
    void callback();
}
