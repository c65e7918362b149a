/*
 * The shared part of the collection screens. onCreate reads the project, collection and item from
 * the intent, sets up the action bar and download updates, and loads the collection style off the
 * main thread before calling onStyleLoaded. A full reload asks the server for the project again,
 * then refreshes project, collection, style and item from the database and rebuilds the screen
 * through reloadData. reloadData is also the path by which an atomic collection that is not
 * offline gets downloaded: a progress fragment is added over the content, and download updates are
 * matched to it by the offline download id until completion clears the id and marks the collection
 * offline. Removing a download deletes the item folders and then also runs reloadData.
 */
package com.allalin.articlelibrary.ui.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.loading.fragment.TWXDownloadProgressFragment;

import java.util.Map;

/**
 * Shared part of the browse and detail screens: the project, collection and item from the intent
 * ("project", "collection", "contentItem"), the collection style (loaded off the main thread,
 * then onStyleLoaded), the toolbar buttons, the drawer callbacks, the full reload from the server
 * and the offline download of an atomic collection with TWXDownloadProgressFragment over it.
 */
public abstract class TWXBaseCollectionActivity extends TWXBaseActivity implements DrawerLayout.DrawerListener, TWXDownloadSubscribe.TWXDownloaderSubscriber, TWXMenuItemsClickListener {

    /**
     * The extra under which a closed child screen returns its result message.
     */
    private static final String EXTRA_MESSAGE = "com.allalin.twixlreader.MESSAGE";

    /** Debug frames of the cells, shared by all collection screens. */
    private static boolean showDebugInfo = false;

    protected TWXCollection collection;
    protected TWXContentItem contentItem;
    protected TWXCollectionStyle style;
    /**
     * Set while a reload or a project download runs; each change is followed by
     * supportInvalidateOptionsMenu so the toolbar is rebuilt.
     */
    protected boolean isLoadingBackground = false;
    protected boolean showBackButton = false;
    protected boolean paywallActivityCalled = false;
    /**
     * A main-thread handler that drives the repeating download check; onDestroy clears it.
     */
    protected Handler refresh = new Handler(Looper.getMainLooper());

    /**
     * Non-null from the start of an offline download until it completes or the download check
     * fails; reloadData uses it to avoid starting a second download.
     */
    private TWXDownloadProgressFragment downloadFragment;
    /**
     * The id of the running offline download. Only updates whose tag starts with "offline_" plus
     * this id reach the fragment.
     */
    private String offlineDownloadId;
    private String offlineButtonText;
    private Map<String, Long> offlineZipSizes;
    private Map<String, Integer> offlineImageSizes;

    protected abstract void onStyleLoaded();

    protected abstract void onPreDrawerOpen();

