package com.allalin.articlelibrary.ui.base;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view preset with its text and the default label size of 17 sp.
 */
public class TWXLabel extends AppCompatTextView {

    public TWXLabel(Context context, String text) {
        super(context);
        // setTextSize(float) takes sp, so the size follows the user's font scale.
        setTextSize(17f);
        setText(text);
    }
}
