package com.allalin.articlelibrary.data.room.models.relation;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;

import java.util.List;

/**
 * A content item with its cell style and, for a collection link, its target collection. The
 * lists are never null and hold at most one row.
 */
public class TWXContentItemWithRelation {

    @Embedded
    public TWXContentItem item;

    @Relation(parentColumn = "cell_style_id", entityColumn = "id")
    public List<TWXItemStyle> itemStyle;

    /**
     * A null target_collection_id gives an empty list.
     */
    @Relation(parentColumn = "target_collection_id", entityColumn = "id")
    public List<TWXCollection> collections;
}
