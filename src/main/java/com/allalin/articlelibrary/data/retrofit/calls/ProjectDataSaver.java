/*
 * Writes a successful application response into the local database for one project. run first
 * records the status on the runnable reached through responseTask.callback, then merges the
 * project row with its stored copy. Durations, fonts, collection styles and item styles are
 * replaced wholesale, while collections and items are reconciled row by row against what is
 * stored, and stored items keep their local visit date and content url. getItem and getCollection
 * are the linear lookups that reconciliation uses.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.database.Cursor;

import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.List;

class ProjectDataSaver implements Runnable {
    final TWXDatabase database;
    final ApplicationResponseTask responseTask;

    ProjectDataSaver(ApplicationResponseTask responseTask, TWXDatabase database) {
        this.responseTask = responseTask;
        this.database = database;
    }

    @Override
    public void run() {
        // A failed response writes nothing and leaves code unchanged.
        if (this.responseTask.response.isSuccessful()) {
            TWXLogger.debug("Response is successful....");

            // With OkHttp caching, a revalidated copy can come back as a 200 whose network leg is
            // 304, meaning the server has nothing new, so only 304 is recorded and stored data is
            // left alone. networkResponse is null when no network was used, so that case goes on
            // as a normal 200.
            if (this.responseTask.response.raw().networkResponse() != null && this.responseTask.response.raw().networkResponse().code() == 304) {
                this.responseTask.callback.runnable.code = this.responseTask.response.raw().networkResponse().code();
                return;
            }

            // Other successful codes, e.g. 204, or a 200 without a body, write nothing and leave
            // code unset.
            if (this.responseTask.response.code() == 200 && this.responseTask.response.body() != null) {
                TWXProjectWithRelations projectWithRelations = this.responseTask.response.body();

                this.responseTask.callback.runnable.code = this.responseTask.response.code();

                if (projectWithRelations.project != null) {
                    TWXLogger.debug("Setting project.project in database....");

                    // Looked up by the received id so setProjectValues can carry local fields
                    // over; null when the project is new.
                    TWXProject projectInDb = database.projectsDao().getProjectById(projectWithRelations.project.getId());
                    // Entitlements are optional in the reply; without them null is passed and the
                    // stored token is kept.
                    if (projectWithRelations.entitlements != null) {
                        database.projectsDao().insert(ApplicationCalls.setProjectValues(projectInDb, projectWithRelations.project, projectWithRelations.entitlements.getToken()));
                    } else {
                        database.projectsDao().insert(ApplicationCalls.setProjectValues(projectInDb, projectWithRelations.project, null));
                    }

                    projectWithRelations.project.saveAdvancedFilterLog(this.responseTask.callback.activity);
                }

                // Deletion comes before the null check, so a reply without durations clears the
                // stored ones; the same holds for fonts, collection styles and item styles.
                database.durationDao().deleteAllByProjectId(this.responseTask.callback.projectId);
                if (projectWithRelations.durations != null) {
                    TWXLogger.debug("Setting project.durations in database....");
                    for (TWXDuration duration : projectWithRelations.durations) {
                        database.durationDao().insert(duration);
                    }
                }

                database.fontsDao().deleteAllByProjectId(this.responseTask.callback.projectId);
                if (projectWithRelations.fonts != null) {
                    TWXLogger.debug("Setting project.fonts in database....");
                    for (TWXCustomFont font : projectWithRelations.fonts) {
                        // Fonts and item styles are stamped with the requested project id before
                        // insert; durations and collection styles are inserted as received.
                        font.setProjectId(this.responseTask.callback.projectId);
                        database.fontsDao().insert(font);
                    }
                }

                database.collectionStyleDao().deleteAllByProjectId(this.responseTask.callback.projectId);
                if (projectWithRelations.collectionStyles != null) {
                    TWXLogger.debug("Setting project.collectionStyles in database....");
                    for (TWXCollectionStyle style : projectWithRelations.collectionStyles) {
                        database.collectionStyleDao().insert(style);
                    }
                }

                // Unlike the lists above, a missing collections list leaves stored collections
                // untouched.
                if (projectWithRelations.collections != null) {
                    TWXLogger.debug("Setting project.collections in database....");
                    Cursor collections = database.collectionsDao().getCursorAllByProjectId(this.responseTask.callback.projectId);

                    // Update stored collections that are still present, delete the rest, then insert the new ones
                    try {
                        if (collections.getCount() > 0) {
                            collections.moveToFirst();

                            do {
                                // Each stored id is matched against the received list; a match is
                                // inserted with the received data and removed so the leftover loop
                                // does not insert it twice, while a stored id no longer sent is
                                // deleted. E.g. stored {a,b} and received {b,c}: b is inserted
                                // here, a deleted, c inserted afterwards.
                                TWXCollection collection = this.getCollection(projectWithRelations.collections, collections.getString(collections.getColumnIndex("id")));
                                if (collection != null) {
                                    database.collectionsDao().insert(collection);
                                    projectWithRelations.collections.remove(collection);
                                } else {
                                    database.collectionsDao().delete(collections.getString(collections.getColumnIndex("id")));
                                }
                            } while (collections.moveToNext());
                        }
                    } catch (Throwable throwable) {
                        // On an exception the cursor is closed and the original exception
                        // rethrown, with any close failure attached as suppressed; the close below
                        // then runs only on the normal path.
                        try {
                            throw throwable;
                        } finally {
                            if (collections != null) {
                                try {
                                    collections.close();
                                } catch (Throwable another) {
                                    throwable.addSuppressed(another);
                                }
                            }
                        }
                    }

                    if (collections != null) {
                        collections.close();
                    }

                    // Only received collections with no stored counterpart remain here.
                    for (TWXCollection leftOverCollection : projectWithRelations.collections) {
                        database.collectionsDao().insert(leftOverCollection);
                    }
                }

                database.itemStyleDao().deleteAllByProjectId(this.responseTask.callback.projectId);
                if (projectWithRelations.itemStyles != null) {
                    TWXLogger.debug("Setting project.itemStyles in database....");
                    for (TWXItemStyle style : projectWithRelations.itemStyles) {
                        style.setProjectId(this.responseTask.callback.projectId);
                        database.itemStyleDao().insert(style);
                    }
                }

                if (projectWithRelations.items != null) {
                    TWXLogger.debug("Setting project.items in database....");
                    Cursor items = database.itemDao().getCursorAllByProjectId(this.responseTask.callback.projectId);

                    // Keep the local visit date and content url of stored items that are still present
                    try {
                        if (items.getCount() > 0) {
                            items.moveToFirst();

                            do {
                                // Same reconciliation as for collections, but a matched item first
                                // takes its stored last visit and content url, so a refresh does
                                // not reset them.
                                TWXContentItem item = this.getItem(projectWithRelations.items, items.getString(items.getColumnIndex("id")));
                                if (item != null) {
                                    // A NULL last_visit stays null; otherwise the stored long is
                                    // turned back into a Date by DateTypeConverter.
                                    item.setLastVisit(items.isNull(items.getColumnIndex("last_visit")) ? null : DateTypeConverter.toDate(items.getLong(items.getColumnIndex("last_visit"))));
                                    item.setContentUrlString(items.getString(items.getColumnIndex("content_url_string")));
                                    database.itemDao().insert(item);
                                    projectWithRelations.items.remove(item);
                                } else {
                                    database.itemDao().delete(items.getString(items.getColumnIndex("id")));
                                }
                            } while (items.moveToNext());
                        }
                    } catch (Throwable throwable) {
                        try {
                            throw throwable;
                        } finally {
                            if (items != null) {
                                try {
                                    items.close();
                                } catch (Throwable another) {
                                    throwable.addSuppressed(another);
                                }
                            }
                        }
                    }

                    if (items != null) {
                        items.close();
                    }

                    // Items new in this reply are inserted without local visit data.
                    for (TWXContentItem leftOverItem : projectWithRelations.items) {
                        database.itemDao().insert(leftOverItem);
                    }
                }
            }
        }

    }

    /**
     * Returns the first item whose id equals itemId, or null if none; a linear scan, so
     * reconciliation costs stored rows times received items.
     */
    private TWXContentItem getItem(List<TWXContentItem> items, String itemId) {
        for (TWXContentItem item : items) {
            if (item.getId().equals(itemId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Same lookup for collections: the first id match, or null.
     */
    private TWXCollection getCollection(List<TWXCollection> collections, String collectionId) {
        for (TWXCollection collection : collections) {
            if (collection.getId().equals(collectionId)) {
                return collection;
            }
        }

        return null;
    }
}
