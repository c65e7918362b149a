package com.allalin.articlelibrary.data.room.dao.items;

import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.List;

/**
 * Cells of a browse collection; implemented by the kept TWXBrowseDao_Impl.
 */
public interface TWXBrowseDao {

    /**
     * Renaming this means renaming it in TWXBrowseDao_Impl too.
     */
    int getCount(String collectionId);

    List<TWXContentItemWithRelation> getItemss(String collectionId);
}
