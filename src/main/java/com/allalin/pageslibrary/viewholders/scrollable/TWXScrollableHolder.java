/*
 * Binds a scrollable element to a nested TWXPageCollectionView, which creates a fresh page adapter
 * on each bind at the outer adapter's page number and scale. Pause and resume are passed to that
 * inner adapter, so media inside the scroll area follow the page's lifecycle. The
 * background-loaded listener stored beforehand is attached to each new inner adapter.
 */
package com.allalin.pageslibrary.viewholders.scrollable;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;

/**
 * A scroll area: its own elements in a nested page view at the page's scale.
 */
public class TWXScrollableHolder extends TWXBaseArticleViewHolder<TWXPageCollectionView, TWXScrollable> {

    private OnBackgroundedLoadedListener loadedListener;

    public TWXScrollableHolder(Context context, RecyclerView.RecycledViewPool pool) {
        super(context, new TWXPageCollectionView(context, pool));
    }

    public void setBackgroundedLoadedListener(OnBackgroundedLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    public TWXArticleRecyclerPageAdapter getAdapter() {
        return baseView.getPageAdapter();
    }

    @Override
    public void onBind(TWXScrollable scrollable, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(scrollable, adapter, cachePrevsAndNextsComponents);
        baseView.setMediaHolder(scrollable, adapter.getListener(), adapter.getPageNumber(), adapter.getScale());
        // Must follow setMediaHolder, which replaces the page adapter; set earlier it would go to
        // the discarded one.
        baseView.getPageAdapter().setBackgroundedLoadedListener(loadedListener);
    }

    @Override
    public void onPause() {
        // getAdapter is null until the first bind, so pause and resume expect a bound holder.
        getAdapter().onPause();
    }

    @Override
    public void onResume() {
        getAdapter().onResume();
    }
}