    protected abstract void onPreDrawerClosed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            project = extras.getParcelable("project");
            collection = extras.getParcelable("collection");
            contentItem = extras.getParcelable("contentItem");
        }
        // Without both a project and a collection the screen sets nothing up: it does not
        // subscribe to downloads and does not load a style.
        if (project == null || collection == null) {
            return;
        }
        // Only the root collection shows no back button.
        showBackButton = !collection.isRoot();
        configureWithProject(project, showBackButton, collection.getTitle());
        TWXDownloadSubscribe.subscribe(this);

        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXCollectionStyle>() {
            @Override
            public TWXCollectionStyle executeQuery(TWXDatabase database) {
                return database.collectionStyleDao().getFromCollectionStyleId(project.getId(), collection.getCollectionStyleId());
            }

            @Override
            public void onResult(TWXCollectionStyle result) {
                // The query finishes after onCreate returns, so a screen that is already closing
                // skips the style and onStyleLoaded.
                if (!isFinishing()) {
                    style = result;
                    onStyleLoaded();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops download callbacks from reaching a destroyed screen.
        TWXDownloadSubscribe.remove(this);
        // Removes the pending download check, so it does not run after destroy.
        refresh.removeCallbacksAndMessages(null);
        // A running offline download is stopped only when the screen is really closing, not when
        // it is recreated.
        if (offlineDownloadId != null && isFinishing()) {
            TWXDownloadManager.getJobManager(this).stopDownloadingCollections(project, new TWXCollection[]{collection});
        }
        super.onDestroy();
    }

    /** Shows the collection again; an atomic collection that is not offline is downloaded first. */
    protected void reloadData() {
        configureWithProject(project, showBackButton, collection.getTitle());
        // The null check keeps a reload that comes during a running, or just requested, download
        // from starting another one.
        if (isToggleOfflineCollection() && downloadFragment == null) {
            toggleOfflineOption();
        }
    }

    public void forceFullReloadWithHUD() {
        fullReload(true);
    }

    /** Loads the project from the server again, then reloads the screen from the database. */
    protected void fullReload(boolean withHud) {
        if (withHud) {
            isLoadingBackground = true;
            supportInvalidateOptionsMenu();
        }
        // The same project id and entitlement token are sent again, and the answer is passed on as
        // a status or a failure.
        ApplicationCalls.application(this, project.getId(), project.getEntitlementToken(), true, new TWXRetroCallback<Void>() {
            @Override
            public void onResponse(int status, Void body) {
                super.onResponse(status, body);
                // 200 and 304 count as success; any other status such as 500 becomes "ERROR
                // CODE:500".
                onFullReloadDone(status == 200 || status == 304 ? null : "ERROR CODE:" + status);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                onFullReloadDone(throwable.getMessage());
            }
        });
    }

    private void onFullReloadDone(String error) {
        // The screen is rebuilt from the database even when the reload failed, and the error is
        // shown afterwards.
        TWXDatabaseHelper.executeTask(this, new RoomCallback<Void>() {
            @Override
            public Void executeQuery(TWXDatabase database) {
                TWXProject newProject = database.projectsDao().getProjectById(project.getId());
                TWXCollection newCollection = database.collectionsDao().getById(collection.getId());
                // If the project or collection is gone from the database, the screen keeps its old
                // objects.
                if (newProject != null && newCollection != null) {
                    project = newProject;
                    collection = newCollection;
                    // The style is replaced on the database thread, before onResult runs.
                    style = database.collectionStyleDao().getFromCollectionStyleId(project.getId(), collection.getCollectionStyleId());
                    if (contentItem != null) {
                        // This becomes null if the item no longer exists.
                        contentItem = database.itemDao().getById(contentItem.getId());
                    }
                }
                return null;
            }

            @Override
            public void onResult(Void result) {
                isLoadingBackground = false;
                supportInvalidateOptionsMenu();
                reloadData();
                if (error != null) {
                    displayError(error);
                }
            }
        });
    }

    /** The message a closed child screen returned (2, "back", when it gave none). */
    protected int getResultMessage(Intent data) {
        // A missing intent or extra gives 2, "back".
        return data != null ? data.getIntExtra(EXTRA_MESSAGE, 2) : 2;
    }

    public boolean isInvalidAppKeyException(String message) {
        // The match ignores case, because the message is upper-cased first, and a null message
        // never matches.
        return message != null && message.toUpperCase().contains("INVALID APP KEY");
    }

    /** Shows the error in an alert; an invalid app key is not shown on these screens. */
    public void displayError(String message) {
        if (!isInvalidAppKeyException(message)) {
            TWXAlerter.showError(message, this);
        }
    }

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    protected void toggleDebugOption() {
        showDebugInfo = !showDebugInfo;
    }

    protected void showNavigationTools() {
        TWXActivityKit.showNavigationTools(this);
    }

    protected void hideNavigationTools() {
        TWXActivityKit.hideNavigationTools(this);
    }

    /** Re-checks every 6 s whether the project is still downloading; the toolbar shows it. */
    protected void checkDownloadingState() {
        // The toolbar is rebuilt after each check so that it follows the download state.
        isLoadingBackground = TWXDownloadManager.getJobManager(this).isDownloadingProject(project.getId());
        supportInvalidateOptionsMenu();
        if (isLoadingBackground) {
            // The check posts itself again every 6 seconds while the project downloads, and stops
            // at the first check that finds no download.
            refresh.postDelayed(this::checkDownloadingState, 6000);
        }
    }

    // region Toolbar

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (TWXActivityKit.onOptionsItemSelected(this, this, item, project, collection, contentItem)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addButton(Menu menu, int id, int title, int icon, TWXProject project) {
        // Each button is added with no group or order, in the order the install methods are
        // called.
        MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, title);
        item.setIcon(ContextCompat.getDrawable(this, icon));
        // Icons are tinted with the project's nav bar tint color.
        TWXDrawableKit.setTintColorSrcIn(item.getIcon(), TWXColorKit.parseColor(project.getNavBarTintColor()));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void installLoadingButton(Menu menu) {
        // The loading item shows a small spinning progress bar in place of an icon, tinted like
        // the buttons.
        MenuItem item = menu.add(Menu.NONE, TWXActivityKit.MENU_ITEM_LOADING, Menu.NONE, R.string.loading);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        TWXDrawableKit.setTintColorSrcIn(progressBar.getIndeterminateDrawable(), TWXColorKit.parseColor(project.getNavBarTintColor()));
        item.setActionView(progressBar);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void installMenuButton(Menu menu, TWXProject project) {
        addButton(menu, TWXActivityKit.MENU_ITEM_HAMBURGER, R.string.menu_button_title, R.drawable.ic_menu, project);
    }

    protected void installReloadButton(Menu menu, TWXProject project) {
        addButton(menu, TWXActivityKit.MENU_ITEM_RELOAD, R.string.webview_reload_button_title, R.drawable.ic_refresh, project);
    }

    protected void installSettingsButton(Menu menu, TWXProject project) {
        addButton(menu, TWXActivityKit.MENU_ITEM_SETTINGS, R.string.settings_title, R.drawable.ic_settings, project);
    }

    protected void installShareButton(Menu menu, TWXProject project) {
        addButton(menu, TWXActivityKit.MENU_ITEM_SHARE, R.string.share_button_title, R.drawable.ic_share, project);
    }

    protected void installTocButton(Menu menu, TWXCollection collection, TWXProject project) {
        addButton(menu, TWXActivityKit.MENU_ITEM_TOC, R.string.toc_button_title, R.drawable.ic_toc, project);
    }

    /** Only the item with this id stays enabled (while the drawer is open). */
    protected void menuItemEnableOnlyOne(int id) {
        // The loop does nothing until the options menu exists.
        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                optionsMenu.getItem(i).setEnabled(optionsMenu.getItem(i).getItemId() == id);
            }
        }
    }

    protected void menuItemEnableAlViewsAgain() {
        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                optionsMenu.getItem(i).setEnabled(true);
            }
        }
    }

    // endregion

    // region Drawer

    protected boolean isDrawerOpen() {
        // A layout without the drawer counts as closed; the drawer opens from the end edge.
        DrawerLayout drawerLayout = findViewById(R.id.menuDrawerLayout);
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        onPreDrawerOpen();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        onPreDrawerClosed();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    // endregion

    // region Offline collection

    /** An atomic collection is read offline only: it is downloaded before it is shown. */
    protected boolean isToggleOfflineCollection() {
        // A null collection, a non-atomic one, or one already offline gives false.
        return collection != null && collection.isAtomic() && !collection.isOffline();
    }

    /** Downloads this collection for offline reading, or offers to remove a download. */
    protected void toggleOfflineOption() {
        if (collection.isOffline()) {
            confirmRemoveOffline(collection);
            return;
        }
        // The download manager works on arrays, so the single collection is wrapped.
        TWXCollection[] collections = {collection};
        TWXDownloadManager manager = TWXDownloadManager.getJobManager(this);
        // The fragment is created before the asynchronous check, which makes reloadData skip a
        // second download while the check runs.
        downloadFragment = new TWXDownloadProgressFragment();
        // The callback is moved to the UI thread because it changes fragments and fields that the
        // UI reads.
        manager.canOfflineDownload(project, collections, info -> runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (info.getThrowable() != null) {
                // Clearing the fragment on failure lets a later reloadData try the download again.
                downloadFragment = null;
                displayError(info.getThrowable().getMessage());
                return;
            }
            offlineZipSizes = info.getFileSizes();
            offlineImageSizes = info.getImageSizes();
            Bundle arguments = new Bundle();
            arguments.putString(TWXDownloadProgressFragment.TITLE, collection.getTitle());
            arguments.putString(TWXDownloadProgressFragment.BUTTON_TEXT, offlineButtonText);
            arguments.putParcelable(TWXDownloadProgressFragment.STYLE, style);
            arguments.putLong("totalSizeToDownload", info.getTotalSize());
            // The bytes already present are the total minus what is left: a 50 MB total with 30 MB
            // to download starts the bar at 20 MB.
            arguments.putLong("sizedownloaded", info.getTotalSize() - info.getToDownload());
            downloadFragment.setArguments(arguments);
            // The commit is synchronous so that the fragment is attached before its default
            // progress is set and before any update can reach it.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, downloadFragment).commitNowAllowingStateLoss();
            downloadFragment.setDefaultOfflineFileSizeProgress(offlineZipSizes);
            // The id is stored only after the fragment is added; until then, the filter on the id
            // drops updates.
            offlineDownloadId = manager.startDownloadingCollections(project, collections);
        }));
    }

    /** Starts the offline download again after a failure (the fragment's Retry). */
    public void retryToggleOfflineOptionCollectionOnline() {
        TWXCollection[] collections = {collection};
        // The old download is stopped and a new id replaces it, so any leftover updates tagged
        // with the old id are ignored.
        TWXDownloadManager.getJobManager(this).stopDownloadingCollections(project, collections);
        offlineDownloadId = TWXDownloadManager.getJobManager(this).startDownloadingCollections(project, collections);
    }

    /** The label of the download fragment's button (Cancel or Retry). */
    public void setButtonText(String text) {
        offlineButtonText = text;
    }

    /** A long press on a link to a downloaded atomic collection offers to remove the download. */
    protected void toggleRemoveOfflineCollectionOption(TWXContentItem item) {
        // Only links to collections can point at an offline collection.
        if (!"collection-link".equals(item.getContentType())) {
            return;
        }
        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXCollection>() {
            @Override
            public TWXCollection executeQuery(TWXDatabase database) {
                return database.collectionsDao().find(item.getTargetCollectionId());
            }

            @Override
            public void onResult(TWXCollection target) {
                // Only a target that is atomic and already downloaded is offered for removal.
                if (target != null && target.isAtomic() && target.isOffline()) {
                    confirmRemoveOffline(target);
                }
            }
        });
    }

    private void confirmRemoveOffline(TWXCollection target) {
        TWXAlerter.showOkCancel(translate(R.string.offline_remove_title), translate(R.string.offline_remove_message), this,
                translate(R.string.offline_remove_button), translate(R.string.cancel), result -> {
                    // Any answer other than "OK", such as cancel, keeps the download.
                    if (!"OK".equals(result)) {
                        return;
                    }
                    TWXDatabaseHelper.executeTask(this, new RoomCallback<Void>() {
                        @Override
                        public Void executeQuery(TWXDatabase database) {
                            // Each item of the target collection in this project loses its
                            // downloaded folder.
                            for (TWXContentItem item : database.itemDao().getAllFromCollectionId(project.getId(), target.getId())) {
                                TWXFileKit.deleteRecursive(item.localFolder(TWXBaseCollectionActivity.this));
                            }
                            target.setOffline(false);
                            // The collection is stored again with offline set to false, so later
                            // reads from the database see that it is not downloaded.
                            database.collectionsDao().insert(target);
                            return null;
                        }

                        @Override
                        public void onResult(Void result) {
                            // When the target is this screen's own collection object, it is now
                            // atomic and not offline, so reloadData starts its download again.
                            reloadData();
                        }
                    });
                });
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate update) {
        // The update is ignored unless a fragment is shown and the tag belongs to the current
        // download; with id "abc", only tags starting "offline_abc" pass.
        if (downloadFragment != null && downloadFragment.isAdded() && offlineDownloadId != null && update.getTag().startsWith("offline_" + offlineDownloadId)) {
            downloadFragment.onArticleDownloadedUpdateProgress(update.getStage(), update.getItem().getId(), update.getTag(), update.getProgress(), offlineZipSizes, offlineImageSizes);
        }
    }

    @Override
    public void onDownloadOfflineComplete(String downloadId) {
        // A completion for another download, or one that comes after this download is done, is
        // ignored.
        if (offlineDownloadId == null || !offlineDownloadId.equals(downloadId)) {
            return;
        }
        offlineDownloadId = null;
        if (downloadFragment != null && downloadFragment.isAdded()) {
            downloadFragment.setCompleteProgressBar();
            getSupportFragmentManager().beginTransaction().remove(downloadFragment).commitAllowingStateLoss();
        }
        downloadFragment = null;
        // The flag is set only on the object held in memory; because it is set before reloadData,
        // isToggleOfflineCollection is false and no new download starts.
        collection.setOffline(true);
        reloadData();
    }

    // endregion
}
