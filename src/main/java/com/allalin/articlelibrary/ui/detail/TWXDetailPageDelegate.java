package com.allalin.articlelibrary.ui.detail;

import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;

/**
 * Calls from a detail page to the activity hosting the pager: toolbar, table of contents,
 * sharing, link handling and swipe locking.
 */
public interface TWXDetailPageDelegate {

    void onDetailPageShowNavigationTools();

    void onDetailPageHideNavigationTools();

    void onDetailPageToggleNavigationTools();

    void onDetailPageShowTOC();

    void onDetailPageShowShare(TWXContentItem contentItem);

    /** Returns true when the url was handled. */
    boolean onLoadURL(String url, TWXContentItem contentItem);

    void onDisableSwiping();

    /**
     * Undoes onDisableSwiping.
     */
    void onResetSwiping();

    /** Reloads the project and runs the callback once the reload is done. */
    void refresh(TWXCallback callback);
}
