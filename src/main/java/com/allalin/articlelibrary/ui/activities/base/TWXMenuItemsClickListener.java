package com.allalin.articlelibrary.ui.activities.base;

/**
 * Receives the standard toolbar actions that TWXActivityKit.onOptionsItemSelected dispatches.
 */
public interface TWXMenuItemsClickListener {

    /**
     * Asks for a full reload of the current screen, shown with a progress HUD.
     */
    void forceFullReloadWithHUD();

    void onDetailPageToggleTOC();

    void onDetailPageHideTOC();
}
