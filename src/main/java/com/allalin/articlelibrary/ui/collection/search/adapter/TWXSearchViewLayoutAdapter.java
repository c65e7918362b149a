/*
 * Fills a collection list with search results, with every cell drawn in one shared cell style.
 * search stores the styles and the query and hands the adapter to the database helper as a task.
 * On the worker, execute loads fonts and then searches a local index when allowed. Otherwise it
 * calls the remote search when the network is reachable, and otherwise it produces an empty
 * result. preparingContentItemsAreDone configures the layout calculator, sets the items and
 * reports their count to the listener.
 */
package com.allalin.articlelibrary.ui.collection.search.adapter;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.calls.SearchCalls;
import com.allalin.articlelibrary.data.retrofit.model.SearchModel;
import com.allalin.articlelibrary.data.room.RoomExecutor;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.search.calculator.TWXNewSearchCalculator;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import needle.Needle;

public class TWXSearchViewLayoutAdapter extends TWXBaseCollectionAdapter implements RoomExecutor {

    private String searchQuery;
    private TWXCollectionStyle style;
    private TWXIStyle cellStyle;

    private TWXNewSearchCalculator calculator;

    public TWXSearchViewLayoutAdapter(String id, TWXProject project, Context context,  TWXBaseCollectionAdapter.CollectionAdapterListener listener) {
        super(id, project, context, listener);
    }

    @Override
    protected TWXIStyle getStyle(TWXContentItemWithRelation item) {
        // The item is ignored, so every result gets the same cellStyle.
        return cellStyle;
    }

    @Override
    protected boolean allowWebContent() {
        return false;
    }

    /**
     * With a null style no search runs, and the previous items and styles stay in place.
     */
    public void search(TWXCollectionStyle style, TWXIStyle cellStyle, String searchQuery) {
        if (style != null) {
            this.cellStyle = cellStyle;
            this.style = style;
            this.searchQuery = searchQuery;
            TWXDatabaseHelper.executeTask(context, this);
        }
    }

    @Override
    protected void preparingContentItemsAreDone(List<TWXContentItemWithRelation> items) {
        // The calculator is created only once and keeps the cellStyle that was set at that time.
        if (calculator == null) {
            calculator = new TWXNewSearchCalculator(context, cellStyle);
        }

        if (items != null) {
            calculator.setNumberOfColumns(style.getNumberOfColumns());
            // Vertical spacing from the style is scaled to pixels before the calculator uses it.
            calculator.setSpacing(TWXPixelKit.scaledPixel(style.getSpacingVertical(), context));
            calculator.start(items.size());
            // The RecyclerView's layout manager must be a TWXFreeFlowLayoutManager, or this cast
            // throws.
            calculator.setManager((TWXFreeFlowLayoutManager) recyclerView.getLayoutManager());

            setItems(items);
            listener.onNewSize(items.size(), true, tag);
        } else {
            // A null list is shown as an empty list and reported as size 0.
            setItems(new ArrayList<>());
            listener.onNewSize(0, true, tag);
        }
    }

    @Override
    public void execute(TWXDatabase database) {
        // Fonts are loaded on every search, before any of the search branches.
        fonts = database.fontsDao().getAll();
        if (TWXDatabaseHelper.canSearch(context, project)) {
            // The local search gets the cleaned query, while the remote call below gets the raw
            // query.
            ArrayList<String> ids = TWXDatabaseHelper.search(context, cleanString(searchQuery), project);
            processContentItems(database.searchDao().getItemss(ids));
            return;
        }
        if (TWXHttpKit.isReachable(context)) {
            try {
                SearchModel model = SearchCalls.searchSync(context, project.getId(), searchQuery, TWXDeviceKit.twxDeviceType(context));
                processContentItems(database.searchDao().getItemss(model.items));
                return;
            } catch (Exception e) {
                // A failed search is told to the screen; the list below is emptied all the same.
                Needle.onMainThread().execute(() -> listener.onDatabaseError(e));
            }
        }
        // This point is reached when the network is unreachable or the remote call failed, and it
        // leaves the list empty.
        processContentItems(new ArrayList<>());
    }

    // Strips quotes and punctuation from the search terms.
    public static String cleanString(String terms) {
        // Each character is wrapped in Pattern.quote so that regex symbols such as *, ? and ( are
        // removed literally. For example, "cats" & dogs! becomes cats & dogs. The terms must not
        // be null.
        char[] chars = "\u201c\u201d\"'*\\/?!.;,%$@()+-=".toCharArray();
        for(char c : chars) {
            terms = terms.replaceAll(Pattern.quote(Character.toString(c)), "");
        }
        return terms;
    }
}
