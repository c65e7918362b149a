package com.allalin.articlelibrary.ui.base;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A plain text button with the given title.
 */
public class TWXButton extends AppCompatButton {

    /**
     * Only sets the text. Size, colour and font come from the theme or the caller.
     */
    public TWXButton(Context context, String text) {
        super(context);
        setText(text);
    }
}
