package com.allalin.articlelibrary.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;

import java.util.List;
import java.util.Map;

/**
 * The pager of a detail collection: one page fragment per content item, in collection order. The
 * shown page is loaded (its download resumes or starts), the others are unloaded (paused).
 */
public class TWXDetailViewPager extends TWXViewPager {

    private TWXProject project;
    private TWXCollection collection;
    private TWXCollectionStyle style;
    /**
     * Compared with equals in reloadData, so a list with the same maps in the same order keeps the
     * current pages.
     */
    private List<Map<String, String>> items;
    private PagesAdapter adapter;
    /**
     * Read when a page fragment is made. Only the start item's page opens at startPageNumber; all
     * others open at 0.
     */
    private String startContentItemId;
    private int startPageNumber;
    // The page made while shown starts its own download; loading it again on its first showing
    // would start a second job when the first one has already failed.
    private TWXDetailPage madeShown;
    // The page shown before it had read its item: the new-page listener found no item to title
    // the screen with, so it is called again once the page has read it.
    private TWXDetailPage shownUnread;

    public TWXDetailViewPager(Context context) {
        super(context);
    }

    public void setDefaultPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    /**
     * Fills the pager with the items (maps with "id" and "contentType"); the start item's page
     * opens at the given page, and the caller moves to it with goToItem. The pages are only
     * rebuilt when the item list changed.
     */
    public void reloadData(FragmentManager fragmentManager, TWXProject project, TWXCollection collection, TWXCollectionStyle style, List<Map<String, String>> items, String startContentItemId, int startPageNumber) {
        this.project = project;
        this.collection = collection;
        this.style = style;
        this.startContentItemId = startContentItemId;
        this.startPageNumber = startPageNumber;
        // A new adapter drops all pages and their state. For an unchanged list only the start item
        // and page change, and pages already made keep their own page number.
        if (adapter == null || !items.equals(this.items)) {
            this.items = items;
            adapter = new PagesAdapter(fragmentManager);
            setAdapter(adapter);
        }
    }

    /** Shows the item at the page; false when the item is not in this pager. */
    public boolean goToItem(String contentItemId, int pageNumber, boolean animated) {
        int position = indexOf(contentItemId);
        if (position < 0)
            return false;
        // Set before the move, so a page that setCurrentItem makes opens at pageNumber.
        startContentItemId = contentItemId;
        startPageNumber = pageNumber;
        setCurrentItem(position, animated);
        TWXDetailPage page = adapter.pages.get(position);
        // A page made earlier is told to show the page. A page not made yet is null here and opens
        // from its arguments.
        if (page instanceof TWXDetailPageArticle)
            ((TWXDetailPageArticle) page).showPage(pageNumber);
        return true;
    }

    private int indexOf(String contentItemId) {
        if (items != null)
            for (int i = 0; i < items.size(); i++)
                if (items.get(i).get("id").equals(contentItemId))
                    return i;
        return -1;
    }

    public TWXDetailPage getCurrentDetailPage() {
        // Null when the shown position has no page made yet.
        return adapter != null ? adapter.pages.get(getCurrentItem()) : null;
    }

    public TWXContentItem getCurrentContentItem() {
        return getContentItem(getCurrentItem());
    }

    public TWXContentItem getContentItem(int position) {
        TWXDetailPage page = adapter != null ? adapter.pages.get(position) : null;
        return page != null ? page.getContentItem() : null;
    }

    public boolean isFragmentVisible(Fragment fragment) {
        // Identity check: true only for the page instance now shown.
        return fragment != null && fragment == getCurrentDetailPage();
    }

    @Override
    protected void onNewPage(int position) {
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.pages.size(); i++) {
            TWXDetailPage page = adapter.pages.valueAt(i);
            // A page whose view is not created yet loads itself once its item is read.
            if (page.getView() == null)
                continue;
            // Pages are keyed by position, so keyAt identifies the shown one.
            if (adapter.pages.keyAt(i) != position)
                page.onUnload();
            else if (page != madeShown)
                page.onLoad();
        }
        // Cleared after one pass, so later showings of that page load it as usual.
        madeShown = null;
        TWXDetailPage shown = adapter.pages.get(position);
        // Remembered only if the page has no item yet.
        shownUnread = shown != null && shown.getContentItem() == null ? shown : null;
    }

    /** Called by a shown page once it has read its item. */
    public void onItemRead(TWXDetailPage page) {
        // Ignores pages no longer shown or already handled, so the listener is repeated at most
        // once per showing.
        if (page != shownUnread)
            return;
        shownUnread = null;
        getOnNewPageListener().onNewPage(getCurrentItem());
    }

    private class PagesAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds only the pages currently instantiated, keyed by position. Lookups for destroyed
         * pages give null.
         */
        private final SparseArray<TWXDetailPage> pages = new SparseArray<>();

        PagesAdapter(FragmentManager fragmentManager) {
            // Only the shown fragment is resumed; the others stay at most started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            String id = items.get(position).get("id");
            Bundle arguments = new Bundle();
            arguments.putParcelable("project", project);
            arguments.putParcelable("collection", collection);
            arguments.putParcelable("style", style);
            arguments.putString("contentItemId", id);
            arguments.putInt("position", position);
            arguments.putInt("pageNumber", id.equals(startContentItemId) ? startPageNumber : 0);
            // Every item gets an article page; the map's contentType is not read here.
            TWXDetailPage page = new TWXDetailPageArticle();
            page.setArguments(arguments);
            return page;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super may return an existing or restored fragment instead of calling getItem.
            // Recording here covers both cases.
            TWXDetailPage page = (TWXDetailPage) super.instantiateItem(container, position);
            pages.put(position, page);
            // No view yet means the page is made now while shown, so onNewPage skips loading it
            // once.
            if (position == getCurrentItem() && page.getView() == null)
                madeShown = page;
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed before super, so pages never holds a fragment the adapter has let go.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
