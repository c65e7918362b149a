/*
 * Room DAO for the fonts table. Inserts replace on id, rows are removed per project, and reads
 * return all fonts or one by id (null when absent).
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCustomFont;

import java.util.List;

@Dao
public interface TWXCustomFontDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCustomFont... fonts);

    @Query("DELETE FROM fonts WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    /**
     * Not filtered by project, so fonts of every stored project come back.
     */
    @Query("SELECT * FROM fonts")
    List<TWXCustomFont> getAll();

    @Query("SELECT * FROM fonts WHERE id=:id")
    TWXCustomFont getById(String id);
}
