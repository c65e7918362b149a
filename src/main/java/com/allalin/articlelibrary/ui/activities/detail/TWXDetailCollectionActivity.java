/*
 * Shows one collection's content items as swipeable detail pages in a horizontal pager, with a
 * right-hand drawer that holds either a hamburger menu or a table of contents. onCreate builds the
 * pager and the TOC list and works out which item and page to start on; onStyleLoaded, invoked
 * from the base class, applies the swipe settings and calls reloadData, which queries item ids and
 * content types from the database and hands them to the pager or shows an empty view. Detail
 * pages, the TOC adapter, the menu view and URL navigation call back into this activity to move
 * between items, open or close the drawer, show or hide the toolbar, or handle tp- URL schemes.
 * startContentItemId and startupPageNumber hold the target position: they are set at creation,
 * saved in instance state, and reused on every pager reload. Results from child activities reread
 * project, collection and item from the database before the activity finishes, reloads or stays.
 */
package com.allalin.articlelibrary.ui.activities.detail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTimerKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.detail.TWXDetailPageDelegate;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle;
import com.allalin.articlelibrary.ui.detail.toc.TWXTOCMenuAdapter;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.articlelibrary.ui.menu.TWXMenuView;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import needle.Needle;

/**
 * Registers itself as the listener for the pager, its detail pages, the TOC adapter, the menu view
 * and URL navigation, so all of them drive the same drawer, toolbar and pager state held here.
 */
public final class TWXDetailCollectionActivity extends TWXBaseCollectionActivity implements TWXTOCMenuAdapter.MenuItemSelectedListener, TWXDetailPageDelegate, TWXDetailPageArticle.PageListener, TWXBaseCollectionAdapter.CollectionAdapterListener, TWXUrlNavigator.TpCollectionCallback, TWXViewPager.onNewPageListener {

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private static final String TWX_SAVE_STATE_CONTENT_ITEM_ID = "contentItemId";
    private static final String TWX_SAVE_STATE_PAGE_NUMBER = "pageNumber";
    /**
     * Id of the item the pager is moved to after each reload; null means no explicit target.
     */
    private String startContentItemId;
    /**
     * Page inside the start item; it comes from saved state, else the intent's "page_number"
     * extra, else 0.
     */
    private int startupPageNumber;
    private DrawerLayout drawerLayout;
    private RelativeLayout hamburgerContainer;
    /**
     * Toolbar item that onPreDrawerOpen leaves enabled; openMenu sets it to the hamburger item and
     * onDetailPageShowTOC sets it to the TOC item.
     */
    private int menuDrawerId = TWXActivityKit.MENU_ITEM_HAMBURGER;
    private TWXMenuView twxMenuView;
    private TWXDetailViewPager itemsPager;
    private RecyclerView menuTocListview;
    /**
     * True between onPause and onResume; read through isInBackground.
     */
    private boolean isInBackGround;
    // full screen video for in webview
    private WebChromeClient.CustomViewCallback mCustomCallback;
    /**
     * WebView that asked for the full screen view; the back handler passes it to onHideCustomView.
     */
    private WebView mCustomWebview;
    /**
     * Toolbar visibility captured when a custom view is shown, so onHideCustomView can restore
     * exactly that state.
     */
    private boolean whenIsOnCustomViewWasToolbarShown;
    /**
     * Set to this at the start of onCreate and used by the view lookups and database callbacks.
     */
    private Activity context;
    /**
     * Non-null only while the empty-state view sits in content_frame; this keeps it from being
     * added twice and lets it be removed once items arrive.
     */
    private TWXErrorWithButtonView emptyView;
    /**
     * Callbacks queued by refresh(); the loop at the end of reloadData runs each one once and
     * removes it.
     */
    private ArrayList<TWXCallback> refreshCallBack = new ArrayList<>();
    private TWXTOCMenuAdapter tocMenuAdapter;
    // back press closes, in order: the full screen custom view, the TOC, then the current page
    private TWXActivityKit.GoBackContainer goBackContainer = new TWXActivityKit.GoBackContainer(new TWXCallback() {
        @Override
        public void callback() {
            // The overlay counts as open only while it is VISIBLE; onHideCustomView sets it to
            // GONE, so the next press moves on to the TOC or the page.
            if (findViewById(R.id.webview_overlay) != null && findViewById(R.id.webview_overlay).getVisibility() == View.VISIBLE) {
                onHideCustomView(mCustomWebview);
            } else if (menuTocListview != null && drawerLayout.isDrawerVisible(hamburgerContainer) && hamburgerContainer.getChildAt(0) == menuTocListview) {
                onDetailPageHideTOC();
            } else if (itemsPager != null && itemsPager.getCurrentDetailPage() != null && !itemsPager.getCurrentDetailPage().onBackPressed()) {
                goBack();
            } else if (itemsPager == null || itemsPager.getCurrentDetailPage() == null) {
                goBack();
            }
        }
    });

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Stores the pager's current item id, or the start id when the pager has no item yet, so a
        // restore reopens the same article.
        if (getCurrentPageContentItemId() != null)
            outState.putString(TWX_SAVE_STATE_CONTENT_ITEM_ID, getCurrentPageContentItemId());

