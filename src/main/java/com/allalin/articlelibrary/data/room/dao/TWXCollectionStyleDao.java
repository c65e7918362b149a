/*
 * Room DAO for the collection_styles table. Inserts replace any row with the same id, a style is
 * read by project and id together, and rows are deleted per project or all at once.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;

@Dao
public interface TWXCollectionStyleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCollectionStyle... styles);

    @Query("DELETE FROM collection_styles WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    @Query("DELETE FROM collection_styles")
    void clearAll();

    /**
     * Both columns must match, so an id stored under another project gives null.
     */
    @Query("SELECT * FROM collection_styles WHERE project_id=:projectId AND id=:collectionStyleId")
    TWXCollectionStyle getFromCollectionStyleId(String projectId, String collectionStyleId);
}
