package com.allalin.articlelibrary.data.callbacks;

/**
 * Completion of a choice; the result is "OK" or "CANCEL".
 */
public interface TWXCallbackCompletion {
    /**
     * Callers match result against those two strings by value.
     */
    void complete(String result);
}