        // The page number is written only when the pager resolves a current item; otherwise a
        // restore falls back to the intent's "page_number".
        if (getCurrentContentItem() != null)
            outState.putInt(TWX_SAVE_STATE_PAGE_NUMBER, getCurrentPageNumber());
    }

    //last item
    private String getCurrentPageContentItemId() {

        // Prefers the item the pager shows now; before the pager has one, the start id is
        // returned, so a save or a debug reload keeps the original target.
        if (itemsPager.getCurrentContentItem() != null) {
            return itemsPager.getCurrentContentItem().getId();

        } else {
            return startContentItemId;
        }
    }

    //last page number
    private int getCurrentPageNumber() {

        // Only article pages report a page number; any other page type falls back to
        // startupPageNumber.
        if (itemsPager.getCurrentDetailPage() instanceof TWXDetailPageArticle) {
            return ((TWXDetailPageArticle) itemsPager.getCurrentDetailPage()).getCurrentPageNumber();

        } else {
            return startupPageNumber;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        context = this;

        // Window features must be requested before super.onCreate and setContentView, which is why
        // this comes first; overlay mode draws the action bar over the content.
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        // When either object is missing, no views are built. onBackPressed then finds no pager and
        // no TOC list, so goBackContainer's last branch calls goBack.
        if (collection == null || project == null) {
            onBackPressed();
            TWXLogger.error("COLLECTION  OR PROJECT WAS NULL");
        } else {

            TWXTimerKit.startTimer();

            setContentView(R.layout.activity_detail);

            TWXAnalyticsService.getInstance(context).trackCollectionIdView(collection, project, "detail");

            // Saved state wins, then the launching item, then null. For example, a bundle without
            // the id key while contentItem has id "A" gives "A", and a bundle without a page key
            // uses the intent's "page_number" or 0.
            if (savedInstanceState != null) {

                if (contentItem != null) {
                    startContentItemId = savedInstanceState.getString(TWX_SAVE_STATE_CONTENT_ITEM_ID, contentItem.getId());
                } else {
                    startContentItemId = savedInstanceState.getString(TWX_SAVE_STATE_CONTENT_ITEM_ID, null);
                }

                startupPageNumber = savedInstanceState.getInt(TWX_SAVE_STATE_PAGE_NUMBER, getIntent().getIntExtra("page_number", 0));
            } else {
                if (contentItem != null) {
                    startContentItemId = contentItem.getId();

                } else {
                    startContentItemId = null;
                }

                startupPageNumber = getIntent().getIntExtra("page_number", 0);
            }

            drawerLayout = findViewById(R.id.menuDrawerLayout);

            // The activity is registered as the drawer listener.
            drawerLayout.addDrawerListener(this);

            hamburgerContainer = findViewById(R.id.hamburgerContainer);
            FrameLayout contentFrame = findViewById(R.id.content_frame);
            // The pager is created in code, given a fixed id and full size layout, and added to
            // content_frame; its new-page events arrive in onNewPage.
            itemsPager = new TWXDetailViewPager(context);
            itemsPager.setOnNewPageListener(this);
            itemsPager.setId(R.id.my_viewpager);
            itemsPager.setVerticalScrollBarEnabled(false);
            RelativeLayout.LayoutParams itemsPagerlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            itemsPager.setLayoutParams(itemsPagerlp);
            contentFrame.addView(itemsPager);

            // The TOC list is built once here but not attached; onDetailPageShowTOC puts it into
            // hamburgerContainer when the TOC is requested.
            menuTocListview = new RecyclerView(context);
            menuTocListview.setLayoutManager(new LinearLayoutManager(this));
            menuTocListview.setItemAnimator(new DefaultItemAnimator());
            tocMenuAdapter = new TWXTOCMenuAdapter(this, this, project);
            tocMenuAdapter.updateCollection(this, project, collection);
            menuTocListview.setAdapter(tocMenuAdapter);
            menuTocListview.setBackgroundColor(Color.WHITE);

            TWXTimerKit.printElapsed("Detail collection view startup");

            // For an offline collection whose project is still downloading, checkDownloadingState
            // runs after a 6000 ms delay on the refresh handler.
            if (collection.isOffline() && TWXDownloadManager.getJobManager(context).isDownloadingProject(project.getId()))
                refresh.postDelayed(() -> checkDownloadingState(), 6000);
        }

    }

    @Override
    // called from baseCollection
    protected void onStyleLoaded() {

        // With no style, the pager keeps its current swipe settings, but reloadData below still
        // runs.
        if (style != null) {
            itemsPager.setBackgroundColor(TWXColorKit.parseColor(style.getBackgroundColor()));
            // The same style flag sets both the current swipe state and the default paging;
            // onResetSwiping later restores only the enable or disable part.
            if (style.isAllowSwipingInDetailView()) { // swiping enabled
                itemsPager.enable();
            } else { // swiping disabled
                itemsPager.disable();
            }
            itemsPager.setDefaultPagingEnabled(style.isAllowSwipingInDetailView());
            itemsPager.setHorizontalScrollBarEnabled(style.isShowScrollbars());
        }

        reloadData();

    }


    private void openMenu() {

        // Does nothing until reloadData has built twxMenuView, which happens only when the project
        // uses a hamburger menu.
        if (twxMenuView != null) {

            onDetailPageShowNavigationTools();
            menuDrawerId = TWXActivityKit.MENU_ITEM_HAMBURGER;
            hamburgerContainer.removeAllViews();
            DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams();
            // Width is the project's menu width times screen density; for example, 300 at density
            // 2.0 gives 600 px.
            lp.width = (int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this));
            hamburgerContainer.addView(twxMenuView);

            // Opening is posted so it runs after the container has handled the child swap and the
            // width change above.
            hamburgerContainer.post(() -> drawerLayout.openDrawer(Gravity.END));
        }
    }

    private void closeMenu() {

        drawerLayout.closeDrawers();
    }

    private void toggleMenu() {
        // If the drawer is open with the menu, it closes; if it is open with the TOC, the menu is
        // swapped in and onPreDrawerOpen is called directly, so the toolbar switches to the
        // hamburger item while the drawer stays open.
        if (drawerLayout.isDrawerVisible(hamburgerContainer)) {
            if (hamburgerContainer.getChildAt(0) == twxMenuView) {
                closeMenu();
            } else {
                openMenu();
                onPreDrawerOpen();
            }
        } else {
            openMenu();
        }
    }

    @Override
    public void onDetailPageShowTOC() {
        onDetailPageShowNavigationTools();
        menuDrawerId = TWXActivityKit.MENU_ITEM_TOC;

        // Unlocks the drawer, because onCreateOptionsMenu locks it closed when the project has no
        // hamburger menu.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // On tablets the TOC is 380 scaled pixels wide, on phones it fills the width; its top
        // margin equals the action bar height, so the list starts below the overlaid toolbar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(TWXPixelKit.scaledPixel(380, context),
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (TWXDeviceKit.isPhone(context)) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams();
        lp.width = params.width;
        TWXPixelKit.setScaledMargins(params, 0, TWXDeviceKit.getActionBarHeight(context), 0, 0, context);
        hamburgerContainer.removeAllViews();
        hamburgerContainer.addView(menuTocListview, params);

        hamburgerContainer.post(() -> drawerLayout.openDrawer(Gravity.END));

    }

    @Override
    public void onDetailPageToggleTOC() {

        // Same pattern as toggleMenu: close when the TOC is showing, swap in the TOC and update
        // the toolbar when the menu is showing, and open it otherwise.
        if (drawerLayout.isDrawerVisible(hamburgerContainer)) {
            if (hamburgerContainer.getChildAt(0) == menuTocListview) {

                onDetailPageHideTOC();
            } else {
                onDetailPageShowTOC();
                onPreDrawerOpen();
            }
        } else {
            onDetailPageShowTOC();
        }

    }

    @Override
    public void onDetailPageHideTOC() {

        drawerLayout.closeDrawers();
    }

    @Override
    public void onPreDrawerClosed() {
        // return all available menu
        menuItemEnableAlViewsAgain();
    }

    @Override
    public void onPreDrawerOpen() {
        // open menu we show - available menu
        showNavigationTools();
        //noinspection WrongConstant
        menuItemEnableOnlyOne(menuDrawerId);
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause, so code reached from the pause already sees the
        // activity as in the background.
        isInBackGround = true;
        super.onPause();
    }

    @Override
    protected void onResume() {

        isInBackGround = false;
        super.onResume();

        // Rebuilds the toolbar buttons, whose share button depends on the current item.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // Share appears only when the current item has an article URL and the project allows
        // social sharing.
        if (getCurrentContentItem() != null && !TextUtils.isEmpty(getCurrentContentItem().getArticleUrl()) && project.isAllowSocialSharing()) {
            installShareButton(menu, project);
        }

        installTocButton(menu, collection, project);

        // With a hamburger menu, only the menu button is added next to TOC and share; the reload,
        // loading and settings buttons exist only without it.
        if (project.isUseHamburgerMenu()) {
            installMenuButton(menu, project);
        } else {
            //lock for swiping inside from right side
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            if (isLoadingBackground)
                installLoadingButton(menu);
            else if (!TWXPreferences.isTwixlPreviewPublication(context))
                installReloadButton(menu, project);

            // Settings is offered only on a root collection that is opened as "detail".
            if (collection.isRoot() && collection.getOpenCollectionAs().equalsIgnoreCase("detail"))
                installSettingsButton(menu, project);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == TWXActivityKit.MENU_ITEM_HAMBURGER) {

            toggleMenu();
            return true;
        } else if (item.getItemId() == TWXActivityKit.MENU_ITEM_SHARE) {
            // Only the share item stays enabled while sharing starts, and any open TOC is closed.
            menuItemEnableOnlyOne(TWXActivityKit.MENU_ITEM_SHARE);
            TWXNavigator.navigateToShare(project, this.getCurrentContentItem(), this);
            onDetailPageHideTOC();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void reloadData() {

        super.reloadData();

        TWXLogger.info("Reloading details page: " + collection.getId());

        if (project.isUseHamburgerMenu()) {

            // A new menu view is built on each reload, so the hamburger content follows the
            // current project.
            twxMenuView = new TWXMenuView(this, "detail", project);
            twxMenuView.configureMenuView(this, project, this);

            // The child params and the drawer container both get the same density-scaled width.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this)), RelativeLayout.LayoutParams.MATCH_PARENT);
            DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams();
            lp.width = (int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this));
            hamburgerContainer.setLayoutParams(lp);
            hamburgerContainer.removeAllViews();
            hamburgerContainer.addView(twxMenuView, params);
        }
        supportInvalidateOptionsMenu();

        // When isToggleOfflineCollection is true, no query runs and the pager is not reloaded; the
        // TOC refresh and the queued callbacks below still run.
        if (!isToggleOfflineCollection()) {
            TWXDatabaseHelper.executeTask(context, new RoomCallback<List<Map<String, String>>>() {

                @Override
                public List<Map<String, String>> executeQuery(TWXDatabase database) {
                    // Each cursor row becomes a map with the keys "id" and "contentType", in
                    // cursor order; this list is all the pager receives.
                    Cursor cur = database.detailDao().getIdAndContentType(collection.getId());
                    List<Map<String, String>> itemList = new ArrayList<>();

                    try {
                        // An empty cursor yields an empty list, which onResult turns into the
                        // empty-state view.
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();

                            do {
                                Map<String, String> map = new ArrayMap<>();
                                map.put("id", cur.getString(cur.getColumnIndex("id")));
                                map.put("contentType", cur.getString(cur.getColumnIndex("content_type")));
                                itemList.add(map);
                            } while (cur.moveToNext());
                        }
                    } finally {
                        // The cursor is closed even if reading a column throws.
                        if (cur != null) {
                            cur.close();
                        }
                    }

                    return itemList;
                }

                @Override
                public void onResult(List<Map<String, String>> items) {
                    FrameLayout contentFrame = context.findViewById(R.id.content_frame);

                    // A null or empty list means the collection has nothing to show.
                    if (items != null && items.size() > 0) {

                        // A previously shown empty view is removed before the pager is filled.
                        if (emptyView != null) {
                            contentFrame.removeView(emptyView);
                            emptyView = null;
                        }

                        itemsPager.reloadData(getSupportFragmentManager(), project, collection, style, items, startContentItemId, startupPageNumber);

                        // After a reload the pager is moved back to startContentItemId (the item
                        // opened with, or the one saved or captured since), at startupPageNumber.
                        if (startContentItemId != null) {
                            itemsPager.goToItem(startContentItemId, startupPageNumber, false);
                        }
                    } else if (emptyView == null) {
                        emptyView = new TWXErrorWithButtonView(context, R.string.error_view_nothing_here, R.string.error_view_no_articles_in_collection, R.string.webview_reload_button_title, () -> forceFullReloadWithHUD());
                        onDetailPageShowNavigationTools();
                        emptyView.configureWithCollection(project, style);
                        contentFrame.addView(emptyView, new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            });
        }

        if (tocMenuAdapter != null) {
            tocMenuAdapter.updateCollection(this, project, collection);
        }

        // Walks from the last queued callback to the first and removes each one after it runs, so
        // a callback added by refresh() fires on one reload only.
        for (int i = refreshCallBack.size() - 1; i >= 0; i--) {
            refreshCallBack.get(i).callback();
            refreshCallBack.remove(i);
        }
    }

    @Override
    protected void toggleDebugOption() {

        super.toggleDebugOption();

        if (twxMenuView != null && twxMenuView.getAdapter() != null) {
            twxMenuView.refresh();
        }

        // The current position is captured before reloadData, so the rebuilt pager returns to the
        // same item and page.
        startupPageNumber = getCurrentPageNumber();
        startContentItemId = getCurrentPageContentItemId();
        reloadData();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The numeric message is read from the result intent; the code compares it with fixed
        // values below.
        final int message = getResultMessage(data);

        // Message 6 is passed on with finishWithMessage at once, skipping the database refresh.
        if (message == 6) {

            TWXActivityKit.finishWithMessage(6, TWXDetailCollectionActivity.this);
            return;

        } else if (requestCode == 8 || requestCode == 7) {
            // Request codes 8 and 7 clear paywallActivityCalled before the refresh.
            paywallActivityCalled = false;
        }

        TWXDatabaseHelper.executeTask(context, new RoomCallback() {

            @Override
            public Object executeQuery(TWXDatabase database) {

                // Project, collection and launching item are reread, so onResult decides on
                // current database values.
                project = database.projectsDao().getProjectById(project.getId());
                collection = database.collectionsDao().getById(collection.getId());

                if (contentItem != null) {
                    contentItem = database.itemDao().getById(contentItem.getId());
                }

                return null;
            }

            @Override
            public void onResult(Object o) {

                // When the collection no longer exists, the activity finishes with message 2.
                if (collection == null) {
                    TWXActivityKit.finishWithMessage(2, context);
                    return;
                }

                configureWithProject(project, showBackButton, collection.getTitle());

                // An "error" extra ends handling here: it is shown unless isInvalidAppKeyException
                // accepts it, and no message branch runs.
                if (data != null) {
                    final String errorDescription = data.getStringExtra("error");
                    if (errorDescription != null) {

                        if (!isInvalidAppKeyException(errorDescription)) {

                            displayError(errorDescription);
                        }

                        return;
                    }
                }

                // Dispatches on message and request code; for example, message 3 with request code
                // 8 keeps the activity open only if the project has an entitlement token and the
                // collection is non-free and purchased, otherwise it finishes.
                if (message == 1) {
                    forceFullReloadWithHUD();

                } else if (message == 3 && (requestCode == 8 || requestCode == 7)) {

                    // a purchased collection stays open
                    if (!(project.hasEntitlementToken() && !collection.isFree() && collection.isPurchased(context))) {
                        finish();
                    }

                } else if (message == 3) {
                    finish();

                } else if (message == 5 && !collection.isRoot()) {
                    TWXActivityKit.finishWithMessage(5, context);

                } else if (message == 5) {
                    forceFullReloadWithHUD();

                } else if (message == 9) {
                    reloadData();

                } else if (message == 8) {

                    if (data != null) {
                        // For example, a value of 3 on a non-root collection navigates up 2 more
                        // levels; a value of 1 or less, or a root collection, does nothing, not
                        // even a reload.
                        int numberOfBack = data.getIntExtra("com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK", -1);

                        if (numberOfBack > 1 && !collection.isRoot()) {

                            TWXActivityKit.finishWithNavigateUp(TWXDetailCollectionActivity.this, numberOfBack - 1);
                        }
                    } else {
                        reloadData();
                    }

                } else {
                    reloadData();
                }
            }
        });
    }

    private TWXContentItem getCurrentContentItem() {
        // Resolves the item at the pager's current position; callers check the result for null.
        return itemsPager.getContentItem(itemsPager.getCurrentItem());
    }

    @Override
    public void onNewPage(int position) {

        // The toolbar is rebuilt before the null check, so the share button tracks even a position
        // without an item.
        supportInvalidateOptionsMenu();
        TWXContentItem contentItem = itemsPager.getContentItem(position);

        if (contentItem == null) {
            return;
        }

        String title = contentItem.getTitle();
        configureWithProject(project, showBackButton, title);

        // Each page change with an item updates the title and records one analytics view.
        TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, 1);
    }

    private void moveToContentItem(TWXContentItem contentItem, int pageNumber, boolean skipCollectionsAndArticlesWithoutPaywall) {

        try {
            // Items of this collection are looked up in the pager. When the pager lacks the item,
            // or it belongs to another collection, it is opened through TWXNavigator only if the
            // flag is true.
            if (collection.getId().equals(contentItem.getCollectionId())) {

                if (!itemsPager.goToItem(contentItem.getId(), pageNumber, false) && skipCollectionsAndArticlesWithoutPaywall) {
                    TWXNavigator.navigateToContentItem(contentItem, collection, project, pageNumber, context);
                }

            } else if (skipCollectionsAndArticlesWithoutPaywall) {
                TWXNavigator.navigateToContentItem(contentItem, collection, project, pageNumber, context);
            }

        } catch (Exception ex) {
            // Any exception, including one from a null item, is logged and dropped.
            TWXLogger.error(ex);
        }
    }

    @Override
    public void onDetailPageShowNavigationTools() {
        showNavigationTools();
    }

    @Override
    public void onDetailPageHideNavigationTools() {

        // Hiding the tools also closes the drawer, so the TOC never stays open without a toolbar.
        if (menuTocListview != null) {
            onDetailPageHideTOC();
        }
        hideNavigationTools();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onDetailPageToggleNavigationTools() {

        // Without an action bar there is no visibility to toggle, so nothing happens.
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().isShowing()) {
                onDetailPageHideNavigationTools();
            } else {
                onDetailPageShowNavigationTools();
            }
        }
    }

    @Override
    public void onDetailPageShowShare(final TWXContentItem contentItem) {

        onDetailPageHideTOC();
        TWXNavigator.navigateToShare(project, contentItem, this);
    }

    @Override
    public void onDisableSwiping() {
        itemsPager.disable();
    }

    @Override
    public void onResetSwiping() {
        // Restores the style's swipe setting after onDisableSwiping; without a style the pager
        // stays as it is.
        if (style != null) {
            if (style.isAllowSwipingInDetailView()) {
                itemsPager.enable();
            } else {
                itemsPager.disable();
            }
        }
    }

    @Override
    public boolean onLoadURL(String url, TWXContentItem contentItem) {

        // Surrounding whitespace is trimmed first, and dispatch is by case-insensitive scheme and,
        // for tp-toolbar, host; each handled scheme returns true.
        Uri uri = Uri.parse(url.trim());

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-restore-purchases")) {
            TWXUrlNavigator.onLoadUrlTpRestorePurchase(uri, this, project, null);
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-toolbar") && uri.getHost() != null && uri.getHost().equalsIgnoreCase("toggle")) {
            onDetailPageToggleNavigationTools();
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-toolbar") && uri.getHost() != null && uri.getHost().equalsIgnoreCase("show")) {
            onDetailPageShowNavigationTools();
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-toolbar") && uri.getHost() != null && uri.getHost().equalsIgnoreCase("hide")) {
            onDetailPageHideNavigationTools();
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-toc")) {
            onDetailPageShowTOC();
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-share")) {
            onDetailPageShowShare(contentItem);
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-previous-article")) {
            // Previous and next move one position with animation; first and last jump without it.
            itemsPager.setCurrentItem(itemsPager.getCurrentItem() - 1, true);
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-next-article")) {
            itemsPager.setCurrentItem(itemsPager.getCurrentItem() + 1, true);
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-first-article")) {
            itemsPager.setCurrentItem(0);
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-last-article")) {

            // Without an adapter there is no count, so position 0 is used.
            if (itemsPager.getAdapter() != null)
                itemsPager.setCurrentItem(itemsPager.getAdapter().getCount() - 1);
            else
                itemsPager.setCurrentItem(0);

            return true;

        } else if (TWXUrlNavigator.onLoadUrlShare(uri, contentItem.getId(), this, project, null)) {
            // When the share helper accepts the URI, any open TOC is closed.
            onDetailPageHideTOC();
        } else if (uri.getHost() != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-collection") && uri.getHost().equalsIgnoreCase("hamburger-menu")) {
            toggleMenu();
            return true;
        } else if (itemsPager.getCurrentContentItem() != null) {
            // Any other URL goes to TWXUrlNavigator with the current item's id and its result is
            // returned; with no current item the method returns false.
            return new TWXUrlNavigator(url, this, project, collection, itemsPager.getCurrentContentItem().getId()).start(this);
        }
        return false;
    }

    public void logoutDone() {

        TWXDatabaseHelper.executeTask(context, new RoomCallback() {

            @Override
            public Object executeQuery(TWXDatabase database) {

                // Same reread as in onActivityResult, followed by an unconditional full reload.
                project = database.projectsDao().getProjectById(project.getId());
                collection = database.collectionsDao().getById(collection.getId());

                if (contentItem != null) {
                    contentItem = database.itemDao().getById(contentItem.getId());
                }

                return null;
            }

            @Override
            public void onResult(Object o) {

                forceFullReloadWithHUD();
            }
        });
    }

    public void dismissAction(String type, final String id) {

        // The menu closes before every action; an unknown type does nothing more.
        closeMenu();
        switch (type) {

            case "offline":
                toggleOfflineOption();
                break;

            case "reload":
                forceFullReloadWithHUD();
                break;

            case "share":
                // Shares the launching contentItem field, not the item currently shown in the
                // pager.
                if (contentItem != null) {
                    onDetailPageHideTOC();
                    TWXNavigator.navigateToShare(project, contentItem, this);
                }
                break;

            case "settings":
                TWXNavigator.navigateToSettingsForProject(project, collection, itemsPager.getCurrentContentItem(), this);
                break;

            case "contentItem":
                // Looks the item up by id and handles it exactly like a click from the collection
                // adapter.
                TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXContentItem>() {
                    @Override
                    public TWXContentItem executeQuery(TWXDatabase database) {
                        return database.itemDao().getById(id);
                    }

                    @Override
                    public void onResult(TWXContentItem contentItem) {
                        onContentItemClicked(contentItem);
                    }
                });
        }
    }

    private void goBack() {

        // Calls the framework back action directly, bypassing goBackContainer so it cannot recurse
        // into this class's onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Every back press goes through the ordered checks in goBackContainer.
        goBackContainer.goBack(this);
    }

    /*
     * CollectionAdapterListener
     */

    @Override
    public void onContentItemClicked(TWXContentItem contentItem) {

        try {
            // Only highlightable items react; an open drawer is closed first.
            if (contentItem.isHighlightable()) {
                if (isDrawerOpen()) {
                    drawerLayout.closeDrawers();
                }

                // A weblink's content data is treated as a URL and goes through onLoadURL; any
                // other type opens through TWXNavigator at page 0.
                if (contentItem.getContentType().equals("weblink")) {
                    onLoadURL(contentItem.getContentData(), contentItem);
                } else {
                    TWXNavigator.navigateToContentItem(contentItem, collection, project, 0, context);
                }
            }
        } catch (Exception ex) {
            TWXLogger.error(ex);
        }
    }

    @Override
    public void onContentItemLongClicked(TWXContentItem contentItem) {

    }

    @Override
    public void onNewSize(int size, boolean latestPage, String tag) {

        // Only the "menu" tag is handled, and that case needs twxMenuView, which reloadData
        // creates.
        if (tag.equals("menu")) {
            twxMenuView.onSizeResize(size, latestPage);
        }
    }

    /*
     * MenuItemSelectedListener
     */

    @Override
    public void menuItemSelected(TWXContentItem contentItem) {

        // Passing true lets items the pager cannot show open through TWXNavigator, after which the
        // TOC closes.
        moveToContentItem(contentItem, 0, true);
        onDetailPageHideTOC();
    }

    public boolean isInBackground() {
        return isInBackGround;
    }

    @Override
    public void onDatabaseError(Exception exception) {
        displayError(exception.getMessage());
    }

    @Override
    public void refresh(TWXCallback callback) {

        // The callback is queued first, so the reloadData loop can run and remove it.
        refreshCallBack.add(callback);
        fullReload(true);
    }

    @Override
    public void onUrlLoadIsSameCollection(TWXContentItem contentItem, int pageNumber) {

        if (contentItem != null) {

            // PDF items always open through TWXNavigator; other items move inside the pager with
            // the flag false, so an item missing from the pager leads nowhere.
            if (!contentItem.getContentType().equals("pdf")) {
                moveToContentItem(contentItem, pageNumber, false);
            } else {
                TWXNavigator.navigateToContentItem(contentItem, collection, project, pageNumber, context);
            }
        } else {
            // A null item means the URL named only the collection, so the collection view opens at
            // the given page.
            TWXNavigator.navigateToViewControllerForCollection(collection, null, project, this, true, pageNumber);
        }
    }

    @Override
    public void onUrlLoadIsSameContentItem(int pageNumber) {
        // Moves within the item already shown to the requested page.
        moveToContentItem(itemsPager.getCurrentContentItem(), pageNumber, false);
    }

    // full screen video for in webview
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webview) {

        ViewGroup viewGroup = findViewById(R.id.webview_overlay);
        // When the overlay already holds a custom view the new one is refused at once through its
        // callback, before the shown one's callback and toolbar state could be replaced.
        if (viewGroup.getChildCount() >= 1) {
            callback.onCustomViewHidden();
            return;
        }

        // The callback and WebView are stored for onHideCustomView and the back handler.
        mCustomCallback = callback;
        mCustomWebview = webview;

        if (getSupportActionBar() != null) {
            // Toolbar visibility is captured before it is hidden, so onHideCustomView can restore
            // it.
            whenIsOnCustomViewWasToolbarShown = getSupportActionBar().isShowing();
        }
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            TWXActivityKit.hideNavigationTools(this);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewGroup.addView(view, lp);
        viewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView(WebView webview) {
        // Restores the toolbar state captured in onShowCustomView, then empties and hides the
        // overlay.
        if (whenIsOnCustomViewWasToolbarShown) {
            showNavigationTools();
        } else {
            hideNavigationTools();
        }

        ViewGroup viewGroup = findViewById(R.id.webview_overlay);
        viewGroup.removeAllViews();
        viewGroup.setVisibility(View.GONE);
        // The WebView is told last that its custom view is gone; this needs mCustomCallback, which
        // only onShowCustomView sets.
        mCustomCallback.onCustomViewHidden();
    }

    public boolean callOnLoadUrlForTWXDetailPageArticle(String url) {

        // Forwards only when the current page is an article; otherwise the URL is not handled and
        // false is returned.
        if (itemsPager.getCurrentDetailPage() instanceof TWXDetailPageArticle) {
            return ((TWXDetailPageArticle) itemsPager.getCurrentDetailPage()).callOnUrlForTWXDetailPageArticle(url);
        }
        return false;
    }

    public int getCurrentPage() {

        // Returns -1 when the current page is not an article.
        if (itemsPager.getCurrentDetailPage() instanceof TWXDetailPageArticle) {
            return ((TWXDetailPageArticle) itemsPager.getCurrentDetailPage()).getCurrentPage();
        }
        return -1;
    }

    public boolean isArticleDisplayed() {
        if (itemsPager.getCurrentDetailPage() instanceof TWXDetailPageArticle) {
            return ((TWXDetailPageArticle) itemsPager.getCurrentDetailPage()).isArticleDisplayed();
        }
        return false;
    }

    public void callOnLoadUrlForSwitchingBetweenArticles(String url, TWXContentItem contentItem) {
        // onLoadURL touches views, so it is posted to the main thread through Needle.
        Needle.onMainThread().execute(() -> onLoadURL(url, contentItem));
    }
}
