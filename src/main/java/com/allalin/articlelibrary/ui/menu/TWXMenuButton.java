package com.allalin.articlelibrary.ui.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An icon button of the menu's bottom bar, tinted with the nav bar tint; the title is its
 * content description.
 */
public class TWXMenuButton extends AppCompatImageButton {

    public TWXMenuButton(Context context, Drawable icon, int tintColor, String title) {
        super(context);
        setImageDrawable(icon);
        // The tint colours the icon only; the transparent background lets the bar's colour show
        // through.
        setImageTintList(ColorStateList.valueOf(tintColor));
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setBackgroundColor(Color.TRANSPARENT);
        // The button shows no text, so the title is what accessibility services read out.
        setContentDescription(title);
    }
}
