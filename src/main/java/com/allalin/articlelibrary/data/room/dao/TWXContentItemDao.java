/*
 * Declares the content-item operations the rest of the app uses: varargs writes, deletes by item,
 * id or project, lookups by id, project or collection, counts, a paged TOC source and raw cursors.
 * TWXDatabase.itemDao hands out a single implementation instance.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.paging.DataSource;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.Date;
import java.util.List;

/**
 * Content items table; implemented by the kept TWXContentItemDao_Impl, which holds the SQL.
 */
public interface TWXContentItemDao {

    /**
     * Varargs, so one call can insert any number of items, including none.
     */
    void insert(TWXContentItem... items);

    void delete(TWXContentItem... items);

    void deleteByProjectId(String project_id);

    void delete(String id);

    void clearAll();

    List<TWXContentItem> getAll();

    List<TWXContentItem> getAll(String projectId, String collectionId);

    int getCount(String projectId, String collectionId);

    Date getLastUpdateVisit(String id);

    TWXContentItem findByCollection(String projectId, String collectionId, String key);

    TWXContentItem findbyProject(String projectId, String name, String collectionId);

    List<TWXContentItem> getAllFromProjectId(String projectId);

    List<TWXContentItem> getAllFromCollectionId(String projectId, String collectionId);

    Integer getByCountOfTarget(String targetContentItemId);

    TWXContentItem getById(String id);

    List<TWXContentItem> getListOfHaveContent(String projectId, String collectionId);

    int getCountToc(String projectId, String collectionId);

    /**
     * Returns a factory rather than a list, so a paged list can create data sources and load TOC
     * rows page by page, keyed by an Integer position.
     */
    DataSource.Factory<Integer, TWXContentItemWithRelation> getTocItemsDatasourceFromCollection(String projectId, String collectionId);

    long getContentSize(String id);

    /**
     * Cursor results are left open for the caller, who has to close them.
     */
    Cursor getItemsByLastVisited();

    Cursor getCursorAllByProjectId(String projectId);

    boolean hasContentItem(String id);
}
