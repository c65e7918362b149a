/*
 * Builds a vertical pager of article pages for the item on this detail page and passes page
 * interaction to a TWXPageCollectionViewController. onCreateContentCompleteView tears down any
 * earlier controller, picks the start page, turns the item into a list of TWXPage, then creates
 * the pager, the controller and the adapter in that order. The inner PagesView keeps the live page
 * views by position, so a page change resumes only the shown page and element holders can be found
 * by id. An overlay can sit above the pages; while it is up, back closes it and swiping is off.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.detail.article.TWXPageCollectionViewController;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXPageLoader;
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * A detail page that shows its downloaded item as article pages, swiped vertically. An InDesign
 * article brings its pages in publication.json; any other item is shown as one page holding one
 * element (web viewer for HTML, pdf and links, movie, or image).
 */
public class TWXDetailPageArticle extends TWXDetailPage implements TWXPageCollectionViewController.IHelper {

    /** Full-screen web video of the pages, shown by the hosting activity. */
    public interface PageListener extends TWXWebView.CustomViewListener {
    }

    /**
     * Handed to every page's TWXPageCollectionView in instantiateItem, so element view holders are
     * reused across pages; it belongs to the fragment and outlives each rebuild of the pages.
     */
    private final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    /**
     * Null before the first build, when the fragment had no activity, or when reading the pages
     * failed; isArticleDisplayed and callOnUrlForTWXDetailPageArticle rely on this.
     */
    private TWXPageCollectionViewController controller;
    private PagesView pagesView;
    /**
     * -1 means no page chosen yet. It is set from the old controller on a rebuild, from showPage
     * before the pages exist, or from the "pageNumber" argument.
     */
    private int startPage = -1;
    private FrameLayout overlay;
    /**
     * Callback of the overlay now shown; it runs once, when that overlay closes.
     */
    private TWXCallback overlayClosed;

    @Override
    void onCreateContentCompleteView() {
        super.onCreateContentCompleteView();
        // A rebuilt page (the item shown again) opens where the reader was.
        if (controller != null) {
            // The page is read before the old controller is destroyed.
            startPage = controller.getCurrentPage();
            controller.onDestroy();
        }
        controller = null;
        pagesView = null;
        // Falls back to the argument only when no page was kept, so a page asked for through
        // showPage before the build wins over "pageNumber".
        if (startPage < 0)
            startPage = getArguments().getInt("pageNumber", 0);

        final File articleFolder = new File(contentItem.localPath(context));
        // The layout may not be measured yet (width or height 0), so the display size stands in;
        // these sizes only shape the single generated page built by onePage.
        final int width = mainLayout.getWidth() > 0 ? mainLayout.getWidth() : getResources().getDisplayMetrics().widthPixels;
        final int height = mainLayout.getHeight() > 0 ? mainLayout.getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Read on the main thread: the base class builds the content view twice in a row for a
        // downloaded item, and each build must replace the previous one.
        try {
            showPages(articleFolder, readPages(articleFolder, width, height));
        } catch (Exception e) {
            TWXLogger.error(e);
            // String.valueOf turns a null message into "null" instead of passing null on.
            onContentItemError(String.valueOf(e.getMessage()));
        }
    }

    private List<TWXPage> readPages(File articleFolder, int width, int height) throws Exception {
        // One content type reads its pages from the folder; every other type gets one generated
        // page, e.g. "image" becomes a "button" element whose "normal" key holds the local file
        // URL.
        switch (contentItem.getContentType()) {
            case "indesign-article":
                return TWXPageLoader.load(articleFolder);
            case "article":
            case "embedded-webviewer":
                return onePage("webviewer", "url", "index.html", width, height);
            case "pdf":
                return onePage("webviewer", "url", contentItem.localURL(context), width, height);
            case "image":
                return onePage("button", "normal", contentItem.localURL(context), width, height);
            case "movie":
                // A movie that is not downloaded uses the remote content URL instead of the local
                // file.
                return onePage("movie", "url", contentItem.isDownloaded(context) ? contentItem.localURL(context) : contentItem.getContentUrlString(), width, height);
            default:
                // Any unlisted content type uses the item's content data as the web viewer url.
                return onePage("webviewer", "url", contentItem.getContentData(), width, height);
        }
    }

    /** A page of the given size holding one element that fills it. */
    private static List<TWXPage> onePage(String type, String key, String value, int width, int height) throws JSONException {
        // The element sits at 0,0 with the page's own width and height, so it covers the whole
        // page.
        JSONObject element = new JSONObject().put("type", type).put("id", "2").put("x", 0).put("y", 0).put("width", width).put("height", height).put(key, value);
        JSONObject page = new JSONObject().put("id", "1").put("width", width).put("height", height).put("elements", new JSONArray().put(element));
        return TWXPageLoader.parse(new JSONObject().put("pages", new JSONArray().put(page)));
    }

