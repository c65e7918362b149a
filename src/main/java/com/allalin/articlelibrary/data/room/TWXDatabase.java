/*
 * Declares the Room database over seven entity tables at schema version 19. Its converters turn
 * dates into epoch numbers and maps, colours, layer lists and TOC styles into JSON text. Callers
 * get every DAO from it. Four accessors build their implementation on first use and return that
 * same instance afterwards. The other six are abstract, and Room supplies them.
 */
package com.allalin.articlelibrary.data.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.StringMapConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXCustomFontDao;
import com.allalin.articlelibrary.data.room.dao.TWXDetailDao;
import com.allalin.articlelibrary.data.room.dao.TWXDurationDao;
import com.allalin.articlelibrary.data.room.dao.TWXItemStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao_Impl;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;

/**
 * The app's Room database. The four DAOs with kept implementations are reached through plain
 * methods, so Room's processor only writes the six abstract ones.
 */
@Database(entities = {TWXProject.class, TWXContentItem.class, TWXCollection.class, TWXItemStyle.class,
        TWXCollectionStyle.class, TWXCustomFont.class, TWXDuration.class}, version = 19, exportSchema = false)
@TypeConverters({DateTypeConverter.class, StringMapConverter.class, ColorStyleConverter.class, ImageListLayerConverter.class,
        ListTextLayerConverter.class, ListLineLayerConverter.class, TocStyleConverter.class})
public abstract class TWXDatabase extends RoomDatabase {

    // Cached DAO instances. Each stays null until its accessor first runs, is then built with this
    // database and is reused for the database's lifetime.
    private TWXProjectsDao projectsDao;
    private TWXContentItemDao itemDao;
    private TWXSearchDao searchDao;
    private TWXBrowseDao browseDao;

    // synchronized on the database object, so two threads calling at once still create only one
    // instance. The same lock guards all four lazy accessors, so they briefly wait on each other.
    public synchronized TWXProjectsDao projectsDao() {
        if (projectsDao == null) {
            projectsDao = new TWXProjectsDao_Impl(this);
        }
        return projectsDao;
    }

    // Same lazy, once-only construction as projectsDao, for content items.
    public synchronized TWXContentItemDao itemDao() {
        if (itemDao == null) {
            itemDao = new TWXContentItemDao_Impl(this);
        }
        return itemDao;
    }

    public synchronized TWXSearchDao searchDao() {
        if (searchDao == null) {
            searchDao = new TWXSearchDao_Impl(this);
        }
        return searchDao;
    }

    public synchronized TWXBrowseDao browseDao() {
        if (browseDao == null) {
            browseDao = new TWXBrowseDao_Impl(this);
        }
        return browseDao;
    }

    // Room provides these implementations at build time. Unlike the four accessors above, no field
    // here caches them.
    public abstract TWXCollectionsDao collectionsDao();

    public abstract TWXCollectionStyleDao collectionStyleDao();

    public abstract TWXItemStyleDao itemStyleDao();

    public abstract TWXCustomFontDao fontsDao();

    public abstract TWXDurationDao durationDao();

    public abstract TWXDetailDao detailDao();
}
