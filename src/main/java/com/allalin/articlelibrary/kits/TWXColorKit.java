package com.allalin.articlelibrary.kits;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.Random;

/**
 * Colour parsing and helpers. Hex strings come with or without "#", as RGB or ARGB.
 */
public final class TWXColorKit {

    private static final Random RANDOM = new Random();

    private TWXColorKit() {
    }

    /** The colour of a hex string; black when it is empty or cannot be read. */
    public static int parseColor(String hex) {
        return parseColor(hex, Color.BLACK);
    }

    private static int parseColor(String hex, int defaultColor) {
        if (TextUtils.isEmpty(hex)) {
            return defaultColor;
        }
        try {
            // Color.parseColor needs the "#"; it reads RRGGBB or AARRGGBB, e.g. "FF0000" gives
            // opaque red.
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            // Also catches NumberFormatException, which is a subclass.
            return defaultColor;
        }
    }

    /** The hex colour with its alpha set from a 0..1 value. */
    public static int parseColor(String hex, int defaultColor, double alpha) {
        // An empty hex returns defaultColor as it is, without the alpha applied.
        if (TextUtils.isEmpty(hex)) {
            return defaultColor;
        }
        // Unreadable hex gives defaultColor, here with the alpha applied.
        return parseColor(parseColor(hex, defaultColor), alpha);
    }

    /** The colour with its alpha set from a 0..1 value. */
    public static int parseColor(int color, double opacity) {
        // The opacity is clamped to 0..1 and replaces the colour's alpha; e.g. 0.5 gives 128.
        int alpha = (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** True when dark text reads better on the colour. */
    public static boolean colorIsLight(int color) {
        // Weighted luminance in 0..1: pure red gives 0.299 (dark), white gives 1.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    public static int randomColor() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /** A state list for tints: pressed, disabled and normal colours. */
    public static ColorStateList setButtonColorTint(int normal, int pressed, int disabled) {
        // The first matching state wins, so pressed beats disabled; the empty set last is the
        // fallback.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {}},
                new int[]{pressed, disabled, normal});
    }
}
