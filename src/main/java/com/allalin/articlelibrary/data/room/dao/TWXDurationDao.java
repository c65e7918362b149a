/*
 * Room DAO for the durations table. Inserts replace on id, rows are removed per project, and reads
 * go by project or by product identifier.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXDuration;

import java.util.List;

@Dao
public interface TWXDurationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXDuration... durations);

    @Query("DELETE FROM durations WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);

    /**
     * Matches on the product identifier alone, across all projects. LIMIT 1 gives one row when
     * several projects share it, and null when none does.
     */
    @Query("SELECT * FROM durations WHERE product_identifier=:productIdentifier LIMIT 1")
    TWXDuration getByProductIdentifier(String productIdentifier);

    @Query("SELECT * FROM durations WHERE project_id=:projectId")
    List<TWXDuration> getAllByProjectId(String projectId);
}
