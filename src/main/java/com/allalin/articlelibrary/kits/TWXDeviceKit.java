package com.allalin.articlelibrary.kits;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.allalin.articlelibrary.R;

import java.util.UUID;

/**
 * Device identity, type and screen metrics.
 */
public final class TWXDeviceKit {

    private TWXDeviceKit() {
    }

    /** A random id made once per install and kept in the preferences. */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TWXDevice", Context.MODE_PRIVATE);
        // Clearing app data or reinstalling removes the id, and a new one is made on the next
        // call.
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String twxDeviceModel() {
        return Build.MODEL;
    }

    /** "tablet" or "phone". */
    public static String twxDeviceType(Context context) {
        return isTablet(context) ? "tablet" : "phone";
    }

    public static boolean isTablet(Context context) {
        // Taken from the isTablet resource, not measured from the screen here.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isPortrait(Context context) {
        // Any other orientation value, including undefined, counts as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The theme's action bar height in dp. */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // complexToDimensionPixelSize gives px; dividing by density turns it back to dp, e.g. 168
        // px at density 3 gives 56.
        return Math.round(TypedValue.complexToDimensionPixelSize(value.data, metrics) / metrics.density);
    }

    /** Screen width in px. */
    public static int getScreenWidth(Activity activity) {
        // Width and height swap when the device rotates.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The short screen side in px (the width when held upright). */
    public static int getScreenWidthPortraitAsScaledPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // min and max do not change with rotation, unlike getScreenWidth and getScreenHeight.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** The long screen side in px (the height when held upright). */
    public static int getScreenHeightPortraitAsScaledPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
