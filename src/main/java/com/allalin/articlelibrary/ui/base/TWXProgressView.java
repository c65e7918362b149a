/*
 * A horizontal progress bar fixed to a 0 to 100 range, whose bar colour can be set at run time
 * with one call.
 */
package com.allalin.articlelibrary.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal 0-100 progress bar whose bar can be tinted.
 */
public class TWXProgressView extends ProgressBar {

    public TWXProgressView(Context context) {
        this(context, null);
    }

    public TWXProgressView(Context context, AttributeSet attrs) {
        // The horizontal style attribute as default style gives the bar shape rather than the
        // spinner of a plain ProgressBar.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setBarTintColor(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        setProgressTintList(tint);
        // The same tint covers the indeterminate drawable, so the colour holds in either mode.
        setIndeterminateTintList(tint);
    }
}
