/*
 * Shows themed modal alert dialogs: plain messages, error alerts and an OK/Cancel prompt. Each
 * public method builds an AlertDialog.Builder with the theme from TWXThemeKit.dialogTheme() and
 * sets its text. Its button listeners post the optional callback to the main thread through
 * Needle. It then shows the dialog, logging any exception from show() instead of passing it to the
 * caller. Overloads that take a resource id translate it with TWXTranslationKit, and shorter
 * overloads delegate with an empty title or a null callback.
 */
package com.allalin.articlelibrary.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion;
import com.allalin.articlelibrary.kits.TWXThemeKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import needle.Needle;

@SuppressWarnings("unused")
public final class TWXAlerter {
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private TWXAlerter() {
    }

    public static void showMessage(String title, int messageStringResource, Context context) {
        showMessage(title, messageStringResource, context, null);
    }

    public static void showMessage(int messageStringResource, Context context) {
        // Passing "" means the isEmpty check in the full overload skips setTitle, so the dialog
        // shows only the message.
        showMessage("", messageStringResource, context, null);
    }

    public static void showMessage(int messageStringResource, Context context, final TWXCallback callback) {
        showMessage("", messageStringResource, context, callback);
    }

    /**
     * Title and message are applied only when non-empty; for example a null title and a translated
     * message give a dialog with a message and no title.
     */
    public static void showMessage(String title, int messageStringResource, Context context, final TWXCallback callback) {
        String message = TWXTranslationKit.translate(context, messageStringResource);
        int theme = TWXThemeKit.dialogTheme();
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context, theme);
        if (!TextUtils.isEmpty(title)) {
            dlgAlert.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dlgAlert.setMessage(message);
        }
        // The callback is posted to the main thread rather than called inside the click handler.
        // With a null callback the button only dismisses the dialog.
        dlgAlert.setPositiveButton("OK", (dialog, which) -> Needle.onMainThread().execute(() -> {
            if (callback != null) {
                callback.callback();
            }
        }));
        AlertDialog dialog = dlgAlert.create();
        // show() can throw, for instance when the context can no longer host a window. The
        // exception is logged so the caller carries on.
        try {
            dialog.show();
        } catch (Exception exception) {
            TWXLogger.error(exception);
        }
    }

    /**
     * Unlike showMessage, the title and message are set unconditionally, even when they are empty
     * or null.
     */
    public static void showOpenMessage(String title, String message, Context context, final TWXCallback callback) {
        int theme = TWXThemeKit.dialogTheme();
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context, theme);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);

        dlgAlert.setPositiveButton("OK", (dialog, which) -> Needle.onMainThread().execute(() -> {
            if (callback != null) {
                callback.callback();
            }
        }));

        AlertDialog dialog = dlgAlert.create();
        try {
            dialog.show();
        } catch (Exception exception) {
            TWXLogger.error(exception);
        }
    }

    public static void showError(String errorMessage, Context context) {
        showError(errorMessage, context, null);
    }

    public static void showError(int errorMessage, Context context) {
        showError(TWXTranslationKit.translate(context, errorMessage), context, null);
    }

    public static void showError(CharSequence message, Context context, final TWXCallback callback) {
        int theme = TWXThemeKit.dialogTheme();

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context, theme);
        // The title is always the translated error title resource, whatever message is passed.
        dlgAlert.setTitle(TWXTranslationKit.translate(context, R.string.error_alert_title));
        dlgAlert.setMessage(message);

        dlgAlert.setPositiveButton("OK", (dialog, which) -> Needle.onMainThread().execute(() -> {
            if (callback != null) {
                callback.callback();
            }
        }));

        AlertDialog dialog = dlgAlert.create();
        try {
            dialog.show();
        } catch (Exception exception) {
            TWXLogger.error(exception);
        }
    }

    /**
     * completion receives the string "OK" or "CANCEL" according to the button pressed; dismissing
     * by other means triggers neither.
     */
    public static void showOkCancel(String title, String message, Context context, String okTitle, String cancelTitle, final TWXCallbackCompletion completion) {
        int theme = TWXThemeKit.dialogTheme();
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context, theme);

        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);

        dlgAlert.setPositiveButton(okTitle, (dialog, which) -> Needle.onMainThread().execute(() -> {
            if (completion != null) {
                completion.complete("OK");
            }
        }));

        dlgAlert.setNegativeButton(cancelTitle, (dialog, which) -> Needle.onMainThread().execute(() -> {
            if (completion != null) {
                completion.complete("CANCEL");
            }
        }));

        final AlertDialog alertDialog = dlgAlert.create();

        // The buttons only exist once the dialog is shown, so styling them has to wait for the
        // OnShowListener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                // The cast assumes the positive button sits in a LinearLayout. The same params
                // object is then given to the cancel button, so both buttons share one instance
                // and its 5-pixel left margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ok.getLayoutParams();
                layoutParams.setMargins(5, 0, 0, 0);
                cancel.setLayoutParams(layoutParams);

                cancel.setBackgroundColor(Color.WHITE);
                cancel.setTextColor(Color.BLACK);

                ok.setBackgroundColor(Color.WHITE);
                ok.setTextColor(Color.RED);
            }
        });

        // Any failure in show() is logged, and completion is never called for that dialog.
        try {
            alertDialog.show();
        } catch (Exception exception) {
            TWXLogger.error(exception);
        }
    }
}
