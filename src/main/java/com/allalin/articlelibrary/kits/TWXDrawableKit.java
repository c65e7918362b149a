/*
 * Colours drawables in place. Both methods mutate first and skip null.
 */
package com.allalin.articlelibrary.kits;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables; a null drawable is left alone.
 */
public final class TWXDrawableKit {

    private TWXDrawableKit() {
    }

    public static void setTintColor(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    public static void setTintColorSrcIn(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_IN paints the colour only where the drawable is opaque. The icon keeps its shape
            // and alpha but takes on a single colour.
            drawable.mutate().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN));
        }
    }
}
