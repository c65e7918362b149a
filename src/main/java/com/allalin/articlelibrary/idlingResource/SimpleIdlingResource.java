package com.allalin.articlelibrary.idlingResource;

import androidx.test.espresso.IdlingResource;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An idling resource that is idle while its flag is set; the start screen clears it until the
 * project has loaded.
 */
public class SimpleIdlingResource implements IdlingResource {

    /**
     * volatile, since the callback may be registered on one thread and read on another.
     */
    private volatile ResourceCallback callback;
    /**
     * Starts idle, so tests are not held before the start screen first clears it.
     */
    private final AtomicBoolean isIdleNow = new AtomicBoolean(true);

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean isIdleNow() {
        return isIdleNow.get();
    }

    @Override
    public void registerIdleTransitionCallback(ResourceCallback callback) {
        this.callback = callback;
    }

    public void setIdleState(boolean isIdleNow) {
        this.isIdleNow.set(isIdleNow);
        // Every call with true notifies, even when the resource was already idle.
        if (isIdleNow && callback != null) {
            callback.onTransitionToIdle();
        }
    }
}
