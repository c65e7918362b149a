/*
 * Reads and writes one boolean flag in a private preferences file named "TWXPreferences". Both
 * methods open that same file.
 */
package com.allalin.articlelibrary.data.userSettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's preferences.
 */
public final class TWXPreferences {

    private static final String KEY_PREVIEW_PUBLICATION = "twixl_preview_publication";

    private TWXPreferences() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("TWXPreferences", Context.MODE_PRIVATE);
    }

    /** True when the shown publication was imported in preview mode. */
    public static boolean isTwixlPreviewPublication(Context context) {
        // Returns false when the flag has never been written.
        return preferences(context).getBoolean(KEY_PREVIEW_PUBLICATION, false);
    }

    public static void setTwixlPreviewPublication(boolean preview, Context context) {
        // apply() updates the in-memory preferences at once, so a following read sees the new
        // value even before the disk write ends.
        preferences(context).edit().putBoolean(KEY_PREVIEW_PUBLICATION, preview).apply();
    }
}
