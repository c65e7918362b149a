/*
 * Runs the browse screen for one collection: a pull-to-refresh collection view in a drawer layout,
 * an optional right-side hamburger menu, and an overlay for full-screen custom views raised by web
 * content. Loading comes from the base activity, and this class reacts to its hooks (style loaded,
 * offline download complete, results from child screens) by configuring the collection view with
 * the current project, collection and style. A child screen's result is a numeric message.
 * Project, collection and content item are first re-read from the Room database on a background
 * task, and the message then decides whether to reload, finish, or pass a message up the activity
 * stack. Back presses go through a go-back container that first closes any full-screen custom
 * view.
 */
package com.allalin.articlelibrary.ui.activities.collection.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.menu.TWXMenuView;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.views.webview.TWXWebView;

/**
 * Receives custom-view events from web views and item clicks and size changes from collection
 * adapters. It is also passed to the drawer layout as its listener.
 */
public final class TWXBrowseCollectionActivity extends TWXBaseCollectionActivity implements TWXWebView.CustomViewListener, TWXBaseCollectionAdapter.CollectionAdapterListener {

    /**
     * Created lazily in reloadData, and only when the project uses the hamburger menu, so it stays
     * null otherwise and callers check it.
     */
    private TWXMenuView twxMenuView;

    private DrawerLayout drawerLayout;
    private RelativeLayout hamburgerContainer;
    private SwipeRefreshLayout swipeContainer;

    private TWXCollectionView collectionView;

    /**
     * Holds this same activity, so anonymous callbacks below can pass it where a Context or
     * Activity is needed.
     */
    private Activity context;

    /**
     * Overlay added after the collection view in the content frame, so whatever it holds covers
     * the collection view while a custom view is shown.
     */
    private RelativeLayout mCustomViewContainer;
    /**
     * Non-null exactly while a custom view is displayed, which is how onShowCustomView refuses a
     * second one and onHideCustomView knows there is something to remove.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * The web view hidden while its custom view is shown, made visible again on hide.
     */
    private WebView mCustomWebview;

    /**
     * Records whether the action bar was visible when a custom view appeared, so onHideCustomView
     * brings it back only in that case.
     */
    private boolean actionBarShowing;
    /**
     * True between showing and hiding a custom view; the back handler checks it to close the
     * custom view before leaving.
     */
    private boolean fullScreenWebview = false;
    /**
     * Until onStyleLoaded sets this, and while style is null, reloadData only resizes the
     * collection view instead of configuring it.
     */
    private boolean isStyleLoaded = false;

    /*
    ==============================================================================================================
    Default methods
    ==============================================================================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_browse);

        /*
        Setup pull to refresh
         */
        swipeContainer = findViewById(R.id.swipeRefreshLayout);
        // A pull calls fullReload(false); the spinner is stopped at the end of reloadData by
        // setRefreshing(false).
        swipeContainer.setOnRefreshListener(() -> fullReload(false));

        TWXAnalyticsService.getInstance(context).trackCollectionIdView(collection, project, "browse");

        /*
        Setup hamburger menu
         */
        drawerLayout = findViewById(R.id.menuDrawerLayout);
        drawerLayout.addDrawerListener(this);

        hamburgerContainer = findViewById(R.id.hamburgerContainer);
        hamburgerContainer.setBackgroundColor(Color.WHITE);

        /*
        Setup collectionView and customview
         */
        FrameLayout contentFrame = findViewById(R.id.content_frame);
        // The tag "browse" is what onNewSize matches to route size changes to this view, and the
        // retry action runs forceFullReloadWithHUD.
        collectionView = new TWXCollectionView("browse", this, R.string.empty, R.string.error_view_nothing_here, R.string.error_view_retry, this::forceFullReloadWithHUD);
        collectionView.setBackgroundColor(Color.WHITE);

        mCustomViewContainer = new RelativeLayout(this);

