package com.allalin.articlelibrary.ui.collection.base.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The gutter of one direction of a collection grid: orientation 0 the vertical strips between
 * cells side by side, 1 the horizontal strips between cells above one another. The gap itself is
 * part of the cell frames (TWXFreeFlowLayoutManager); this only paints it, in debug mode.
 */
public class TWXItemDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint();
    private int value;
    private boolean draw;
    /**
     * Starts at 1, and the setter clamps to at least 1, so the divisions in onDraw never divide by
     * zero.
     */
    private int maxDifference = 1;

    public TWXItemDivider(int orientation, int value, int color, boolean draw) {
        this.orientation = orientation;
        this.value = value;
        this.draw = draw;
        paint.setColor(color);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    /** The number of grid columns, used to tell the cells on the trailing edge across the scroll. */
    public void setMaxDifference(int numberOfColumns) {
        this.maxDifference = Math.max(1, numberOfColumns);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Nothing is painted outside debug mode, for a zero gap, or before a layout manager is
        // set.
        if (!draw || value <= 0 || parent.getLayoutManager() == null) {
            return;
        }
        // across is true when these strips run between cells side by side across the scroll:
        // vertical strips in a vertical scroll, horizontal strips in a horizontal one.
        boolean across = (orientation == 0) != parent.getLayoutManager().canScrollHorizontally();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // no gutter after a cell of the last column
                if (across && child.getRight() > parent.getWidth() - parent.getWidth() / (2 * maxDifference)) continue;
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + value, child.getBottom(), paint);
            } else {
                // The same test for horizontal strips. With 4 columns over 1000 px, a cell ending
                // below 875 px (1000 - 1000 / 8) is in the last row across.
                if (across && child.getBottom() > parent.getHeight() - parent.getHeight() / (2 * maxDifference)) continue;
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + value, paint);
            }
        }
    }
}
