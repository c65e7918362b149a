/*
 * A RecyclerView that lays out a media holder's elements at their frames with a
 * TWXFreeFlowLayoutManager, scaled either by a fixed factor or to the view's width. setMediaHolder
 * creates a new layout manager and adapter on each call. With scale 0 the frames are recomputed on
 * every measure from the measured width. A recycled view pool, when given, is shared so nested
 * views can reuse item views.
 */
package com.allalin.pageslibrary.views.recyclerview;

import android.content.Context;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.TWXTwixlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the elements of one page, state or scrollable at their frames, scaled; scrolls when the
 * scaled content is larger than the view.
 */
public class TWXPageCollectionView extends RecyclerView {

    private TWXFreeFlowLayoutManager manager;
    private TWXMediaHolder mediaHolder;
    private TWXArticleRecyclerPageAdapter pageAdapter;
    /**
     * 0 or less means scale to the view's width; any positive value is used as is.
     */
    private double fixedScale;

    public TWXPageCollectionView(Context context, RecycledViewPool pool) {
        super(context);
        if (pool != null) setRecycledViewPool(pool);
    }

    /** Shows a page scaled to this view's width. */
    public void setPage(TWXMediaHolder page, TWXArticleRecyclerPageAdapter.AdapterListener listener, int pageNumber) {
        setMediaHolder(page, listener, pageNumber, 0);
    }

    /** Shows a holder at the given scale; 0 scales its content to this view's width. */
    public void setMediaHolder(TWXMediaHolder holder, TWXArticleRecyclerPageAdapter.AdapterListener listener, int pageNumber, double scale) {
        this.mediaHolder = holder;
        this.fixedScale = scale;
        // The manager gets 1 for a horizontal scrollable and 0 for everything else.
        manager = new TWXFreeFlowLayoutManager(holder instanceof TWXScrollable && ((TWXScrollable) holder).isHorizontal() ? 1 : 0);
        // Before layout getWidth is 0, so an auto scale starts at 0 until onMeasure applies the
        // real width.
        applyFrames(getWidth());
        setLayoutManager(manager);
        pageAdapter = new TWXArticleRecyclerPageAdapter(getContext(), holder, listener, pageNumber);
        setAdapter(pageAdapter);
    }

    public TWXArticleRecyclerPageAdapter getPageAdapter() {
        return pageAdapter;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Fixed scales do not depend on width, so only auto scaling is recomputed here.
        if (manager != null && fixedScale <= 0) applyFrames(MeasureSpec.getSize(widthSpec));
        super.onMeasure(widthSpec, heightSpec);
    }

    private void applyFrames(int width) {
        final List<RectF> frames = new ArrayList<>();
        for (final TWXTwixlElement element : mediaHolder.getElements()) {
            frames.add(element.getFrame());
        }
        // E.g. width 1536 px and content width 768 give a scale of 2; a content width of 0 gives
        // scale 0 instead of dividing by zero.
        final double scale = fixedScale > 0 ? fixedScale : mediaHolder.getContentWidth() > 0 ? width / mediaHolder.getContentWidth() : 0;
        manager.setFrames(frames, scale);
    }
}
