/*
 * Room DAO for the item_styles table. Inserts replace on id, a style is read by project and id
 * together, and rows are cleared per project or all at once.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXItemStyle;

@Dao
public interface TWXItemStyleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXItemStyle... styles);

    @Query("DELETE FROM item_styles WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    @Query("DELETE FROM item_styles")
    void clearAll();

    /**
     * Both columns must match, so a style id stored under another project gives null.
     */
    @Query("SELECT * FROM item_styles WHERE project_id=:projectId AND id=:id")
    TWXItemStyle getById(String projectId, String id);
}
