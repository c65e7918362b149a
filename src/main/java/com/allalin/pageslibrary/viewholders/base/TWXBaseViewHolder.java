/*
 * Base for RecyclerView holders that wrap a typed view, kept as baseView. With IS_DEBUG_MODE off,
 * the holder's itemView is that view itself; with it on, the view is nested full-size in a
 * RelativeLayout that becomes itemView. Subclasses use the density helpers to turn dp values into
 * rounded pixels.
 */
package com.allalin.pageslibrary.viewholders.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

public abstract class TWXBaseViewHolder<N extends View> extends RecyclerView.ViewHolder {

    public final Context context;

    protected final N baseView;
    private static final Random random = new Random();

    private static final boolean IS_DEBUG_MODE = false;

    public TWXBaseViewHolder(Context context, N baseView) {
        // The container has to be chosen inside the super call, because itemView is fixed by the
        // RecyclerView.ViewHolder constructor.
        super(IS_DEBUG_MODE ? new RelativeLayout(context) : baseView);
        this.baseView = baseView;
        if (IS_DEBUG_MODE) {
            ((RelativeLayout) itemView).addView(baseView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.context = context;
    }

    private static void updateLabel(TextView label, TWXBaseViewHolder holder, RelativeLayout container) {
        if (label.getText() != null) {
            // The label is built from characters 3 to 5 of the holder's simple class name plus the
            // container's size and elevation; for example, TWXWebViewHolder gives
            // "Web-1080x600e:0.0".
            label.setText(holder.getClass().getSimpleName().substring(3, 6)
                    + "-" + container.getWidth() + "x" + container.getHeight() + "e:" + container.getElevation());
        }
    }

    protected static int scaledPixel(int pixel, Context context) {
        // Multiplies by the display density and rounds; for example, 40 at density 2.75 gives 110.
        return Math.round(pixel * getDensity(context));
    }

    protected static int scaledPixel(float pixel, Context context) {
        return Math.round(pixel * getDensity(context));
    }


    private static float getDensity(Context context) {
        Resources r = context.getResources();
        return r.getDisplayMetrics().density;
    }


}
