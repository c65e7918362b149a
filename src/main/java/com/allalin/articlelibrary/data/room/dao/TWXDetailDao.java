package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The caller owns the returned cursor and must close it.
 */
@Dao
public interface TWXDetailDao {

    /** The pages of a detail collection, in order: columns id and content_type. */
    @Query("SELECT id, content_type FROM content_items WHERE collection_id=:collectionId AND show_in_detail=1 ORDER BY sort_order ASC")
    Cursor getIdAndContentType(String collectionId);
}
