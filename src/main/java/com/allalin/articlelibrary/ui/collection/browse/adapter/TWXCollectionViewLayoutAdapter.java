/*
 * Adapter for a browse or menu collection. updateCollectionAndStyle stores the collection and its
 * style, then queues this object as a database task. On the database thread, execute loads the
 * fonts and the collection's content items. The base class then moves to the main thread. There
 * the column and row spans of each item are read from its first style and passed to the free-flow
 * layout manager with the column count and scaled spacings. The items are then shown and the
 * listener gets the new count.
 */
package com.allalin.articlelibrary.ui.collection.browse.adapter;

import android.content.Context;

import com.allalin.articlelibrary.data.room.RoomExecutor;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.List;

/**
 * The cells of a browse (or menu) collection, each in its own item style and spans.
 */
public class TWXCollectionViewLayoutAdapter extends TWXBaseCollectionAdapter implements RoomExecutor {

    public TWXCollectionViewLayoutAdapter(String tag, TWXProject project, Context context, CollectionAdapterListener listener) {
        super(tag, project, context, listener);
    }

    /** Loads the collection's cells; the cells do not use the entitlement token. */
    public void updateCollectionAndStyle(TWXCollection collection, TWXCollectionStyle style, String entitlementToken) {
        this.collection = collection;
        this.collectionStyle = style;
        // Runs execute later with the database; collection and style must be set first, as execute
        // and the main-thread step read them.
        TWXDatabaseHelper.executeTask(context, this);
    }

    @Override
    public void execute(TWXDatabase database) {
        fonts = database.fontsDao().getAll();
        processContentItems(database.browseDao().getItemss(collection.getId()));
    }

    @Override
    protected TWXIStyle getStyle(TWXContentItemWithRelation item) {
        // Only the first of the item's styles is used; an item with none gets null, which the span
        // loop counts as 1 by 1.
        return item.itemStyle.isEmpty() ? null : item.itemStyle.get(0);
    }

    @Override
    protected boolean allowWebContent() {
        return true;
    }

    @Override
    protected void preparingContentItemsAreDone(List<TWXContentItemWithRelation> items) {
        int[] colSpans = new int[items.size()];
        int[] rowSpans = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            TWXIStyle style = getStyle(items.get(i));
            // Spans are doubles rounded to the nearest int, e.g. 1.5 gives 2 and 2.4 gives 2.
            colSpans[i] = style == null ? 1 : (int) Math.round(style.getColSpan());
            rowSpans[i] = style == null ? 1 : (int) Math.round(style.getRowSpan());
        }
        ((TWXFreeFlowLayoutManager) recyclerView.getLayoutManager()).setCells(collectionStyle.getNumberOfColumns(),
                TWXPixelKit.scaledPixel(collectionStyle.getSpacingVertical(), context),
                TWXPixelKit.scaledPixel(collectionStyle.getSpacingHorizontal(), context), colSpans, rowSpans);
        // The grid goes to the layout manager before setItems, so the rebind it triggers lays out
        // with the new spans.
        setItems(items);
        // The whole list comes from one query, and the count goes out with latestPage set to true.
        listener.onNewSize(items.size(), true, tag);
    }
}
