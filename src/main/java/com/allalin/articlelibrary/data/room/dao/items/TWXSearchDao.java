package com.allalin.articlelibrary.data.room.dao.items;

import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.List;

/**
 * Search results by content item id; implemented by the kept TWXSearchDao_Impl.
 */
public interface TWXSearchDao {

    /**
     * Takes content item ids, such as those in SearchModel.items.
     */
    List<TWXContentItemWithRelation> getItemss(List<String> ids);
}
