package com.allalin.pageslibrary.viewholders.base;

import android.content.Context;
import android.view.View;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXTwixlElement;

/**
 * Base of the element holders of a page: keeps the bound model and adapter; the lifecycle calls
 * the adapter fans out do nothing unless a holder needs them.
 */
public abstract class TWXBaseArticleViewHolder<N extends View, M extends TWXTwixlElement> extends TWXBaseViewHolder<N> {

    protected M model;
    protected TWXArticleRecyclerPageAdapter adapter;

    public TWXBaseArticleViewHolder(Context context, N baseView) {
        super(context, baseView);
    }

    /**
     * Subclasses call this first, so model and adapter are set before they load anything. The
     * touch and click handlers read both fields.
     */
    public void onBind(M model, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        this.model = model;
        this.adapter = adapter;
    }

    /**
     * These hooks do nothing here, so overriding one changes only that holder.
     */
    public void onBackgroundIsLoaded() {
    }

    public void onUnBind() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onReset(boolean isVisible, Object args) {
    }

    public String getId() {
        // Null before the first bind.
        return model != null ? model.getId() : null;
    }

    public void onStartRescale() {
    }

    public void onEndRescale() {
    }
}
