/*
 * Inflates the dialog layout and holds its root, toolbar and fragment container. Callers use
 * inflate() and then getRoot().
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.allalin.articlelibrary.R;

/**
 * View binding of res/layout/activity_layout_dialog.xml, written by hand as the build has no
 * view binding generator.
 */
public final class ActivityLayoutDialogBinding {

    private final LinearLayout rootView;
    public final Toolbar actionBar;
    /**
     * The FrameLayout with id fragment_manager, the container the dialog's fragment goes into.
     */
    public final FrameLayout fragmentManager;

    private ActivityLayoutDialogBinding(LinearLayout rootView, Toolbar actionBar, FrameLayout fragmentManager) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.fragmentManager = fragmentManager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLayoutDialogBinding inflate(LayoutInflater inflater) {
        // There is no parent, so the root's layout params are not resolved here; the caller must
        // attach getRoot(), for example with setContentView.
        View root = inflater.inflate(R.layout.activity_layout_dialog, null, false);
        // The cast requires a LinearLayout root, and a view missing from the layout leaves its
        // field null.
        return new ActivityLayoutDialogBinding((LinearLayout) root,
                root.findViewById(R.id.actionBar), root.findViewById(R.id.fragment_manager));
    }
}
