package com.allalin.articlelibrary.kits;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener;

/**
 * Finishes activities with a result message for the activity below (see onActivityResult of the
 * collection activities), styles the action bar and handles the standard toolbar items. The
 * result is written into getIntent() so that activities which set their own result in finish()
 * keep it.
 */
public final class TWXActivityKit {

    /**
     * Keys of the result extras; the activity reading the result has to use the same strings.
     */
    private static final String EXTRA_MESSAGE = "com.allalin.twixlreader.MESSAGE";
    private static final String EXTRA_NUMBERS_OF_BACK = "com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK";
    private static final String EXTRA_ERROR = "error";

    /** Ids of the toolbar items of the collection screens. */
    public static final int MENU_ITEM_SHARE = 1;
    /**
     * Ids 1 to 6 must stay distinct from android.R.id.home, which onOptionsItemSelected also
     * handles.
     */
    public static final int MENU_ITEM_TOC = 2;
    public static final int MENU_ITEM_RELOAD = 3;
    public static final int MENU_ITEM_SETTINGS = 4;
    public static final int MENU_ITEM_LOADING = 5;
    /**
     * Share, loading and hamburger are not handled by onOptionsItemSelected, which returns false
     * for them.
     */
    public static final int MENU_ITEM_HAMBURGER = 6;

    private TWXActivityKit() {
    }

    private static void finishWithResult(Activity activity) {
        // The activity's own intent is returned, so the extras it was started with travel back
        // along with the result ones.
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    public static void finishWithMessage(int message, Activity activity) {
        activity.getIntent().putExtra(EXTRA_MESSAGE, message);
        finishWithResult(activity);
    }

    /** Like finishWithMessage, also returning the collection and item when given. */
    public static void finishWithMessage(int message, Activity activity, TWXCollection collection, TWXContentItem contentItem) {
        // A null argument puts nothing, so a value the intent already holds under that key is
        // returned unchanged.
        if (collection != null) {
            activity.getIntent().putExtra("collection", collection);
        }
        if (contentItem != null) {
            activity.getIntent().putExtra("contentItem", contentItem);
        }
        finishWithMessage(message, activity);
    }

    /** Closes this and steps - 1 more activities below it (message 8). */
    public static void finishWithNavigateUp(Activity activity, int steps) {
        // For example steps 3 closes this activity and two more below it.
        activity.getIntent().putExtra(EXTRA_NUMBERS_OF_BACK, steps);
        finishWithMessage(8, activity);
    }

    /** The activity below shows the error. */
    public static void finishWithError(String error, Activity activity) {
        // No message extra is put, so the activity below gets only the error (and the intent's
        // earlier extras).
        activity.getIntent().putExtra(EXTRA_ERROR, error);
        finishWithResult(activity);
    }

    public static void hideNavigationTools(AppCompatActivity activity) {
        // Null when the theme has no action bar and none was set; then nothing happens.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }

    public static void showNavigationTools(AppCompatActivity activity) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }
    }

    /** Shows the soft keyboard for the focused view. */
    public static void showKeyboard(AppCompatActivity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Styles the action bar in the project's nav bar colours (the reader's tint without a
     * project), sets the title and the up button, and tints the menu icons.
     */
    public static void configureWithProject(AppCompatActivity activity, ActionBar actionBar, Menu optionsMenu, TWXProject project, boolean showCloseButton, String defaultTitle) {
        // One tint is used for both the up arrow and the menu icons; an empty or unreadable
        // project colour gives black.
        int tintColor = project != null ? TWXColorKit.parseColor(project.getNavBarTintColor()) : TWXReaderSettings.navBarTintColor();
        if (actionBar != null) {
            // A null title becomes "", so the span below covers nothing.
            SpannableString title = new SpannableString(defaultTitle != null ? defaultTitle : "");
            // Without a project, the background and title colour are left as the theme sets them.
            if (project != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(TWXColorKit.parseColor(project.getNavBarBackgroundColor())));
                // The span covers the whole title, and its inclusive flags stretch it over text
                // added at either end.
                title.setSpan(new ForegroundColorSpan(TWXColorKit.parseColor(project.getNavBarForegroundColor())), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showCloseButton);
            if (showCloseButton) {
                // A missing drawable is null; setTintColorSrcIn then leaves it alone.
                Drawable up = ContextCompat.getDrawable(activity, R.drawable.ic_arrow_back);
                TWXDrawableKit.setTintColorSrcIn(up, tintColor);
                actionBar.setHomeAsUpIndicator(up);
            }
        }
        if (optionsMenu != null) {
            // Only items present now are tinted; items added later keep their own colours, and
            // items without an icon are skipped.
            for (int i = 0; i < optionsMenu.size(); i++) {
                TWXDrawableKit.setTintColorSrcIn(optionsMenu.getItem(i).getIcon(), tintColor);
            }
        }
    }

    /** Handles up, TOC, reload and settings; false for other items. */
    public static boolean onOptionsItemSelected(Activity activity, TWXMenuItemsClickListener listener, MenuItem item, TWXProject project, TWXCollection collection, TWXContentItem contentItem) {
        switch (item.getItemId()) {
            // Up runs onBackPressed, so it behaves exactly like the back key, including any
            // override of it.
            case android.R.id.home:
                activity.onBackPressed();
                return true;
            case MENU_ITEM_TOC:
                // The listener is used only for TOC and reload, so it must be non-null for those
                // two items.
                listener.onDetailPageToggleTOC();
                return true;
            case MENU_ITEM_RELOAD:
                listener.forceFullReloadWithHUD();
                return true;
            case MENU_ITEM_SETTINGS:
                TWXNavigator.navigateToSettingsForProject(project, collection, contentItem, activity);
                return true;
            default:
                return false;
        }
    }

    /** Runs the screen's back steps, unless the activity is already finishing. */
    public static class GoBackContainer {

        private final TWXCallback onBack;

        public GoBackContainer(TWXCallback onBack) {
            this.onBack = onBack;
        }

        public void goBack(Activity activity) {
            // Once the activity is finishing, further calls do nothing, so the back steps run at
            // most once per finish.
            if (!activity.isFinishing()) {
                onBack.callback();
            }
        }
    }
}
