package com.allalin.articlelibrary.data.userSettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.allalin.articlelibrary.R;

/**
 * Settings of this reader build. They live in res/values/reader_settings.xml and are loaded once
 * by init, which the application calls at start.
 */
public final class TWXReaderSettings {

    /**
     * Until init runs these stay null, false or 0, and the getters return those values.
     */
    private static String applicationId;
    private static boolean reviewerMode;
    private static String environment;
    private static String serverUrl;
    private static String launchScreenTextStyle;
    private static int appTintColor;
    private static int navBarTintColor;

    private TWXReaderSettings() {
    }

    public static void init(Context context) {
        Resources resources = context.getResources();
        // The strings are read once; later resource changes, such as a new configuration, are not
        // picked up.
        applicationId = resources.getString(R.string.reader_application_id);
        reviewerMode = resources.getBoolean(R.bool.reader_reviewer_mode);
        environment = resources.getString(R.string.reader_environment);
        serverUrl = resources.getString(R.string.server_url);
        launchScreenTextStyle = resources.getString(R.string.reader_launch_screen_text_style);
        // Stored as resolved ARGB ints, not as resource ids.
        appTintColor = ContextCompat.getColor(context, R.color.reader_app_tint_color);
        navBarTintColor = ContextCompat.getColor(context, R.color.reader_nav_bar_tint_color);
    }

    /** The project id (app key) this app is bound to. */
    public static String applicationId() {
        return applicationId;
    }

    /** A reviewer build may open any project. */
    public static boolean isReviewerMode() {
        return reviewerMode;
    }

    public static String environment() {
        return environment;
    }

    /** Base URL of the distribution server, ending with "/". */
    public static String serverUrl() {
        return serverUrl;
    }

    /** "light" or "dark". */
    public static String launchScreenTextStyle() {
        return launchScreenTextStyle;
    }

    public static int appTintColor() {
        return appTintColor;
    }

    public static int navBarTintColor() {
        return navBarTintColor;
    }

    /**
     * The package name, which need not match applicationId (the project id).
     */
    public static String appIdentifier(Context context) {
        return context.getPackageName();
    }

    /** The versionName of the installed package, or "" when it has none. */
    public static String appVersion(Context context) {
        // NameNotFoundException is checked, so it is caught even though the app's own package is
        // always installed.
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest gives none.
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
