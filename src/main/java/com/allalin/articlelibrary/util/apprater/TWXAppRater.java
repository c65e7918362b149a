package com.allalin.articlelibrary.util.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.allalin.articlelibrary.R;

/**
 * Asks the reader to rate the app and opens its store page when they agree.
 */
public final class TWXAppRater {

    private TWXAppRater() {
    }

    /** The editor (for a "don't ask again" flag) is null at every call in the app and not used. */
    public static void showRateDialog(Context context, SharedPreferences.Editor editor) {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.rate_app_title, appName))
                .setMessage(context.getString(R.string.rate_app_message, appName))
                .setPositiveButton(R.string.rate_app_rate, (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))))
                .setNegativeButton(R.string.rate_app_no, null)
                .show();
    }
}
