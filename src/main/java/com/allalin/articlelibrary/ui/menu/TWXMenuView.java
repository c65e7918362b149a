/*
 * Builds the side menu: a collection list holding the project's hamburger-menu collection above a
 * bottom bar with left, centre and right slots for icon buttons. The constructor lays out the
 * list, the empty view and the empty bar; configureMenuView then loads the menu collection and its
 * style from the Room database through TWXDatabaseHelper, and onResult styles the bar and empty
 * view, creates the adapter if needed and hands it the data. Every menu action goes to the hosting
 * activity's dismissAction, which takes one argument on TWXBrowseCollectionActivity and an extra
 * null on TWXDetailCollectionActivity; any other activity type gets nothing.
 */
package com.allalin.articlelibrary.ui.menu;

import static com.allalin.articlelibrary.kits.TWXDeviceKit.getActionBarHeight;
import static com.allalin.articlelibrary.kits.TWXPixelKit.scaledPixel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.browse.adapter.TWXCollectionViewLayoutAdapter;

public class TWXMenuView extends TWXCollectionView {

    private final LinearLayout bottomBar;
    private final LinearLayout bottomBarLeft;
    private final LinearLayout bottomBarCenter;
    private final LinearLayout bottomBarRight;

    /**
     * Compared with the incoming project in onResult to decide whether the bottom bar and empty
     * view need rebuilding; while it is null they are rebuilt on every load.
     */
    private TWXProject myProject;

