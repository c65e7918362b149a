package com.allalin.articlelibrary.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;

/**
 * Tracks whether the app left the foreground. A pause starts a 2 s timer, and the next resume
 * cancels it.
 */
public class TWXReaderApplication extends Application {

    /** An activity that pauses and is not followed by another within this time left the app. */
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable transitionTimer;
    private boolean wasInBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are ready before any activity reads them.
        TWXReaderSettings.init(this);
    }

    /** Called when an activity pauses; onBackground runs if no activity resumes in time. */
    public void startActivityTransitionTimer(TWXCallback onBackground) {
        // Only one timer is pending at a time, so a new pause replaces the old timer.
        stopTimer();
        transitionTimer = () -> {
            // Cleared first, so a later stopTimer does not remove a runnable that has already run.
            transitionTimer = null;
            wasInBackground = true;
            // Runs on the main looper.
            onBackground.callback();
        };
        handler.postDelayed(transitionTimer, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /** Called when an activity resumes. */
    public void stopActivityTransitionTimer() {
        stopTimer();
        // Cleared only after TWXBaseActivity has read the flag in onResume.
        wasInBackground = false;
    }

    private void stopTimer() {
        if (transitionTimer != null) {
            handler.removeCallbacks(transitionTimer);
            transitionTimer = null;
        }
    }

    public boolean isWasInBackground() {
        return wasInBackground;
    }
}