    private void showPages(File articleFolder, List<TWXPage> pages) {
        // Without an activity nothing is built and the controller stays null.
        if (getActivity() == null)
            return;
        pagesView = new PagesView(context, pages);
        // instantiateItem reads the controller field, so it is assigned before the adapter is set.
        // The activity must implement PageListener; otherwise the cast throws, and the try in
        // onCreateContentCompleteView reports it as a content error.
        controller = new TWXPageCollectionViewController(getActivity(), this, detailViewPager, pool, articleFolder, pagesView, project, collection, contentItem, getContentItemLocalFolder(), this, (PageListener) getActivity());
        pagesView.setAdapter(pagesView.adapter);
        // A kept page past the end is clamped to the last page, e.g. startPage 7 with 3 pages
        // opens page 2.
        pagesView.setCurrentItem(Math.min(startPage, pages.size() - 1), false);
        mainLayout.addView(pagesView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves to the page (0-based), now or once the pages are shown. */
    public void showPage(int page) {
        // Before the pages exist the page is only stored, and showPages applies it through
        // startPage.
        if (pagesView != null)
            pagesView.showPage(page, false);
        else
            startPage = page;
    }

    public int getCurrentPageNumber() {
        // Before the build this reports the stored page, with -1 shown as 0.
        return controller != null ? controller.getCurrentPage() : Math.max(startPage, 0);
    }

    public int getCurrentPage() {
        return getCurrentPageNumber();
    }

    public boolean isArticleDisplayed() {
        return controller != null;
    }

    /**
     * False tells the caller that no pages are shown and that the url was not passed on.
     */
    public boolean callOnUrlForTWXDetailPageArticle(String url) {
        if (controller == null)
            return false;
        controller.callOnUrlReceived(url);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while an overlay is shown.
        if (overlay == null)
            return false;
        closeOverlay();
        return true;
    }

    @Override
    public void onDestroy() {
        // The controller is torn down before the fragment itself.
        if (controller != null)
            controller.onDestroy();
        super.onDestroy();
    }

    // IHelper
    @Override
    public boolean onLoadURL(String url) {
        // Lets the controller reach the base class's URL handling through IHelper.
        return super.onLoadURL(url);
    }

    @Override
    public int getFragmentWidth() {
        // 0 until mainLayout has been laid out.
        return mainLayout.getWidth();
    }

    @Override
    public int getFragmentHeight() {
        return mainLayout.getHeight();
    }

    @Override
    public void closeOverlay() {
        // Does nothing without an overlay, so showOverLay can call it unconditionally.
        if (overlay == null)
            return;
        mainLayout.removeView(overlay);
        overlay = null;
        onResetSwiping();
        // The field is cleared before the callback runs, so a callback that opens a new overlay
        // keeps that overlay's callback instead of having it wiped.
        TWXCallback callback = overlayClosed;
        overlayClosed = null;
        if (callback != null)
            callback.callback();
    }

    /** Shows the view centred over the page on the background colour; back closes it. */
    @Override
    public void showOverLay(View view, int width, int height, int alpha, int backgroundColor, TWXCallback callback) {
        // An earlier overlay is closed first, and its callback runs.
        closeOverlay();
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(backgroundColor);
        // Clickable, so touches on the empty background stop here instead of reaching the pages
        // below.
        overlay.setClickable(true);
        overlay.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        overlayClosed = callback;
        mainLayout.addView(overlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Swiping stays off until closeOverlay calls onResetSwiping.
        onDisableSwiping();
    }

    /** The pages of the article, one below the other; only the shown page is resumed. */
    private class PagesView extends TWXViewPager implements IPageViewHolder {

        private final List<TWXPage> pages;
        /**
         * Holds only the pages the adapter has instantiated and not yet destroyed, keyed by
         * position; onNewPage, getItemViewHolder and the scroll helpers see only these.
         */
        private final SparseArray<TWXPageCollectionView> pageViews = new SparseArray<>();
        private final PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key object, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TWXPageCollectionView pageView = new TWXPageCollectionView(getContext(), pool);
                pageView.setPage(pages.get(position), controller, position);
                container.addView(pageView);
                pageViews.put(position, pageView);
                return pageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
                // Removed here so that destroyed pages are no longer paused, resumed or searched.
                pageViews.remove(position);
            }
        };

        PagesView(Context context, List<TWXPage> pages) {
            super(context, ORIENTATION_VERTICAL);
            this.pages = pages;
        }

        @Override
        protected void onNewPage(int page) {
            // Each live page other than the new one is paused.
            for (int i = 0; i < pageViews.size(); i++) {
                TWXArticleRecyclerPageAdapter pageAdapter = pageViews.valueAt(i).getPageAdapter();
                if (pageViews.keyAt(i) == page)
                    pageAdapter.onResume();
                else
                    pageAdapter.onPause();
            }
        }

        @Override
        public TWXBaseViewHolder getItemViewHolder(String id) {
            for (int i = 0; i < pageViews.size(); i++) {
                // The first live page that knows the id answers; an element on a page that is not
                // instantiated yields null.
                TWXBaseViewHolder holder = pageViews.valueAt(i).getPageAdapter().getItemViewHolder(id);
                if (holder != null)
                    return holder;
            }
            return null;
        }

        @Override
        public int getCurrentPage() {
            return getCurrentItem();
        }

        @Override
        public boolean isPageVisible(int page) {
            return page == getCurrentItem();
        }

        @Override
        public void showNextPage(boolean animated) {
            setCurrentItem(getCurrentItem() + 1, animated);
        }

        @Override
        public void showPreviousPage(boolean animated) {
            setCurrentItem(getCurrentItem() - 1, animated);
        }

        @Override
        public void showPage(int page, boolean animated) {
            setCurrentItem(page, animated);
        }

        @Override
        public int getPagesCount() {
            return pages.size();
        }

        @Override
        public void goToTopOfPage(boolean animated) {
            TWXPageCollectionView pageView = pageViews.get(getCurrentItem());
            // The current page may not be instantiated yet, in which case nothing scrolls.
            if (pageView != null)
                pageView.scrollToPosition(0);
        }

        @Override
        public void goToBottomOfPage(boolean animated) {
            TWXPageCollectionView pageView = pageViews.get(getCurrentItem());
            // Scrolls to the last item of the page's adapter.
            if (pageView != null)
                pageView.scrollToPosition(pageView.getPageAdapter().getItemCount() - 1);
        }
    }
}
