package com.allalin.pageslibrary.models.interfaces;

import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

/**
 * The pages of an article: navigation between them and element lookup by id.
 */
public interface IPageViewHolder {
    /**
     * The same lookup by element id as the adapter's getItemViewHolder.
     */
    TWXBaseViewHolder getItemViewHolder(String id);

    int getCurrentPage();

    boolean isPageVisible(int page);

    void showNextPage(boolean animated);

    void showPreviousPage(boolean animated);

    void showPage(int page, boolean animated);

    int getPagesCount();

    void goToTopOfPage(boolean animated);

    void goToBottomOfPage(boolean animated);
}
