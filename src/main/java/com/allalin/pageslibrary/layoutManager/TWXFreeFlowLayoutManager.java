/*
 * Computes a frame for every adapter position on each layout pass, then attaches only the views
 * whose frames cross the viewport at the current scroll offset. Frames come either from grid
 * packing or from scaled element frames; both include the paddings, and the content size they give
 * bounds the offset through clamp. scrollToPosition only records a position, which the next
 * onLayoutChildren turns into an offset; scroll calls move the offset and fill again. Each fill
 * scraps all attached views and recycles the ones not reused.
 */
package com.allalin.pageslibrary.layoutManager;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Places cells on a grid of square units, each cell by its column and row spans, in adapter order
 * at the first free slot; scrolls vertically (direction 0) or horizontally (direction 1). Across
 * the scroll there are numberOfColumns units; the gaps between cells are part of the frames.
 * Page elements are instead placed at their own frames, scaled (setFrames).
 */
public class TWXFreeFlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Only direction 1 is horizontal; any other value scrolls vertically.
     */
    private final boolean horizontal;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    /**
     * At least 1, as setCells enforces.
     */
    private int columns = 1;
    private int spacingAcross;
    private int spacingAlong;
    private int[] colSpans = new int[0];
    private int[] rowSpans = new int[0];
    /**
     * Frames in content coordinates with the paddings included, indexed by adapter position and
     * rebuilt on each onLayoutChildren.
     */
    private Rect[] frames = new Rect[0];
    /**
     * Length of the content along the scroll axis, the paddings on both ends included.
     */
    private int contentSize;
    /**
     * Pixels scrolled from the content start, kept between 0 and contentSize minus the viewport (0
     * when the content is shorter).
     */
    private int offset;
    /**
     * -1 when no scroll to a position is waiting.
     */
    private int pendingPosition = -1;
    /**
     * While non-null, element mode replaces grid packing in computeFrames.
     */
    private List<RectF> elementFrames;
    private double scale = 1;

    public TWXFreeFlowLayoutManager(int direction) {
        this.horizontal = direction == 1;
    }

    /** The collection's paddings in px. */
    public void setSpacing(int top, int bottom, int left, int right) {
        paddingTop = top;
        paddingBottom = bottom;
        paddingLeft = left;
        paddingRight = right;
        requestLayout();
    }

    /**
     * The grid: number of columns (rows for a horizontal list), the gaps in px across and along the
     * scroll, and the spans of each cell in adapter order (missing spans count as 1).
     */
    public void setCells(int numberOfColumns, int spacingAcross, int spacingAlong, int[] colSpans, int[] rowSpans) {
        this.columns = Math.max(1, numberOfColumns);
        this.spacingAcross = spacingAcross;
        this.spacingAlong = spacingAlong;
        // Spans are read by adapter index; positions past the end of an array get span 1.
        this.colSpans = colSpans;
        this.rowSpans = rowSpans;
        requestLayout();
    }

    /**
     * Places child i at frames[i] (content units) times scale, plus the paddings, instead of the
     * grid cells.
     */
    public void setFrames(List<RectF> frames, double scale) {
        // No layout is requested here, so the new frames apply on the next layout pass.
        this.elementFrames = frames;
        this.scale = scale;
    }

    /** The scale of the element frames; 1 for grid cells. */
    public double getScale() {
        return elementFrames == null ? 1 : scale;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return !horizontal;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        computeFrames(state.getItemCount());
        if (pendingPosition >= 0 && pendingPosition < frames.length) {
            // Puts the frame's start at the leading padding, e.g. a frame top of 500 with
            // paddingTop 20 gives offset 480 before clamping; a position beyond the item count
            // stays pending.
            offset = start(frames[pendingPosition]) - (horizontal ? paddingLeft : paddingTop);
            pendingPosition = -1;
        }
        // Clamped again because the content or viewport may have shrunk since the last pass.
        offset = clamp(offset);
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return horizontal ? 0 : offset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return horizontal ? 0 : getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return horizontal ? 0 : contentSize;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return horizontal ? offset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return horizontal ? getWidth() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return horizontal ? contentSize : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int old = offset;
        offset = clamp(offset + delta);
        fill(recycler);
        // Returns the distance actually moved, e.g. offset 90, maximum 100, delta 30 gives offset
        // 100 and returns 10, which tells RecyclerView it hit the edge.
        return offset - old;
    }

    private int viewport() {
        return horizontal ? getWidth() : getHeight();
    }

    private int clamp(int value) {
        // When the content is shorter than the viewport the upper bound is negative and the result
        // is 0.
        return Math.max(0, Math.min(value, contentSize - viewport()));
    }

    private int start(Rect frame) {
        return horizontal ? frame.left : frame.top;
    }

    private int end(Rect frame) {
        return horizontal ? frame.right : frame.bottom;
    }

    /** Frames in content coordinates: the grid unit u = (across − (N−1)·gap) / N. */
    private void computeFrames(int count) {
        if (elementFrames != null) {
            computeElementFrames(count);
            return;
        }
        // Space across the scroll, between the paddings.
        int across = horizontal ? getHeight() - paddingTop - paddingBottom : getWidth() - paddingLeft - paddingRight;
        // E.g. width 1000, no paddings, 3 columns, gap 20 gives a unit of (1000 − 40) / 3 = 320;
        // very small spaces give 0 rather than a negative unit.
        float unit = Math.max(0f, (across - (columns - 1) * spacingAcross) / (float) columns);
        List<boolean[]> taken = new ArrayList<>();
        frames = new Rect[count];
        int rows = 0;
        for (int i = 0; i < count; i++) {
            // The column span is clamped to 1..columns; the row span is at least 1 with no upper
            // bound.
            int c = Math.min(columns, Math.max(1, i < colSpans.length ? colSpans[i] : 1));
            int r = Math.max(1, i < rowSpans.length ? rowSpans[i] : 1);
            int row;
            int col = 0;
            search:
            for (row = 0; ; row++) {
                for (col = 0; col + c <= columns; col++) {
                    if (isFree(taken, row, col, c, r)) break search;
                }
            }
            for (int y = row; y < row + r; y++) {
                while (taken.size() <= y) taken.add(new boolean[columns]);
                for (int x = col; x < col + c; x++) taken.get(y)[x] = true;
            }
            rows = Math.max(rows, row + r);
            // E.g. unit 320, gap 20, column 1 gives a start of 340; with span 2 the end is 340 +
            // 640 + 20 = 1000.
            float a = col * (unit + spacingAcross);
            float l = row * (unit + spacingAlong);
            int a0 = Math.round(a);
            int a1 = Math.round(a + c * unit + (c - 1) * spacingAcross);
            int l0 = Math.round(l);
            int l1 = Math.round(l + r * unit + (r - 1) * spacingAlong);
            frames[i] = horizontal
                    ? new Rect(paddingLeft + l0, paddingTop + a0, paddingLeft + l1, paddingTop + a1)
                    : new Rect(paddingLeft + a0, paddingTop + l0, paddingLeft + a1, paddingTop + l1);
        }
        // rows·unit plus the gaps between rows, e.g. 2 rows of unit 320 with gap 20 give 660.
        int along = rows == 0 ? 0 : Math.round(rows * (unit + spacingAlong) - spacingAlong);
        contentSize = along + (horizontal ? paddingLeft + paddingRight : paddingTop + paddingBottom);
    }

    private void computeElementFrames(int count) {
        frames = new Rect[count];
        int max = 0;
        for (int i = 0; i < count; i++) {
            // elementFrames needs at least count entries, or get throws.
            RectF f = elementFrames.get(i);
            // Each edge is scaled and rounded separately, then shifted by the left and top
            // paddings.
            frames[i] = new Rect(paddingLeft + (int) Math.round(f.left * scale), paddingTop + (int) Math.round(f.top * scale),
                    paddingLeft + (int) Math.round(f.right * scale), paddingTop + (int) Math.round(f.bottom * scale));
            max = Math.max(max, end(frames[i]));
        }
        // The content ends at the farthest element end plus the trailing padding.
        contentSize = max + (horizontal ? paddingRight : paddingBottom);
    }

    private boolean isFree(List<boolean[]> taken, int row, int col, int c, int r) {
        // Rows beyond the grid built so far are treated as free.
        for (int y = row; y < row + r && y < taken.size(); y++) {
            for (int x = col; x < col + c; x++) {
                if (taken.get(y)[x]) return false;
            }
        }
        return true;
    }

    /** Lays out the cells that intersect the viewport at the current offset. */
    private void fill(RecyclerView.Recycler recycler) {
        // All attached views are scrapped first; getViewForPosition can hand the scrapped ones
        // back for positions still visible.
        detachAndScrapAttachedViews(recycler);
        int dx = horizontal ? -offset : 0;
        int dy = horizontal ? 0 : -offset;
        for (int i = 0; i < frames.length; i++) {
            Rect f = frames[i];
            // Frames wholly before or after the viewport are skipped; a frame that only touches an
            // edge counts as outside.
            if (end(f) - offset <= 0 || start(f) - offset >= viewport()) continue;
            View view = recycler.getViewForPosition(i);
            addView(view);
            // Each child is measured exactly to its frame, whatever its layout params say.
            view.measure(View.MeasureSpec.makeMeasureSpec(f.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(f.height(), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, f.left + dx, f.top + dy, f.right + dx, f.bottom + dy);
        }
        // Views still in scrap are the ones no longer visible; the list is copied because
        // recycleView removes entries from it.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
