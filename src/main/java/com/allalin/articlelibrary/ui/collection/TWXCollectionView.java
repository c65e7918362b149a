/*
 * Combines a list, a centred progress bar and an empty/error view in one layout, and switches
 * between them as data arrives. Callers first call configureWithCollection or search. Either one
 * creates its adapter on the first call, sets up the empty view, applies the collection style
 * through setLayoutManager, and only then passes data to the adapter. showLoading shows only the
 * spinner. onSizeResize later reveals either the list or the empty view, once the final page is
 * reported. The layout manager and the two spacing decorations are kept across calls and are only
 * rebuilt or retuned when the style changes.
 */
package com.allalin.articlelibrary.ui.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.base.decoration.TWXItemDivider;
import com.allalin.articlelibrary.ui.collection.browse.adapter.TWXCollectionViewLayoutAdapter;
import com.allalin.articlelibrary.ui.collection.search.adapter.TWXSearchViewLayoutAdapter;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.Random;

public class TWXCollectionView extends RelativeLayout {


    /**
     * Set by the public constructor after the list and spinner are added, so it is the topmost
     * child and covers them when visible.
     */
    protected TWXErrorWithButtonView emptyView;
    protected final RecyclerView recyclerView;
    private final ProgressBar progressBar;
    /**
     * Created by whichever of configureWithCollection or search runs first. Later calls cast it to
     * that method's adapter type, so one instance must stick to one of the two.
     */
    protected TWXBaseCollectionAdapter adapter;
    protected final AppCompatActivity activity;
    /**
     * Shared by all instances and only used to tint the list in debug mode.
     */
    private static Random rand = new Random();
    /**
     * Replaced only when there is none yet or the scroll direction differs from mLastStyle.
     */
    private TWXFreeFlowLayoutManager manager;
    private TWXCollectionStyle mLastStyle;
    /**
     * Both decorations are added to the list once and then only retuned, so repeated styling never
     * stacks extra dividers.
     */
    private TWXItemDivider hdecoration;
    private TWXItemDivider vdecoration;
    private String tag;

