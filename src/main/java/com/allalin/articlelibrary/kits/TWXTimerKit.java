/*
 * Measures how long startup steps take with one shared stopwatch on the elapsed-realtime clock,
 * and writes each reading to the debug log.
 */
package com.allalin.articlelibrary.kits;

import android.os.SystemClock;

import com.allalin.articlelibrary.kits.core.TWXLogger;

/**
 * Logs how long a startup step took.
 */
public final class TWXTimerKit {

    /**
     * One start time is shared by all callers; each startTimer call replaces it.
     */
    private static long start;

    private TWXTimerKit() {
    }

    public static void startTimer() {
        start = SystemClock.elapsedRealtime();
    }

    public static void printElapsed(String label) {
        // The reading counts from the last startTimer call, so several labels can be logged
        // against one start.
        TWXLogger.debug(label + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}
