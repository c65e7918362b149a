/*
 * Shows a search screen for one project, with a search bar above a collection list, and reruns the
 * search on every text change. On creation it loads the project's search collection style and
 * search cell style from the database. If either is missing the screen closes with an error;
 * otherwise it applies the colours and runs a first search with the query passed in the intent.
 * search() picks between an offline error, a blank or nothing-found message and a real search, and
 * records in canSearch whether results may be shown. onNewSize reads that flag to size the list,
 * and tapping a result loads its collection and opens the item.
 */
package com.allalin.articlelibrary.ui.activities.collection.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.base.TWXSearchView;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public class TWXSearchActivity extends TWXBaseActivity
        implements TWXBaseCollectionAdapter.CollectionAdapterListener, TWXWebView.CustomViewListener {

    /**
     * True while the latest query has at least two non-blank characters; while it is false,
     * onNewSize reports zero rows, so results arriving for an earlier, longer query stay hidden.
     */
    private boolean canSearch = true;

    private TWXSearchView searchView;
    private TWXCollectionView collectionView;

    /**
     * Both styles are filled by the database task in onCreate and passed to every search.
     */
    private TWXCollectionStyle style;
    private TWXIStyle cellStyle;
    /**
     * Self reference for the anonymous database callbacks, where this would name the callback.
     */
    private TWXSearchActivity activity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        project = getIntent().getParcelableExtra("project");
        activity = this;

        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        configureWithProject(project, true, getString(R.string.action_search));

        searchView = new TWXSearchView(this);
        // Each text change starts a new search with the whole current text.
        searchView.setOnTextChangedListener((view, text) -> search(text.toString()));
        searchView.setBackgroundColor(Color.RED);
        searchView.setForegroundColor(Color.YELLOW);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchView.setId(R.id.my_search_view);
        layout.addView(searchView, params);

        // The tag "search" returns in onNewSize to identify this list's size reports; the retry
        // action calls search with an empty query, so retrying clears the list unless the offline
        // check fails again.
        collectionView = new TWXCollectionView(
                "search",
                this,
                R.string.empty,
                R.string.empty,
                R.string.error_view_refresh,
                () -> search(""));

        RelativeLayout.LayoutParams collectionViewParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        collectionViewParams.addRule(RelativeLayout.BELOW, R.id.my_search_view);
        layout.addView(collectionView, collectionViewParams);

        RelativeLayout.LayoutParams params2 =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW, R.id.my_search_view);

        setContentView(layout);

        TWXDatabaseHelper.executeTask(this, new RoomCallback<Object>() {
            @Override public Object executeQuery(TWXDatabase db) {
                // Both lookups are keyed by the project id plus the style ids the project names
                // for search; results go into fields because the callback itself returns nothing.
                style = db.collectionStyleDao()
                        .getFromCollectionStyleId(project.getId(), project.getSearchCollectionStyleId());
                cellStyle = db.itemStyleDao().getById(project.getId(), project.getSearchCellStyleId());
                return null;
            }

            @Override public void onResult(Object result) {
                // Without both styles no search can be drawn, so the activity finishes here and no
                // first search runs.
                if (style == null || cellStyle == null) {
                    TWXActivityKit.finishWithError("No search style defined!", activity);
                    return;
                }

                int color = TWXColorKit.parseColor(style.getBackgroundColor());
                layout.setBackgroundColor(color);
                collectionView.setUpEmptyView(project, style);

                // A light collection background gets a light gray bar and a dark one a white bar,
                // setting the bar apart from the list behind it.
                if (TWXColorKit.colorIsLight(color))  {
                    searchView.setForegroundColor(Color.BLACK);
                    searchView.setBackgroundColor(Color.LTGRAY);
                } else {
                    searchView.setForegroundColor(Color.BLACK);
                    searchView.setBackgroundColor(Color.WHITE);
                }

                // A missing or empty query opens the keyboard, and search("") then only clears the
                // list; a passed query of two or more characters is searched at once.
                String searchQuery = getIntent().getStringExtra("searchQuery");
                if (searchQuery == null) searchQuery = "";
                if (searchQuery.equals("")) TWXActivityKit.showKeyboard(activity);
                search(searchQuery);
            }
        });
    }

    private void search(String searchQuery) {
        // Posted to the UI thread because it updates views and is called from callbacks.
        activity.runOnUiThread(() -> {
            // The offline error shows only when the network is unreachable and the database also
            // cannot search this project; either one alone lets the search go ahead.
            if (!TWXHttpKit.isReachable(activity) && !TWXDatabaseHelper.canSearch(activity, project)) {
                collectionView.configureWithError(R.string.error_no_network_connection, R.string.empty, R.string.empty);
                collectionView.onSizeResize(0, true);
                return;
            } else {
                // The empty-state text is set before searching: blank for queries under two
                // trimmed characters, the nothing-found text otherwise, so that text appears if
                // the search returns no items.
                if (TextUtils.isEmpty(searchQuery) || searchQuery.trim().length() < 2) {
                    collectionView.configureWithError(R.string.empty, R.string.empty, R.string.empty);
                } else {
                    collectionView.configureWithError(R.string.contentitems_nothing_found, R.string.empty, R.string.empty);
                }
            }

            // "a " trims to length 1 and only clears the list, while " ab" trims to "ab" and
            // starts a search.
            if (searchQuery.trim().length() > 1) {
                canSearch = true;
                collectionView.showLoading();
                collectionView.search(activity, style, project, cellStyle, searchQuery, activity);
            } else {
                canSearch = false;
                collectionView.onSizeResize(0, true);
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override public void onHideCustomView(WebView view) { }
    @Override public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webview) { }

    /**
     * The item's collection is looked up first because navigation needs it; navigation starts at
     * index 0, and any exception is logged, leaving the user on the search screen.
     */
    @Override public void onContentItemClicked(TWXContentItem item) {
        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXCollection>() {
            @Override public TWXCollection executeQuery(TWXDatabase db) {
                return db.collectionsDao().getById(item.getCollectionId());
            }

            @Override public void onResult(TWXCollection collection) {
                try {
                    TWXNavigator.navigateToContentItem(item, collection, project, 0, activity);
                } catch (Exception e) {
                    TWXLogger.error(e);
                }
            }
        });
    }

    @Override public void onContentItemLongClicked(TWXContentItem item) { }

    /**
     * Only reports tagged "search" are handled; while canSearch is false the list is forced to
     * zero rows whatever size arrived.
     */
    @Override public void onNewSize(int newSize, boolean latestPage, String tag) {
        if (tag.equals("search")) {
            if (canSearch) {
                collectionView.onSizeResize(newSize, latestPage);
            } else {
                collectionView.onSizeResize(0, latestPage);
            }
        }
    }

    @Override public void onDatabaseError(Exception e) {
        TWXAlerter.showError(e.getLocalizedMessage(), this);
    }
}
