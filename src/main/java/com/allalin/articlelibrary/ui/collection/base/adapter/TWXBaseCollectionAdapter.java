/*
 * Base adapter for collection grids. A subclass loads content items with their relations and
 * passes them to processContentItems on the database thread. The work then resumes on the main
 * thread in preparingContentItemsAreDone, which can call setItems. Each row becomes a plain
 * item-style cell, or an embedded browse cell when the subclass allows web content and the item
 * type is embedded-webviewer. Both holders share constraint sets built once in the constructor.
 * Binding passes the item, its style from getStyle, the loaded fonts and the host activity's debug
 * flag.
 */
package com.allalin.articlelibrary.ui.collection.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomExceptionListener;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleEmbeddedBrowseViewHolder;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleViewHolder;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.util.ArrayList;
import java.util.List;

import needle.Needle;

/**
 * The cells of a collection grid, each drawn from its item style.
 */
public abstract class TWXBaseCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types from getItemViewType; onCreateViewHolder picks the holder class by them.
     */
    private static final int TYPE_CELL = 0;
    private static final int TYPE_WEB_CELL = 1;
    /**
     * The five text groups placed by the constraint sets; each gets full width and wrap-content
     * height.
     */
    private static final int[] CONTAINERS = {R.id.top_container, R.id.center_top_container, R.id.center_container, R.id.center_bottom_container, R.id.bottom_container};

    protected final String tag;
    protected final TWXProject project;
    protected final Context context;
    protected final CollectionAdapterListener listener;
    /**
     * Handed to every cell at bind time; null until a subclass loads them, as the browse adapter
     * does on its database thread.
     */
    protected List<TWXCustomFont> fonts;
    /**
     * Kept from onAttachedToRecyclerView so subclasses can reach the layout manager; null until
     * the adapter is attached.
     */
    protected RecyclerView recyclerView;
    /** Set by adapters that allow web content: the collection and style of the embedded cells. */
    protected TWXCollection collection;
    /**
     * Must be set before a web cell is created, since onCreateViewHolder reads its background
     * colour for the embedded cell.
     */
    protected TWXCollectionStyle collectionStyle;

    /**
     * Starts empty, so getItemCount is 0 before any load; setItems swaps in the given list itself.
     */
    private List<TWXContentItemWithRelation> items = new ArrayList<>();
    private final ConstraintSet centerSet = new ConstraintSet();
    /**
     * Same as centerSet except the centre group is INVISIBLE. It still takes up its place, so
     * centre-top and centre-bottom keep their anchor.
     */
    private final ConstraintSet centerButCenterInvisible = new ConstraintSet();

    protected TWXBaseCollectionAdapter(String tag, TWXProject project, Context context, CollectionAdapterListener listener) {
        this.tag = tag;
        this.project = project;
        this.context = context;
        this.listener = listener;

        // The text groups of a text layer: top and bottom at the edges, centre in the middle with
        // centre-top just above and centre-bottom just below it; all full width.
        for (int id : CONTAINERS) {
            centerSet.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT);
            centerSet.constrainHeight(id, ConstraintSet.WRAP_CONTENT);
            centerSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            centerSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        }
        centerSet.connect(R.id.top_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        centerSet.connect(R.id.bottom_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        centerSet.centerVertically(R.id.center_container, ConstraintSet.PARENT_ID);
        centerSet.connect(R.id.center_top_container, ConstraintSet.BOTTOM, R.id.center_container, ConstraintSet.TOP);
        centerSet.connect(R.id.center_bottom_container, ConstraintSet.TOP, R.id.center_container, ConstraintSet.BOTTOM);
        // The clone must follow the full build of centerSet, or the invisible variant would lack
        // the constraints added after it.
        centerButCenterInvisible.clone(centerSet);
        centerButCenterInvisible.setVisibility(R.id.center_container, ConstraintLayout.INVISIBLE);
    }

    /**
     * The style that binds the item; the browse subclass returns null for an item with no style.
     */
    protected abstract TWXIStyle getStyle(TWXContentItemWithRelation item);

    /**
     * When false, every item gets a plain cell, whatever its content type.
     */
    protected abstract boolean allowWebContent();

    /** Runs on the main thread with the items handed to processContentItems (may be null). */
    protected abstract void preparingContentItemsAreDone(List<TWXContentItemWithRelation> items);

    /** Called on the database thread; continues on the main thread. */
    protected void processContentItems(List<TWXContentItemWithRelation> items) {
        // Hops to the main thread because the follow-up changes the adapter and its RecyclerView,
        // which Android views allow only there.
        Needle.onMainThread().execute(() -> preparingContentItemsAreDone(items));
    }

    protected void setItems(List<TWXContentItemWithRelation> items) {
        this.items = items;
        // A full rebind, as the new list is not diffed against the old one.
        notifyDataSetChanged();
    }

    /** Rebinds the cells, e.g. after the debug option changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TWXContentItem item = items.get(position).item;
        // For example, an item typed embedded-webviewer gets TYPE_WEB_CELL only where
        // allowWebContent is true; in any other adapter it is drawn as a regular cell.
        return allowWebContent() && "embedded-webviewer".equals(item.getContentType()) ? TYPE_WEB_CELL : TYPE_CELL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_WEB_CELL) {
            // Depends on collection and collectionStyle having been set; the embedded cell gets
            // the collection background parsed to a colour int.
            return new TWXItemStyleEmbeddedBrowseViewHolder(context, listener, centerSet, centerSet, centerButCenterInvisible,
                    new TWXWebView.TWXCallbackWebViewImpl(), project, collection, TWXColorKit.parseColor(collectionStyle.getBackgroundColor()));
        }
        return new TWXItemStyleViewHolder(context, listener, centerSet, centerSet, centerButCenterInvisible, project);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TWXContentItemWithRelation relation = items.get(position);
        // Debug info shows only when the context is a collection activity reporting it on; any
        // other context binds without it.
        boolean debug = context instanceof TWXBaseCollectionActivity && ((TWXBaseCollectionActivity) context).isShowDebugInfo();
        ((TWXItemStyleViewHolder) holder).onBind(relation.item, (TWXItemStyle) getStyle(relation), fonts, debug);
    }

    /**
     * Callbacks from cells and adapters to their host; database errors come through the inherited
     * RoomExceptionListener.
     */
    public interface CollectionAdapterListener extends RoomExceptionListener {

        void onContentItemClicked(TWXContentItem item);

        void onContentItemLongClicked(TWXContentItem item);

        /** The adapter of the given tag ("browse", "menu", "search") now holds size items. */
        void onNewSize(int size, boolean latestPage, String tag);
    }
}