    /**
     * The three ints and the callback go to the error view, which starts transparent and invisible
     * until onSizeResize reports an empty last page.
     */
    public TWXCollectionView(String tag, AppCompatActivity activity, int title, int body, int error, TWXCallback callback) {
        this(tag, activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView = new TWXErrorWithButtonView(activity, title, body, error, callback);
        emptyView.setBackgroundColor(Color.TRANSPARENT);
        emptyView.setVisibility(INVISIBLE);
        setContentDescription(getContext().getString(R.string.collection_view));
        addView(emptyView, lp);
    }

    /**
     * The list is inflated against this layout without attaching, so it can be added with explicit
     * match-parent params. The spinner is added without hiding it, so a new view shows the loading
     * state.
     */
    private TWXCollectionView(String tag, AppCompatActivity activity) {
        super(activity);

        this.activity = activity;
        this.recyclerView = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.vertical_recycler_view, this, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Passing null turns off item change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setContentDescription(getContext().getString(R.string.recycler_view));
        addView(recyclerView, lp);
        LayoutParams progressBarLayout = new LayoutParams(TWXPixelKit.scaledPixel(50, activity), TWXPixelKit.scaledPixel(50, activity));
        progressBarLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(activity);
        progressBar.setContentDescription(getContext().getString(R.string.progress_bar));
        addView(progressBar, progressBarLayout);
        this.tag = tag;
    }

    public TWXBaseCollectionAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Each argument is a string resource id resolved here. Without an empty view this does
     * nothing.
     */
    public void configureWithError(int title, int error, int button) {
        if (emptyView != null)
            emptyView.configureWithError(getResources().getString(title), getResources().getString(error), getResources().getString(button));
    }

    /**
     * A null style returns at once and leaves the previous layout untouched.
     */
    protected void setLayoutManager(Context context, TWXCollectionStyle style) {

        if (style == null) {
            return;
        }

        // Debug mode is only read from a TWXBaseCollectionActivity; any other activity counts as
        // off.
        boolean showDebugInfo = activity instanceof TWXBaseCollectionActivity ? ((TWXBaseCollectionActivity) activity).isShowDebugInfo() : false;

        if (showDebugInfo) {
            // Alpha 80 with random channels from 0 to 254 gives each list a different translucent
            // tint.
            recyclerView.setBackgroundColor(Color.argb(80, rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)));
        } else {
            // A missing background colour falls back to white for both this layout and the list.
            if (style.getBackgroundColor() == null) {
                recyclerView.setBackgroundColor(Color.WHITE);
                setBackgroundColor(Color.WHITE);

            } else {
                setBackgroundColor(TWXColorKit.parseColor(style.getBackgroundColor()));
                recyclerView.setBackgroundColor(TWXColorKit.parseColor(style.getBackgroundColor()));
            }
        }

        emptyView.setForegroundTextColor(TWXColorKit.parseColor(style.getTextColor()));

        // For example, going from a "vertical" style to a "horizontal" one builds a new manager
        // and sets it on the list. A style with the same direction reuses the old manager and only
        // updates its spacing.
        if (manager == null || mLastStyle == null || !style.getScrollDirection().equals(mLastStyle.getScrollDirection())) {

            // Only the exact string "horizontal" selects argument 1; any other direction selects
            // 0.
            if (style.getScrollDirection().equals("horizontal"))
                manager = new TWXFreeFlowLayoutManager(1);
            else
                manager = new TWXFreeFlowLayoutManager(0);
            recyclerView.setLayoutManager(manager);

        }

        // The arguments are given as top, bottom, left, right, each converted with scaledPixel.
        manager.setSpacing(TWXPixelKit.scaledPixel(style.getPaddingTop(), context), TWXPixelKit.scaledPixel(style.getPaddingBottom(), context), TWXPixelKit.scaledPixel(style.getPaddingLeft(), context), TWXPixelKit.scaledPixel(style.getPaddingRight(), context));

        recyclerView.setHorizontalScrollBarEnabled(style.isShowScrollbars());
        recyclerView.setVerticalScrollBarEnabled(style.isShowScrollbars());

        // The two spacings swap roles with the scroll axis. With vertical scrolling,
        // spacingHorizontal 8 and spacingVertical 4 give hspacing 4 and vspacing 8.
        int hspacing = manager.canScrollHorizontally() ? style.getSpacingHorizontal() : style.getSpacingVertical();
        int vspacing = manager.canScrollHorizontally() ? style.getSpacingVertical() : style.getSpacingHorizontal();

        if (hdecoration == null) {
            // The colour argument uses cyan here and yellow for the other decoration, so in debug
            // drawing the two are told apart.
            hdecoration = new TWXItemDivider(1, TWXPixelKit.scaledPixel(vspacing, context), Color.argb(125, 0, 255, 255), showDebugInfo);
            recyclerView.addItemDecoration(hdecoration);
        }

        if (vdecoration == null) {
            vdecoration = new TWXItemDivider(0, TWXPixelKit.scaledPixel(hspacing, context), Color.argb(125, 255, 255, 0), showDebugInfo);
            recyclerView.addItemDecoration(vdecoration);
        }

        // These are applied on every call, including right after creation, so a new style's
        // spacing and column count always take effect.
        vdecoration.setValue(TWXPixelKit.scaledPixel(hspacing, context));
        vdecoration.setDraw(showDebugInfo);
        vdecoration.setMaxDifference(style.getNumberOfColumns());

        hdecoration.setValue(TWXPixelKit.scaledPixel(vspacing, context));
        hdecoration.setDraw(showDebugInfo);
        hdecoration.setMaxDifference(style.getNumberOfColumns());

        // Kept only for the direction comparison on the next call.
        mLastStyle = style;

    }

