/*
 * Shows a collection's TOC items in a RecyclerView, loaded in pages from the database.
 * updateCollection builds a PagedList inside a database task and submits it when the result
 * arrives; the diff callback matches rows by item id and treats them as unchanged only when the
 * titles match. Each bind fills the two text views and sets a click that reports the row's item to
 * the listener.
 */
package com.allalin.articlelibrary.ui.detail.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.util.categories.TWXString;

import needle.Needle;

/**
 * The table of contents of a collection (its items shown in the TOC), paged from the database.
 * A row shows the TOC title and subtitle of the item style, or the item title.
 */
public class TWXTOCMenuAdapter extends PagedListAdapter<TWXContentItemWithRelation, TWXTOCMenuAdapter.RowHolder> {

    public interface MenuItemSelectedListener {
        void menuItemSelected(TWXContentItem contentItem);
    }

    /**
     * Called with the row's item on every row click.
     */
    private final MenuItemSelectedListener listener;

    public TWXTOCMenuAdapter(Context context, MenuItemSelectedListener listener, TWXProject project) {
        super(new DiffUtil.ItemCallback<TWXContentItemWithRelation>() {
            @Override
            public boolean areItemsTheSame(@NonNull TWXContentItemWithRelation a, @NonNull TWXContentItemWithRelation b) {
                // Rows stand for the same item when the item ids are equal.
                return a.item.getId().equals(b.item.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull TWXContentItemWithRelation a, @NonNull TWXContentItemWithRelation b) {
                // A null title never counts as unchanged, so such a row is rebound on every diff.
                return a.item.getTitle() != null && a.item.getTitle().equals(b.item.getTitle());
            }
        });
        this.listener = listener;
    }

    public void updateCollection(Context context, TWXProject project, TWXCollection collection) {
        // The list is built in executeQuery and handed to submitList in onResult.
        TWXDatabaseHelper.executeTask(context, new RoomCallback<PagedList<TWXContentItemWithRelation>>() {
            @Override
            public PagedList<TWXContentItemWithRelation> executeQuery(TWXDatabase database) {
                PagedList<TWXContentItemWithRelation> items;
                // A write to the items while the first page loads leaves the list empty and
                // detached, so it is built again on the changed rows.
                do {
                    // Pages of 30 rows are fetched on the "database-thread" task type, and change
                    // notices go to the main thread where the adapter works. The loop builds the
                    // list again until it is not detached.
                    items = new PagedList.Builder<>(database.itemDao().getTocItemsDatasourceFromCollection(project.getId(), collection.getId()).create(), 30)
                            .setFetchExecutor(Needle.onBackgroundThread().withTaskType("database-thread"))
                            .setNotifyExecutor(Needle.onMainThread())
                            .build();
                } while (items.isDetached());
                return items;
            }

            @Override
            public void onResult(PagedList<TWXContentItemWithRelation> items) {
                submitList(items);
            }
        });
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_2 provides the text1 and text2 views that RowHolder looks up.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        TWXContentItemWithRelation row = getItem(position);
        // A row that is not loaded yet comes back null; the holder then keeps its earlier texts
        // and click listener.
        if (row == null) return;
        TWXContentItem item = row.item;
        // Only the first style of the item is used, and only when it has a TOC style.
        TWXItemStyle style = row.itemStyle.isEmpty() ? null : row.itemStyle.get(0);
        String title = item.getTitle();
        String subtitle = "";
        if (style != null && style.getTocStyle() != null) {
            // Tokens in the TOC texts are replaced from the item's text library before the text
            // transform, e.g. "{issue}" with issue mapped to "No. 3" gives "No. 3".
            title = style.transformString(TWXString.remapString(style.getTocStyle().getTocTitleText(), item.getTextLibrary()), style.getTocStyle().getTocTitleTextTransform());
            subtitle = style.transformString(TWXString.remapString(style.getTocStyle().getTocSubtitleText(), item.getTextLibrary()), style.getTocStyle().getTocSubtitleTextTransform());
        }
        holder.title.setText(title);
        holder.subtitle.setText(subtitle);
        // The subtitle row is hidden when the text is null or empty, which is always the case when
        // no TOC style applies.
        holder.subtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.menuItemSelected(item));
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);
        }
    }
}
