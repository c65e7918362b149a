/*
 * Hosts one of several panels, picked by an integer id, in a window that is centred and shrunk on
 * tablets. The id comes from saved state or from the intent, and switchFragment turns it into a
 * new fragment whose arguments start from the intent extras plus optional nested bundles. The
 * toolbar's close icon and title follow the project's colours and title font, with the font loaded
 * once from the database. The options menu is rebuilt whenever the fragment or back stack changes.
 * Back presses and menu clicks go to the fragment first, and finish reports defaultBackAction as
 * the result unless one was already set.
 */
package com.allalin.articlelibrary.ui.activities.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.transition.Fade;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.databinding.ActivityLayoutDialogBinding;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXBaseFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXEntitlementsFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXPaywallFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXReportAProblemFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXSettingsFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXWebsiteFragment;
import com.allalin.articlelibrary.ui.base.TWXCustomTypefaceSpan;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

public class TWXDialogActivity extends TWXBaseActivity
        implements TWXFragmentSwitcher, FragmentManager.OnBackStackChangedListener {

    // Intent
    public static final int TWX_SETTINGS_FRAGMENT = 0;
    public static final int TWX_REPORT_A_PROBLEM_FRAGMENT = 1;
    public static final int TWX_ENTITLEMENTS_FRAGMENT = 2;
    /**
     * Shares the paywall fragment with id 4; getFragmentId never returns 3, so saving state while
     * it is shown restores id 4.
     */
    private static final int TWX_ERROR_FRAGMENT = 3;
    public static final int TWX_PAYWALL_FRAGMENT = 4;
    public static final int TWX_WEBVIEW_FRAGMENT = 5;

    // Menu
    private static final int TAG_MENU_ITEM = 12;
    /**
     * Item ids added in onCreateOptionsMenu; this activity has no branch for them and leaves them
     * to the fragment's onOptionsItemSelected.
     */
    public static final int MENU_ITEM_SEND = 102;
    public static final int MENU_ITEM_SETTINGS = 103;

    // Savedinstance
    private static final String SAVED_INSTANCE_LAST_STATE = "LAST_STATE";
    /**
     * Keys in the activity's saved state: the last fragment id and the bundle that fragment
     * returned from onSaveInstanceStateParent.
     */
    private static final String SAVED_INSTANCE_FRAGMENT_BUNDLE = "FRAGMENT_BUNDLE";

    // Fragment
    public static final String TWX_ARG_SAVED_INSTANCE = "FRAGMENT_SAVED_INSTANCE";
    /**
     * Keys under which switchFragment nests the caller's custom bundle and the restored fragment
     * state inside the fragment's arguments.
     */
    public static final String TWX_ARG_CUSTOM = "custom";

    // Paywall
    public static final int PAYWALL_TYPE_FOR_COLLECTION = 0;
    public static final int PAYWALL_TYPE_FOR_CONTENT_ITEM = 1;
    public static final int PAYWALL_TYPE_FOR_PROJECT = 2;
    public static final int PAYWALL_TYPE_SUBSCRIPTIONS_ONLY = 13;

    /**
     * Result message sent by finish when none was set; read from the "default_back_action" extra,
     * 2 if absent.
     */
    private int defaultBackAction;
    /**
     * Created only when a project is present; its icon switches between a close cross and a back
     * arrow.
     */
    private MaterialMenuDrawable materialMenu;
    private TWXProject project;
    /**
     * Cached title typeface; once it is loaded, updateTitle skips the database query.
     */
    private Typeface projectToolbarFont;
    /**
     * Intent extra naming the first fragment; settings is used when it is absent.
     */
    public static final String ARG_START_FRAGMENT_ID = "ARG_START_FRAGMENT_ID";

    // Binding
    private ActivityLayoutDialogBinding binding;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Animations
        Animation slideIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation slideOut = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        slideIn.setDuration(500);
        slideOut.setDuration(500);

        // Custom data
        defaultBackAction = getIntent().getIntExtra("default_back_action", 2);

        // Fragment id
        int fragmentId = 0;
        // A restored id wins over the intent, so after recreation the panel that was showing
        // returns instead of the start panel.
        if (savedInstanceState != null) {
            fragmentId = savedInstanceState.getInt(SAVED_INSTANCE_LAST_STATE, 0);
        }
        else if (getIntent() != null) {
            fragmentId = getIntent().getIntExtra(ARG_START_FRAGMENT_ID, TWX_SETTINGS_FRAGMENT);
        }

        binding = ActivityLayoutDialogBinding.inflate(getLayoutInflater());
        setSupportActionBar(binding.actionBar);
        project = getIntent().getParcelableExtra("project");
        setContentView(binding.getRoot());
        configureWithProject(project, false, "");

        binding.actionBar.setTitleTextAppearance(this, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse);

        // The tint string is dereferenced, so a present project must carry one; an empty string
        // falls back to black.
        if (project != null) {
            if (!project.getNavBarTintColor().isEmpty()) {
                materialMenu = new MaterialMenuDrawable(this,
                        TWXColorKit.parseColor(project.getNavBarTintColor()), MaterialMenuDrawable.Stroke.REGULAR);
            } else {
                materialMenu = new MaterialMenuDrawable(this,
                        Color.BLACK, MaterialMenuDrawable.Stroke.REGULAR);
            }
        }

        if (materialMenu != null) {
            materialMenu.setIconState(MaterialMenuDrawable.IconState.X);
            materialMenu.setTransformationDuration(500);
            binding.actionBar.setNavigationIcon(materialMenu);
            binding.actionBar.setNavigationContentDescription(getString(R.string.close_string));
        }

        // On recreation the fragment's own saved bundle is handed back through its arguments,
        // since switchFragment always builds a new instance.
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle(SAVED_INSTANCE_FRAGMENT_BUNDLE);
            switchFragment(fragmentId, null, bundle, null);
        } else {
            switchFragment(fragmentId, null, null);
        }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View root = this.getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) root.getLayoutParams();

        // Tablets get a centred window. In portrait it is a square 90.5% of the screen width, e.g.
        // 1600 px wide gives 1448 by 1448. In landscape it is full height with 90.5% of the screen
        // height as width, e.g. 1600 px high gives width 1448. Phones fill the screen.
        if (getResources().getBoolean(R.bool.isTablet)) {
            if (TWXDeviceKit.isPortrait(this)) {
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.height = (int) (TWXDeviceKit.getScreenWidth(this) * 0.905);
                layoutParams.width = (int) (TWXDeviceKit.getScreenWidth(this) * 0.905);
            } else {
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.width = (int) (TWXDeviceKit.getScreenHeight(this) * 0.905);
            }
        } else {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // The decor view is already attached here, so the new size has to go through the window
        // manager to take effect.
        this.getWindowManager().updateViewLayout(root, layoutParams);
    }

    @Override public void onDatabaseError(Exception e) {
        if (e != null) TWXAlerter.showError(e.getMessage(), this);
    }

    /**
     * Returns -1 when the container is empty or holds a fragment of another type.
     */
    @Override public int getCurrentFragmentId() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_manager);
        return getFragmentId(fragment);
    }

    /**
     * Always builds a new fragment for the id; an unknown id commits nothing but still refreshes
     * the menu. The activity registers itself as back-stack listener on each call.
     */
    private void switchFragment(int fragmentId, String addToBackStack, Bundle savedInstance, Bundle custom) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;

        switch (fragmentId) {
            case TWX_SETTINGS_FRAGMENT:
                fragment = new TWXSettingsFragment();
                break;
            case TWX_REPORT_A_PROBLEM_FRAGMENT:
                fragment = new TWXReportAProblemFragment();
                break;
            case TWX_ENTITLEMENTS_FRAGMENT:
                fragment = new TWXEntitlementsFragment();
                break;
            case TWX_ERROR_FRAGMENT:
            case TWX_PAYWALL_FRAGMENT:
                fragment = new TWXPaywallFragment();
                break;
            case TWX_WEBVIEW_FRAGMENT:
                fragment = new TWXWebsiteFragment();
                break;
        }

        if (fragment != null) {
            transaction.replace(R.id.fragment_manager, fragment);
            // Arguments start from the intent extras; when the intent has none, getArguments stays
            // null and the custom and saved bundles are not attached.
            fragment.setArguments(getIntent().getExtras());

            if (custom != null && fragment.getArguments() != null) {
                fragment.getArguments().putBundle(TWX_ARG_CUSTOM, custom);
            }

            if (savedInstance != null && fragment.getArguments() != null) {
                fragment.getArguments().putBundle(TWX_ARG_SAVED_INSTANCE, savedInstance);
            }

            fragment.setEnterTransition(new Fade(Fade.IN).setDuration(250));
            fragment.setExitTransition(new Fade(Fade.OUT).setDuration(250));
            fragment.setReenterTransition(new Fade(Fade.IN).setDuration(250));
            fragment.setReturnTransition(new Fade(Fade.OUT).setDuration(250));

            // Only a named transaction goes on the back stack, letting back return to the previous
            // fragment.
            if (addToBackStack != null) transaction.addToBackStack(addToBackStack);
            transaction.commit();
        }

        // Menu items depend on the fragment type, so the menu is rebuilt after each switch.
        invalidateOptionsMenu();
    }

    @Override public void switchFragment(int fragmentId, String addToBackStack, Bundle custom) {
        switchFragment(fragmentId, addToBackStack, null, custom);
    }

    @Override public void updateTitle(String title) {
        // The font lookup runs unless the title font id is an empty string; the typeface is
        // cached, so only the first call waits on the database and sets the title from its
        // callback.
        if (project != null && (project.getTitleFontId() == null || !project.getTitleFontId().isEmpty())) {
            if (projectToolbarFont == null) {
                TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXCustomFont>() {
                    @Override public TWXCustomFont executeQuery(TWXDatabase db) {
                        return db.fontsDao().getById(project.getTitleFontId());
                    }

                    @Override public void onResult(TWXCustomFont object) {
                        if (object != null) projectToolbarFont = object.getTypeface(TWXDialogActivity.this);
                        updateTitleAndFontIsLoaded(title);
                    }
                });
            } else updateTitleAndFontIsLoaded(title);
        } else updateTitleAndFontIsLoaded(title);
    }

    private void updateTitleAndFontIsLoaded(String title) {
        // A null title becomes empty, and an empty title gets no spans.
        if (TextUtils.isEmpty(title)) title = "";

        Spannable spannableTitle = new SpannableString(title);
        if (!TextUtils.isEmpty(spannableTitle)) {
            int color = Color.BLACK;
            if (project != null && !project.getNavBarForegroundColor().isEmpty()) {
               color = TWXColorKit.parseColor(project.getNavBarForegroundColor());
            }

            // Spans cover the whole title: the nav bar foreground colour (black by default), then
            // the project font if loaded; the relative size of 1 leaves the text size unchanged.
            spannableTitle.setSpan(
                    new ForegroundColorSpan(color),
                    0, spannableTitle.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            if (projectToolbarFont != null) {
                spannableTitle.setSpan(new TWXCustomTypefaceSpan("", projectToolbarFont),
                        0, spannableTitle.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            spannableTitle.setSpan(new RelativeSizeSpan(1f),
                    0, spannableTitle.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (materialMenu != null) {
            // Exactly one back-stack entry shows the back arrow; the root panel or a deeper stack
            // shows the close cross.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
            } else {
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.X);
            }
        }

        binding.actionBar.setTitle(spannableTitle);
    }

    @Override public void onBackPressed() {
        onBackPressed(true);
    }

    private void onBackPressed(boolean fragmentChecks) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_manager);
        // The fragment may consume back first; default back runs when it declines, when it is not
        // a TWXBaseFragment, or when checks are off.
        if (!fragmentChecks || !(fragment instanceof TWXBaseFragment) || !((TWXBaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVED_INSTANCE_LAST_STATE, getCurrentFragmentId());

        // The hosted fragment must be a TWXBaseFragment for this cast; its bundle is stored only
        // when it returns one, and onCreate hands it back on recreation.
        TWXBaseFragment fragment = (TWXBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_manager);
        if (fragment != null) {
            Bundle bundle = fragment.onSaveInstanceStateParent();
            if (bundle != null) outState.putBundle(SAVED_INSTANCE_FRAGMENT_BUNDLE, bundle);
        }

        super.onSaveInstanceState(outState);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        int fragmentId = getFragmentId(getSupportFragmentManager().findFragmentById(R.id.fragment_manager));
        int color = Color.BLACK;

        if (project != null && !project.getNavBarTintColor().isEmpty()) {
            color = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        // The send item appears only for the report panel and the settings item only for paywall
        // and entitlements; both icons are tinted with the nav bar tint colour, black when none is
        // set.
        if (fragmentId == TWX_REPORT_A_PROBLEM_FRAGMENT) {
            MenuItem item = menu.add(Menu.NONE, MENU_ITEM_SEND, 1, "SEND").setIcon(R.drawable.ic_send);
            TWXDrawableKit.setTintColorSrcIn(item.getIcon(), color);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        if (fragmentId == TWX_PAYWALL_FRAGMENT || fragmentId == TWX_ENTITLEMENTS_FRAGMENT) {
            MenuItem menuItem = menu.add(Menu.NONE, MENU_ITEM_SETTINGS, Menu.NONE, "Settings");
            menuItem.setChecked(true);
            menuItem.setIcon(R.drawable.ic_settings);
            TWXDrawableKit.setTintColorSrcIn(menuItem.getIcon(), color);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A result message is added only if none was set earlier, so an explicit result from a
     * fragment is kept and defaultBackAction is the fallback.
     */
    @Override public void finish() {
        Intent intent = getIntent();
        if (!intent.hasExtra("com.allalin.twixlreader.MESSAGE")) {
            intent.putExtra("com.allalin.twixlreader.MESSAGE", defaultBackAction);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_manager);
        // The fragment gets items first, including MENU_ITEM_SEND and MENU_ITEM_SETTINGS; home
        // then acts as back.
        if (fragment instanceof TWXBaseFragment) {
            if (((TWXBaseFragment) fragment).onOptionsItemSelected(item)) return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed(true);
            return true;
        }

        return false;
    }

    /**
     * Pushing or popping changes the visible fragment, so the menu is rebuilt for it.
     */
    @Override public void onBackStackChanged() {
        invalidateOptionsMenu();
    }

    /**
     * Maps a fragment back to its id by type; the error id is never returned, and null or any
     * other fragment gives -1.
     */
    private int getFragmentId(Fragment fragment) {
        if (fragment instanceof TWXSettingsFragment) {
            return TWX_SETTINGS_FRAGMENT;
        } else if (fragment instanceof TWXWebsiteFragment) {
            return TWX_WEBVIEW_FRAGMENT;
        } else if (fragment instanceof TWXPaywallFragment) {
            return TWX_PAYWALL_FRAGMENT;
        } else if (fragment instanceof TWXEntitlementsFragment) {
            return TWX_ENTITLEMENTS_FRAGMENT;
        } else if (fragment instanceof TWXReportAProblemFragment) {
            return TWX_REPORT_A_PROBLEM_FRAGMENT;
        } else {
            return -1;
        }
    }
}
