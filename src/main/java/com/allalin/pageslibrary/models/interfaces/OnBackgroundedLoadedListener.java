package com.allalin.pageslibrary.models.interfaces;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;

/**
 * Told when a background of an adapter has loaded (or failed to).
 */
public interface OnBackgroundedLoadedListener {
    /**
     * Also called when the background failed to load.
     */
    void onBackgroundLoaded(TWXArticleRecyclerPageAdapter adapter);
}
