package com.allalin.articlelibrary.ui.base;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text line of a collection cell.
 */
public class TWXTextView extends AppCompatTextView {

    /**
     * Adds nothing to AppCompatTextView; all styling is set by whoever builds it.
     */
    public TWXTextView(Context context) {
        super(context);
    }
}
