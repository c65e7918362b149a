/*
 * Contract for an adapter of page elements: pause, resume and reset hooks, comparing and
 * refreshing its page list, and finding the view holder that shows a given element id.
 */
package com.allalin.pageslibrary.models.interfaces;

import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

import java.util.List;

/**
 * Lifecycle and lookups of an adapter showing page elements.
 */
public interface IPageViewAdapter {
    void onPause();

    void onResume();

    void onReset(boolean isVisible, Object visiblePageHolder);

    boolean areTheSamePages(List<TWXPage> pages);

    void refreshPages(List<TWXPage> pages);

    TWXBaseViewHolder getItemViewHolder(String twixlID);
}
