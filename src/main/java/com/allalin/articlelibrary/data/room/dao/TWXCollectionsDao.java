/*
 * Room DAO for the collections table. Inserts replace on id conflict. Reads fetch one collection
 * by id or name, a project's root or hamburger-menu collection, or all of a project's collections.
 * Deletes work by id or clear the whole table.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCollection;

import java.util.List;

@Dao
public interface TWXCollectionsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCollection... collections);

    /**
     * Removes only the collection row; its content items and styles stay, since the tables have no
     * foreign keys.
     */
    @Query("DELETE FROM collections WHERE id=:id")
    void delete(String id);

    /** By id, else by name (case and surrounding spaces ignored); an id match wins. */
    @Query("SELECT * FROM collections WHERE id=:key OR lower(name)=trim(lower(:key)) ORDER BY id=:key DESC LIMIT 1")
    TWXCollection find(String key);

    @Query("SELECT * FROM collections WHERE id=:id")
    TWXCollection getById(String id);

    /**
     * Sorted ascending by sort_order, which is the display order; an unknown project gives an
     * empty list.
     */
    @Query("SELECT * FROM collections WHERE project_id=:projectId ORDER BY sort_order ASC")
    List<TWXCollection> getByProjectId(String projectId);

    /**
     * LIMIT 1 returns a single row even if several are flagged; which one is then not fixed by the
     * query. Gives null when none is flagged.
     */
    @Query("SELECT * FROM collections WHERE project_id=:projectId AND is_root=1 LIMIT 1")
    TWXCollection getRoot(String projectId);

    @Query("SELECT * FROM collections WHERE project_id=:projectId AND is_hamburger_menu=1 LIMIT 1")
    TWXCollection getHamburgerMenuCollection(String projectId);

    /**
     * Returns an open Cursor with only the id column, and the caller has to close it.
     */
    @Query("SELECT id FROM collections WHERE project_id=:projectId")
    Cursor getCursorAllByProjectId(String projectId);

    @Query("DELETE FROM collections")
    void clearAll();
}