    public TWXMenuView(AppCompatActivity activity, String mode, TWXProject project) {
        // The callback handed to the superclass asks the hosting activity to reload, and does
        // nothing if the activity is neither the browse nor the detail type.
        super("menu", activity, R.string.empty, R.string.error_view_nothing_here, R.string.empty, () -> {
            if (activity instanceof TWXBrowseCollectionActivity) {
                ((TWXBrowseCollectionActivity) activity).dismissAction("reload");
            } else if (activity instanceof TWXDetailCollectionActivity) {
                ((TWXDetailCollectionActivity) activity).dismissAction("reload", null);
            }
        });

        project.getHamburgerMenuWidth();

        // Setting any click listener makes the view clickable, so touches on it are consumed
        // instead of passing to views below.
        setOnClickListener(v -> {
            //intercept the user interaction
        });

        setGravity(Gravity.END);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // In detail mode the list and empty view leave a bar-height gap at the top as well as at
        // the bottom; in any other mode only the bottom gap, which the bottom bar fills.
        if (mode.equals("detail")) {
            layoutParams.setMargins(0, scaledPixel(getActionBarHeight(activity), activity), 0, scaledPixel(getActionBarHeight(activity), activity));
        } else {
            layoutParams.setMargins(0, 0, 0, scaledPixel(getActionBarHeight(activity), activity));
        }

        // One params object is shared by both views, so they always occupy the same area.
        emptyView.setLayoutParams(layoutParams);
        recyclerView.setLayoutParams(layoutParams);

        bottomBar = new LinearLayout(activity);
        // Each slot below has the bar's height and is pinned to this layout's bottom, so the slots
        // overlay the bar rather than sitting inside it; the left and right slots are inset by
        // scaledPixel(5) from their edges.
        LayoutParams bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaledPixel(getActionBarHeight(activity), activity));
        bottomBarParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomBarParams);

        bottomBarLeft = new LinearLayout(activity);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, scaledPixel(getActionBarHeight(activity), activity));
        leftParams.addRule(ALIGN_PARENT_BOTTOM);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.setMarginStart(scaledPixel(5, activity));
        addView(bottomBarLeft, leftParams);

        bottomBarCenter = new LinearLayout(activity);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, scaledPixel(getActionBarHeight(activity), activity));
        centerParams.addRule(ALIGN_PARENT_BOTTOM);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(bottomBarCenter, centerParams);

        bottomBarRight = new LinearLayout(activity);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, scaledPixel(getActionBarHeight(activity), activity));
        rightParams.addRule(ALIGN_PARENT_BOTTOM);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.setMarginEnd(scaledPixel(5, activity));
        addView(bottomBarRight, rightParams);

        // adapter comes from the superclass and may still be null here; configureMenuView creates
        // and attaches one when it is.
        recyclerView.setAdapter(adapter);
    }

    public void configureMenuView(AppCompatActivity activity, TWXProject project, TWXBaseCollectionAdapter.CollectionAdapterListener adapterListener) {
        // A null project skips the database task entirely, so the project checks inside
        // executeQuery are always true.
        if (project == null) return;

        TWXDatabaseHelper.executeTask(activity, new RoomCallback() {
            @Override
            public Object executeQuery(TWXDatabase projectDatabase) {
                // Carries both rows from executeQuery to onResult; either field stays null when
                // its row is missing.
                Data data = new Data();

                if (project != null) {
                    data.collection = projectDatabase.collectionsDao().getHamburgerMenuCollection(project.getId());
                }

                if (project != null && data.collection != null) {
                    // A missing style row leaves data.style null, so onResult shows the empty
                    // menu. The menu always scrolls vertically, whatever the stored direction is.
                    data.style = projectDatabase.collectionStyleDao().getFromCollectionStyleId(project.getId(), data.collection.getCollectionStyleId());
                    if (data.style != null)
                        data.style.setScrollDirection("vertical");
                }

                return data;
            }

            @Override
            public void onResult(Object queryResult) {
                // Any result other than a Data is ignored.
                if (queryResult instanceof Data) {
                    Data data = (Data) queryResult;

                    // Both rows are required. The bottom bar is then rebuilt only when no previous
                    // project is held, or when the nav-bar foreground, background or tint colour
                    // or the offline flag differs; the colours are compared with equals on the
                    // held project's strings.
                    if (data.collection != null && data.style != null) {
                        //then we setup the action bar bottom
                        if (myProject == null || !myProject.getNavBarForegroundColor().equals(project.getNavBarForegroundColor()) ||
                                !myProject.getNavBarBackgroundColor().equals(project.getNavBarBackgroundColor()) || !myProject.getNavBarTintColor().equals(project.getNavBarTintColor()) ||
                                myProject.isOfflineMode() != project.isOfflineMode()) {

                            //update the action bar bottom items
                            int tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());

                            //update the empty view
                            if (emptyView != null) {
                                // The empty view takes the menu style's text and background
                                // colours, and its button is restyled too because a non-null
                                // project is passed.
                                emptyView.configureWithCollection(project, data.style);
                            }

                            // The bar's background and icon tint come from the project's nav-bar
                            // colours, and the reload button is offered only in debug or reviewer
                            // mode.
                            configureActionBarBottom(TWXColorKit.parseColor(project.getNavBarBackgroundColor()), tintColor, project.isOfflineMode(), TWXDebugKit.isDebugMode() || TWXReaderSettings.isReviewerMode(), getContext());
                        }

                        //configure the collectionview adapter
                        if (adapter == null) {
                            // Created once and then reused; later calls only hand it new data.
                            adapter = new TWXCollectionViewLayoutAdapter("menu", project, activity, adapterListener);
                            recyclerView.setAdapter(adapter);
                        }

                        // The layout manager receives the style whose scroll direction
                        // executeQuery forced to vertical.
                        setLayoutManager(activity, data.style);
                        recyclerView.setHorizontalScrollBarEnabled(data.style.isShowScrollbars());
                        recyclerView.setVerticalScrollBarEnabled(data.style.isShowScrollbars());
                        ((TWXCollectionViewLayoutAdapter) adapter).updateCollectionAndStyle(data.collection, data.style, project.getEntitlementToken());
                    } else {
                        // A missing collection and a missing style both take this branch, leading
                        // to the empty menu.
                        onSizeResize(0, true);
                    }
                }
            }
        });
    }

    /**
     * Clears all three slots before adding buttons so repeated calls don't stack duplicates. The
     * right slot always gets a settings button, the left gets a reload button only when
     * isDebugOrReviewerMode is true, and the centre slot stays empty.
     */
    private void configureActionBarBottom(int actionBarColor, int tintColor, boolean isOfflineModeEnabled, boolean isDebugOrReviewerMode, Context context) {
        bottomBar.setBackgroundColor(actionBarColor);

        bottomBarRight.removeAllViews();
        bottomBarLeft.removeAllViews();
        bottomBarCenter.removeAllViews();

        // LinearLayout.LayoutParams sizes are raw pixels, so the 100 by 100 icon buttons are not
        // passed through scaledPixel like the bar height.
        LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(100, 100);
        settingsParams.gravity = Gravity.CENTER_VERTICAL;
        TWXMenuButton settingsButton = new TWXMenuButton(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_settings), tintColor, context.getString(R.string.settings_title));
        // Settings and reload each report their action name to the hosting activity's
        // dismissAction, in the same form as the constructor's reload callback.
        settingsButton.setOnClickListener(v -> {
            if (activity instanceof TWXBrowseCollectionActivity) {
                ((TWXBrowseCollectionActivity) activity).dismissAction("settings");
            } else if (activity instanceof TWXDetailCollectionActivity) {
                ((TWXDetailCollectionActivity) activity).dismissAction("settings", null);
            }
        });
        bottomBarRight.addView(settingsButton, settingsParams);

        if (isDebugOrReviewerMode) {
            LinearLayout.LayoutParams reloadParams = new LinearLayout.LayoutParams(100, 100);
            reloadParams.gravity = Gravity.CENTER_VERTICAL;
            TWXMenuButton reloadButton = new TWXMenuButton(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_refresh), tintColor, context.getString(R.string.webview_reload_button_title));
            reloadButton.setOnClickListener(v -> {
                if (activity instanceof TWXBrowseCollectionActivity) {
                    ((TWXBrowseCollectionActivity) activity).dismissAction("reload");
                } else if (activity instanceof TWXDetailCollectionActivity) {
                    ((TWXDetailCollectionActivity) activity).dismissAction("reload", null);
                }
            });
            bottomBarLeft.addView(reloadButton, reloadParams);
        }
    }

    /**
     * Reports "offline" to the hosting activity in the same way the bar buttons report their
     * actions.
     */
    private void onOfflineClick(View view) {
        if (activity instanceof TWXBrowseCollectionActivity) {
            ((TWXBrowseCollectionActivity) activity).dismissAction("offline");
        } else if (activity instanceof TWXDetailCollectionActivity) {
            ((TWXDetailCollectionActivity) activity).dismissAction("offline", null);
        }
    }

    /**
     * Reports "debug" to the hosting activity in the same form.
     */
    private void onDebugClick(View view) {
        if (activity instanceof TWXBrowseCollectionActivity) {
            ((TWXBrowseCollectionActivity) activity).dismissAction("debug");
        } else if (activity instanceof TWXDetailCollectionActivity) {
            ((TWXDetailCollectionActivity) activity).dismissAction("debug", null);
        }
    }

    /**
     * Reports "share" to the hosting activity in the same form.
     */
    private void onShareClick(View view) {
        if (activity instanceof TWXBrowseCollectionActivity) {
            ((TWXBrowseCollectionActivity) activity).dismissAction("share");
        } else if (activity instanceof TWXDetailCollectionActivity) {
            ((TWXDetailCollectionActivity) activity).dismissAction("share", null);
        }
    }

    /**
     * Plain holder so that executeQuery can return both query results as one Object.
     */
    private static class Data {
        private TWXCollection collection;
        private TWXCollectionStyle style;
    }
}