    /**
     * The order matters: the adapter must exist before it receives data, and the style is applied
     * before the adapter gets the collection, the style and the project's entitlement token.
     */
    public void configureWithCollection(Context context, TWXProject project, TWXCollection collection, TWXCollectionStyle style, TWXBaseCollectionAdapter.CollectionAdapterListener listener) {

        if (adapter == null) {
            adapter = new TWXCollectionViewLayoutAdapter(tag, project, context, listener);
            recyclerView.setAdapter(adapter);
        }
        if (emptyView != null) {
            emptyView.configureWithCollection(project, style);
        }

        setLayoutManager(context, style);

        ((TWXCollectionViewLayoutAdapter) adapter).updateCollectionAndStyle(collection, style, project.getEntitlementToken());
    }

    public void setUpEmptyView(TWXProject project, TWXCollectionStyle style) {
        if (emptyView != null) {
            emptyView.configureWithCollection(project, style);
        }
    }

    /**
     * Same sequence as configureWithCollection, but the search adapter is built and given the
     * query with both the collection and cell styles.
     */
    public void search(Context context, TWXCollectionStyle collectionStyle, TWXProject twxProject, TWXIStyle cellStyle, String query, TWXBaseCollectionAdapter.CollectionAdapterListener searchListener) {
        if (adapter == null) {
            adapter = new TWXSearchViewLayoutAdapter(tag, twxProject, context, searchListener);
            recyclerView.setAdapter(adapter);
        }
        if (emptyView != null) {
            emptyView.configureWithCollection(twxProject, collectionStyle);
        }

        setLayoutManager(context, collectionStyle);

        ((TWXSearchViewLayoutAdapter) adapter).search(collectionStyle, cellStyle, query);
    }

    /**
     * Returns the adapter position of child index 0. It returns 0 when nothing is laid out or no
     * layout manager is set.
     */
    public int getCurrentItem() {
        int position = 0;

        if (this.recyclerView == null || this.recyclerView.getChildCount() <= 0) {
            return position;
        }

        View view = this.recyclerView.getChildAt(0);

        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return position;
        }

        return layoutManager.getPosition(view);

    }

    /**
     * Does nothing until setLayoutManager has installed a manager; otherwise scrolling is left to
     * the manager.
     */
    public void setCurrentItem(int newVal) {
        if (this.recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        layoutManager.scrollToPosition(newVal);
    }

    /**
     * The list is made invisible rather than gone, so it keeps its size while the spinner shows.
     */
    public void showLoading() {
        recyclerView.setVisibility(INVISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(INVISIBLE);
        }
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Only a call with latestPage set changes anything. Intermediate pages leave the spinner
     * showing. On the last page, items reveal the list and zero items reveal the empty view.
     */
    public void onSizeResize(int adapterSize, boolean latestPage) {
        if (adapterSize > 0) { // collection has items

            if (latestPage) {

                recyclerView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                if (emptyView != null)
                    emptyView.setVisibility(INVISIBLE);

            }
        } else { // empty collection

            if (latestPage) {
                recyclerView.setVisibility(INVISIBLE);
                progressBar.setVisibility(GONE);
                if (emptyView != null)
                    emptyView.setVisibility(VISIBLE);
            }


        }

    }

    /**
     * Re-reads the debug flag so the dividers start or stop drawing. The random background tint is
     * only changed by the next setLayoutManager call.
     */
    public void refresh() {
        boolean showDebugInfo = activity instanceof TWXBaseCollectionActivity ? ((TWXBaseCollectionActivity) activity).isShowDebugInfo() : false;

        if (hdecoration != null) {
            hdecoration.setDraw(showDebugInfo);
        }

        if (vdecoration != null) {
            vdecoration.setDraw(showDebugInfo);
        }

        if (adapter != null) {
            adapter.refresh();
        }
    }
}
