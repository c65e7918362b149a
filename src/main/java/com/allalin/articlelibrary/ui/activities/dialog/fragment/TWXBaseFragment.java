package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

import needle.Needle;

/**
 * Base of the fragments hosted by TWXDialogActivity. The arguments are the activity's intent
 * extras (project, collection, contentItem may each be missing) plus the "custom" and saved-state
 * bundles; the title is set on the host whenever the fragment shows.
 */
public abstract class TWXBaseFragment extends Fragment {

    protected TWXProject project;
    protected TWXCollection collection;
    protected TWXContentItem contentItem;
    protected Bundle custom;
    protected LinearLayout list;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must always pass an arguments bundle, or requireArguments throws. A missing key
        // gives null, so project, collection, contentItem and custom may each be null.
        Bundle args = requireArguments();
        project = args.getParcelable("project");
        collection = args.getParcelable("collection");
        contentItem = args.getParcelable("contentItem");
        custom = args.getBundle(TWXDialogActivity.TWX_ARG_CUSTOM);
    }

    @Override public void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreate so the title is set again when this fragment
        // returns from the back stack.
        getSwitcher().updateTitle(getTitle());
    }

    protected abstract String getTitle();

    protected TWXFragmentSwitcher getSwitcher() {
        // The cast throws if the host activity does not implement TWXFragmentSwitcher.
        return (TWXFragmentSwitcher) requireActivity();
    }

    /** True when the fragment handled back itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** State handed back in the "FRAGMENT_SAVED_INSTANCE" argument after recreation; none here. */
    public Bundle onSaveInstanceStateParent() {
        return null;
    }

    /** The toolbar's Settings item (paywall, sign-in) opens the settings, back returns here. */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == TWXDialogActivity.MENU_ITEM_SETTINGS) {
            getSwitcher().switchFragment(TWXDialogActivity.TWX_SETTINGS_FRAGMENT, "settings", null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Inflates the scrolling list used by the settings and the paywall; rows go into {@link #list}. */
    protected View inflateList(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_dialog_list, container, false);
        list = root.findViewById(R.id.dialog_list);
        return root;
    }

    /** Restores the store's purchases: an error is shown, success closes the screen with message 1. */
    protected void restorePurchases() {
        // The result can arrive on another thread and after the fragment has left. So it is moved
        // to the main thread, and it is dropped once there is no activity.
        new TWXRestorePurchaseRepo(message -> Needle.onMainThread().execute(() -> {
            if (getActivity() == null) return;
            if (message != null) {
                TWXAlerter.showError(message, getActivity());
            } else {
                TWXActivityKit.finishWithMessage(1, getActivity());
            }
        }), project, requireActivity()).start();
    }

    protected TextView addText(CharSequence text, boolean header) {
        TextView textView = new TextView(requireContext());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        // setTextSize takes sp. Headers are 13sp bold, with 20 above and 4 below passed through
        // TWXPixelKit.scaledPixel; other rows are 16sp.
        textView.setTextSize(header ? 13 : 16);
        if (header) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setPadding(0, TWXPixelKit.scaledPixel(20, requireContext()), 0, TWXPixelKit.scaledPixel(4, requireContext()));
        }
        // Precondition: inflateList has run for the current view, because list stays null until
        // then.
        list.addView(textView);
        return textView;
    }

    protected Button addButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        list.addView(button);
        return button;
    }
}