        contentFrame.addView(collectionView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so the custom view container lies above the collection view.
        contentFrame.addView(mCustomViewContainer);

        // While an offline toggle is in progress, the collection stays hidden until
        // onDownloadOfflineComplete makes it visible again.
        if (super.isToggleOfflineCollection()) {
            collectionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadOfflineComplete(String downloadId) {
        super.onDownloadOfflineComplete(downloadId);
        collectionView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStyleLoaded() {
        // Set before reloadData so that it takes the configuring branch even if style is still
        // null.
        isStyleLoaded = true;
        reloadData();
    }

    @Override
    public void forceFullReloadWithHUD() {
        super.forceFullReloadWithHUD();
    }

    /**
     * Re-reads project, collection and content item from the database on a background task, then
     * runs a full reload with the progress HUD once the results are back.
     */
    public void logoutDone() {

        TWXDatabaseHelper.executeTask(this.context, new RoomCallback() {
            @Override
            public Object executeQuery(TWXDatabase db) {
                // Update collection & project, item is used to return to page
                project = db.projectsDao().getProjectById(project.getId());
                collection = db.collectionsDao().getById(collection.getId());
                // The content item is refreshed only when one is set; it is kept so the screen can
                // return to that page.
                if (contentItem != null) {
                    contentItem = db.itemDao().getById(contentItem.getId());
                }

                return null;
            }

            @Override
            public void onResult(Object result) {
                forceFullReloadWithHUD();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stores the collection view's current item under "currentPosition";
        // onRestoreInstanceState reads the same key and falls back to 0 when it is absent.
        super.onSaveInstanceState(outState);
        // Save the current position of the collection view
        if (collectionView != null) outState.putInt("currentPosition", collectionView.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Recover the last state
        if (savedInstanceState != null) {
            int currentPosition = savedInstanceState.getInt("currentPosition", 0);
            collectionView.setCurrentItem(currentPosition);
        }
    }

    /*
    ==============================================================================================================
    Option menu methods
    ==============================================================================================================
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // With a hamburger menu, the bar gets a single menu button (a loading button while
        // background loading runs). Without one, the drawer is locked closed and separate reload
        // and settings buttons are used instead.
        if (project.isUseHamburgerMenu()) {
            if (isLoadingBackground) {
                installLoadingButton(menu);
            } else {
                installMenuButton(menu, project);
            }

        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            if (isLoadingBackground) {
                installLoadingButton(menu);
            } else if (!TWXPreferences.isTwixlPreviewPublication(context)) {
                // Preview publications get no reload button.
                installReloadButton(menu, project);
            }

            if (collection != null && collection.isRoot()) {
                // The root collection gets the settings button.
                installSettingsButton(menu, project);
            }
        }

        return true;
    }

    @Override
    public void onPreDrawerClosed() {
        // Closing the drawer re-enables every menu item that opening it had disabled.
        menuItemEnableAlViewsAgain();
    }

    @Override
    public void onPreDrawerOpen() {
        showNavigationTools();
        // While the drawer is open, only the hamburger item stays enabled, so it can be used to
        // close the drawer again.
        menuItemEnableOnlyOne(TWXActivityKit.MENU_ITEM_HAMBURGER);
    }

    @Override
    protected void toggleDebugOption() {
        super.toggleDebugOption();

        // Adapters rebind their items so the changed debug state is shown straight away in both
        // the collection and the menu.
        if (collectionView.getAdapter() != null) {
            collectionView.getAdapter().notifyDataSetChanged();
        }

        if (twxMenuView != null && twxMenuView.getAdapter() != null) {
            twxMenuView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The hamburger item toggles the drawer from the right side. DrawerLayout throws
        // IllegalArgumentException when no drawer has that gravity; here it is logged instead of
        // crashing.
        if (item.getItemId() == TWXActivityKit.MENU_ITEM_HAMBURGER) {

            if (isDrawerOpen()) {
                drawerLayout.closeDrawers();
            } else {
                try {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                } catch (IllegalArgumentException e) {
                    TWXLogger.error(e);
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
    ==============================================================================================================
    Public methods
    ==============================================================================================================
     */

    @Override
    protected void reloadData() {
        // Order matters: the menu is set up first, then the collection view is resized or
        // configured depending on the style, and finally the pull-to-refresh spinner is stopped.
        super.reloadData();
        TWXLogger.info("Reloading browse page: " + collection.getId());

        // hamburger menu
        if (project.isUseHamburgerMenu() && collection != null) {

            // Built only once. Its width is the project's menu width times screen density, e.g.
            // 300 × 2.0 = 600 px, and the same value is applied to the menu view and the drawer
            // container.
            if (twxMenuView == null) {
                twxMenuView = new TWXMenuView(this, "browse", project);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this)), RelativeLayout.LayoutParams.MATCH_PARENT);
                hamburgerContainer.addView(twxMenuView, params);
                ((DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams()).width = (int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this));
            }
            // Reconfigured on every reload, so the menu follows the project as last read from the
            // database.
            twxMenuView.configureMenuView(this, project, this);
        }

        if (!isStyleLoaded && style == null) {
            // No style yet: only resize the collection view.
            collectionView.onSizeResize(0, true);
        } else {
            if (style != null && style.getScrollDirection() != null) {
                // Pull-to-refresh is disabled for horizontal scrolling, so that "Horizontal"
                // disables it and "vertical" enables it. When style or direction is missing, the
                // setting is left unchanged.
                swipeContainer.setEnabled(!style.getScrollDirection().equalsIgnoreCase("horizontal"));
            }
            collectionView.configureWithCollection(this, project, collection, style, this);
        }
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TWXLogger.debug(Integer.toString(resultCode));

        // Results for request codes 7 and 8 clear the base class flag paywallActivityCalled.
        if (requestCode == 8 || requestCode == 7) {
            paywallActivityCalled = false;
        }

        // Read the result message before starting the database task
        final int message = this.getResultMessage(data);

        if (message == 6) {
            // Message 6 is passed straight on to the caller, without refreshing any data.
            TWXActivityKit.finishWithMessage(6, this);
        } else {

            /*
            Update data with latest data
             */
            TWXDatabaseHelper.executeTask(this.context, new RoomCallback() {
                @Override
                public Object executeQuery(TWXDatabase db) {

                    // Update collection & project, item is used to return to page
                    project = db.projectsDao().getProjectById(project.getId());
                    collection = db.collectionsDao().getById(collection.getId());
                    if (contentItem != null) {
                        contentItem = db.itemDao().getById(contentItem.getId());
                    }

                    return null;
                }

                @Override
                public void onResult(Object result) {

                    // A collection that getById no longer finds ends this screen with message 2.
                    if (collection == null) {
                        TWXActivityKit.finishWithMessage(2, context);
                        return;
                    }

                    configureWithProject(project, showBackButton, collection.getTitle());

                    /*
                    Is there an error message?
                     */
                    if (data != null) {
                        // An "error" extra takes precedence over the message. An invalid app key
                        // error ends handling silently; any other error is displayed and handling
                        // stops.
                        final String errorMessage = data.getStringExtra("error");
                        if (errorMessage != null) {
                            if (isInvalidAppKeyException(errorMessage)) {
                                // invalid key exception is not shown here
                                return;
                            }

                            displayError(errorMessage);
                            return;
                        }
                    }

                    /*
                    Reload or finish?
                     */
                    if (message == 1) {
                        swipeContainer.setEnabled(true);
                        forceFullReloadWithHUD();
                    } else if (message == 3 && (requestCode == 8 || requestCode == 7)) {

                        /*
                        Stay if the paywalled collection is now purchased
                         */
                        if (project.hasEntitlementToken() && !collection.isFree() && collection.isPurchased(context)) {
                            return;
                        }

                        finish();
                    } else if (message == 3) {
                        finish();
                    } else if (message == 5 && !collection.isRoot()) {
                        TWXActivityKit.finishWithMessage(5, context);
                    } else if (message == 5) {
                        forceFullReloadWithHUD();
                    } else if (message == 9) {
                        reloadData();
                    } else if (message == 8) {

                        /*
                        Navigate up is a chain message: each activity that closes passes on a decreased number of backs.
                         */
                        if (data != null) {
                            // Worked example: a count of 3 on a non-root collection finishes this
                            // screen passing 2. A count of 1, a missing extra (read as -1) or
                            // being on the root leaves the screen open.
                            final int numbersOfBack = data.getIntExtra("com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK", -1);
                            if (numbersOfBack > 1 && !collection.isRoot()) {
                                TWXActivityKit.finishWithNavigateUp(TWXBrowseCollectionActivity.this, numbersOfBack - 1);
                            }
                        }

                    } else {
                        reloadData();
                    }
                }
            });

        }
    }

    /**
     * Closes the drawer first, then maps the menu code to an action. An unknown code leaves action
     * at -1, so nothing else happens.
     */
    public void dismissAction(String code) {

        drawerLayout.closeDrawers();
        int action = -1;

        switch (code) {
            case "settings":
                action = 0;
                break;
            case "offline":
                action = 1;
                break;
            case "reload":
                action = 2;
                break;
            case "debug":
                action = 3;
                break;
            case "contentItem":
                action = 4;
                break;
        }

        switch (action) {
            case 0:
                TWXNavigator.navigateToSettingsForProject(project, collection, null, this);
                break;
            case 1:
                toggleOfflineOption();
                break;
            case 2:
                forceFullReloadWithHUD();
                break;
            case 3:
                toggleDebugOption();
                break;
            case 4:
                // "contentItem" reopens the activity's current content item through the same path
                // as a click.
                onContentItemClicked(contentItem);
        }
    }

    private void goBack() {
        // Calls the base back handling directly, so the override below, which routes through the
        // container, is not entered again.
        super.onBackPressed();
    }

    /**
     * The callback closes a shown custom view before going back, so the full-screen flag and the
     * hidden web view are restored first.
     */
    private TWXActivityKit.GoBackContainer goBackContainer = new TWXActivityKit.GoBackContainer(new TWXCallback() {
        @Override
        public void callback() {
            if (fullScreenWebview) {
                onHideCustomView(mCustomWebview);
            }

            goBack();
        }
    });

    @Override
    public void onBackPressed() {
        goBackContainer.goBack(this);
    }

    /*
    ==============================================================================================================
    Listeners
    ==============================================================================================================
     */

    @Override
    public void onContentItemClicked(TWXContentItem contentItem) {
        // A null item only shows an error, because the checks below skip all navigation for it.
        if (contentItem == null) {
            TWXAlerter.showError("Content item is null", context);
        }

        try {

            // Only highlightable items react to a click, and the drawer is closed before
            // navigating.
            if (contentItem != null && contentItem.isHighlightable()) {

                if (isDrawerOpen()) {
                    drawerLayout.closeDrawers();
                }

                if (contentItem.getContentType().equals("weblink")) {

                    try {
                        Uri url = Uri.parse(contentItem.getContentData());

                        if (url.getScheme() != null && url.getHost() != null && url.getScheme().equalsIgnoreCase("tp-collection") && url.getHost().equalsIgnoreCase("hamburger-menu")) {
                            if (drawerLayout.isDrawerOpen(hamburgerContainer)) {
                                drawerLayout.closeDrawer(hamburgerContainer);
                            } else {
                                drawerLayout.openDrawer(hamburgerContainer);
                            }

                        } else if (url.getScheme() != null && url.getScheme().equalsIgnoreCase("tp-restore-purchases")) {
                            TWXUrlNavigator.onLoadUrlTpRestorePurchase(url, this, project, null);
                        } else if (collection.isRoot() && "tp-navigate-up".equalsIgnoreCase(url.getScheme())) {
                            // we are already on the root collection, we don't need to navigate up
                        } else {
                            new TWXUrlNavigator(url.toString(), this, project, collection).start();
                            TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, 0);
                        }
                    } catch (Exception e) {
                        // Parsing or navigation failures are logged and also shown to the user.
                        TWXLogger.error(e);
                        TWXAlerter.showError(e.toString(), context);
                    }

                } else {
                    // Other content types open the content item.
                    TWXNavigator.navigateToContentItem(contentItem, collection, project, 0, context);
                }
            }

        } catch (Exception e) {
            // Failures outside the weblink branch are only logged.
            TWXLogger.error(e);
        }

    }

    @Override
    public void onContentItemLongClicked(TWXContentItem contentItem) {
        // A long click asks the base class to remove the item's offline copy.
        if (contentItem == null) {
            TWXAlerter.showError("Content item is null", context);
        } else {
            super.toggleRemoveOfflineCollectionOption(contentItem);
        }
    }

    @Override
    public void onNewSize(int size, boolean latestPage, String tag) {
        // "browse" comes from the collection view and "menu" from the menu view; other tags are
        // ignored.
        if (tag.equals("browse")) {
            collectionView.onSizeResize(size, latestPage);
        } else if (tag.equals("menu")) {
            twxMenuView.onSizeResize(size, latestPage);
        }
    }

    @Override
    public void onDatabaseError(Exception e) {
        this.displayError(e.getMessage());
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webview) {

        // Orientation is unlocked while content plays full screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // This one hides the activity (top) bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide the action bar
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            actionBarShowing = true;
            TWXActivityKit.hideNavigationTools(this);
        } else if (mCustomView == null) {
            // the bar a shown custom view hid stays to be restored
            actionBarShowing = false;
        }

        mCustomWebview = webview;
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCustomView = view;
        // The source web view is hidden while its custom view fills the overlay.
        mCustomWebview.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCustomViewContainer.addView(view, params);

        mCustomViewCallback = callback;

        fullScreenWebview = true;

    }

    @Override
    public void onHideCustomView(WebView webview) {
        // The window flag and the action bar are restored even when no custom view is present; the
        // view teardown below only runs when one exists.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (actionBarShowing) {
            TWXActivityKit.showNavigationTools(this);
        }
        if (mCustomView == null)
            return;

        mCustomWebview.setVisibility(View.VISIBLE);

        mCustomView.setVisibility(View.GONE);

        // Remove the custom view from its container
        mCustomViewContainer.removeView(mCustomView);
        // The web view is told its custom view has ended, after the view has left the container.
        mCustomViewCallback.onCustomViewHidden();

        // Clearing this lets the next onShowCustomView be accepted.
        mCustomView = null;

        fullScreenWebview = false;
    }

    /**
     * This screen has no table of contents, so both TOC callbacks do nothing.
     */
    @Override
    public void onDetailPageToggleTOC() {

    }

    @Override
    public void onDetailPageHideTOC() {

    }

}
