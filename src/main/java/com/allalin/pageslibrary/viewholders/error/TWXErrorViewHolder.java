package com.allalin.pageslibrary.viewholders.error;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

/**
 * Takes the place of an element that has no holder (unknown type) or whose holder failed.
 */
public class TWXErrorViewHolder extends TWXBaseArticleViewHolder<TextView, TWXTwixlElement> {

    /**
     * With no message the text view shows no text.
     */
    public TWXErrorViewHolder(Context context) {
        this(context, null);
    }

    /**
     * Stands in for the element and shows message in red; the element itself is never drawn here.
     */
    public TWXErrorViewHolder(Context context, String message) {
        super(context, new TextView(context));
        baseView.setText(message);
        baseView.setTextColor(Color.RED);
    }
}
