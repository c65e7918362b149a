package com.allalin.articlelibrary.kits.core;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes the app's log lines under one tag. Only info(String, Object...) formats its text;
 * the one-argument forms log the text as is.
 */
public final class TWXLogger {

    private static final String TAG = "TWX";

    private TWXLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String format, Object... args) {
        // Only this form formats, so a '%' in a one-argument message is logged as is.
        Log.i(TAG, String.format(format, args));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Exception e) {
        // The cast picks error(Throwable). Passing e directly would call this overload again
        // without end.
        error((Throwable) e);
    }

    public static void error(Throwable t) {
        // getMessage may be null, and String.valueOf turns that into the text "null".
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    /** Logs the message followed by the given values, e.g. ("Failed to sign in", reason). */
    public static void error(String message, Object... values) {
        // Each value is written with toString. With no values, the line ends in ": ".
        Log.e(TAG, message + ": " + TextUtils.join(", ", values));
    }
}
