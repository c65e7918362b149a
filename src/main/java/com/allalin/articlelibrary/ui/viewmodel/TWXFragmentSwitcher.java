package com.allalin.articlelibrary.ui.viewmodel;

import android.os.Bundle;

/**
 * Implemented by the activity that hosts the dialog fragments; the fragments switch screens and
 * set the toolbar title through it.
 */
public interface TWXFragmentSwitcher {

    /** The id of the fragment shown, -1 when none. */
    int getCurrentFragmentId();

    /** Shows the fragment with this id; a non-null back stack name lets back return here. */
    void switchFragment(int fragmentId, String addToBackStack, Bundle custom);

    /**
     * Replaces the toolbar title of the hosting activity.
     */
    void updateTitle(String title);
}
