/*
 * Locates and opens the app's SQLite stores: one shared Room database whose file name depends on
 * build mode and reader settings, and a separate full-text search file for each publication,
 * queried directly with SQLiteDatabase. Room access goes through a static instance that
 * getDatabase builds lazily with the migration list, and builds again after closeDatabase has
 * closed it. The executeTask overloads run work under a background task type. They then switch to
 * the main thread to deliver results, or to log errors and pass them to a context that implements
 * RoomExceptionListener.
 */
package com.allalin.articlelibrary.data.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.allalin.articlelibrary.data.room.migrations.TWXMigration12To16;
import com.allalin.articlelibrary.data.room.migrations.TWXMigration16To17;
import com.allalin.articlelibrary.data.room.migrations.TWXMigration17To18;
import com.allalin.articlelibrary.data.room.migrations.TWXMigration18To19;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.util.ArrayList;

import needle.Needle;

public class TWXDatabaseHelper {

    public final static String EXTENSION = ".sqlite";
    /**
     * Guarded by the class lock, since getDatabase and closeDatabase are the only methods that
     * touch it and both are synchronized.
     */
    private static TWXDatabase db;

    public static File getSearchDBPath(Context context, String publicationUUID){
        // Debug and release builds use different prefixes, so their search files never share a
        // name. With a UUID of abc in debug mode, the name ends in debug.search.abc.sqlite.
        String path = TWXDebugKit.isDebugMode() ?
                TWXFileKit.databasePath(context) + "debug.search." + publicationUUID + EXTENSION :
                TWXFileKit.databasePath(context) + "release.search." + publicationUUID + EXTENSION;
        return new File(path);
    }

    /**
     * Returns the path of the Room database file.
     */
    public static String getDatabasePath(Context context) {
        String databasePath =
                TWXDebugKit.isDebugMode() ?
                        (TWXReaderSettings.isReviewerMode() ? TWXFileKit.databasePath(context) + "debug.reviewer" + EXTENSION : TWXFileKit.databasePath(context) + "debug." + TWXReaderSettings.applicationId() + EXTENSION)
                        : (TWXReaderSettings.isReviewerMode() ? TWXFileKit.databasePath(context) + "release.reviewercom.allalin.articlelibrary" + EXTENSION : TWXFileKit.databasePath(context) + "release." + TWXReaderSettings.applicationId() + "com.allalin.articlelibrary" + EXTENSION);
        return databasePath;
    }

    public static synchronized void closeDatabase() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public static boolean canSearch(Context context, TWXProject project){
        // Only the file's existence is checked, not whether it holds a search_index table.
        return getSearchDBPath(context, project.getId()).exists();
    }

    public static ArrayList<String> search(Context context, String searchQuery, TWXProject project){
        ArrayList<String> articles = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // Any failure while opening or querying is logged, and whatever was collected so far
            // is returned, so callers get an empty list rather than an exception.
            database = SQLiteDatabase.openDatabase(getSearchDBPath(context, project.getId()).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Putting the table name on the left of MATCH searches every indexed column. The
            // appended asterisk turns the term into a prefix match, so a query of art also finds
            // article. DISTINCT together with LIMIT 100 caps the list at 100 unique item ids.
            cursor =
                    database.rawQuery("SELECT DISTINCT ContentItemUUID\n" +
                            "FROM search_index \n" +
                            "WHERE search_index MATCH ?\n" +
                            "LIMIT 100", new String[]{ searchQuery + "*"});
            // A new cursor sits before the first row, so moveToFirst must run before the first
            // read; the loop then collects the remaining rows.
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                articles.add(cursor.getString(cursor.getColumnIndex("ContentItemUUID")));
                while(cursor.moveToNext()) {
                    articles.add(cursor.getString(cursor.getColumnIndex("ContentItemUUID")));
                }
            }
        } catch(Exception e){
            TWXLogger.error(e);
        } finally {
            // Both handles are closed even after an exception, and the null checks cover a failure
            // before either one was assigned.
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return articles;
    }

    public static synchronized TWXDatabase getDatabase(Context context) {
        if (db == null || !db.isOpen()) {
            // The application context is used because the instance lives in a static field and
            // outlasts any single screen.
            RoomDatabase.Builder<TWXDatabase> builder = Room
                    .databaseBuilder(context.getApplicationContext(), TWXDatabase.class, getDatabasePath(context))
                    .addMigrations(getMigrations());
            if (!TWXDebugKit.isDebugMode()) {
                // In release builds, a stored version with no migration path has its tables
                // dropped and recreated, which loses its data. Debug builds keep the exception
                // instead.
                builder.fallbackToDestructiveMigration();
            }
            db = builder.build();
        }
        return db;
    }

    public static void executeTask(final Context context, final RoomExecutor executor) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elements) {
            if (element.getClassName().contains("com.allalin.articlelibrary.") && !element.getClassName().contains(TWXDatabaseHelper.class.getSimpleName())) {
                break;
            }
        }
        // The executor returns nothing to the caller. Only failures reach the main thread, where
        // they are logged and handed to the context if it implements RoomExceptionListener.
        Needle.onBackgroundThread().withTaskType("database-thread").execute(() -> {
                    try {
                        executor.execute(getDatabase(context));
                    } catch (Exception e) {
                        Needle.onMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                TWXLogger.error("ROOM ERROR", e);
                                if (context instanceof RoomExceptionListener) {
                                    ((RoomExceptionListener) context).onDatabaseError(e);
                                }
                            }
                        });
                    }
                }
        );
    }

    public static void executeTask(final Context context, final RoomCallback callback) {
        Needle.onBackgroundThread().withTaskType("database-thread").execute(() -> {
            try {
                // Only the query runs in the background, and its result goes unchanged to onResult
                // on the main thread.
                Object result = callback.executeQuery(getDatabase(context));
                Needle.onMainThread().execute(() -> {
                    callback.onResult(result);
                });
            } catch (Exception e) {
                Needle.onMainThread().execute(() -> {
                    TWXLogger.error("ROOM ERROR", e);
                    if (context instanceof RoomExceptionListener) {
                        ((RoomExceptionListener) context).onDatabaseError(e);
                    }
                });
            }
        });
    }

    public static Migration[] getMigrations() {
        // Room chooses migrations by their start and end versions, not by their position in this
        // array.
        return new Migration[]{
                new TWXMigration12To16(),
                new TWXMigration16To17(),
                new TWXMigration17To18(),
                new TWXMigration18To19()
        };
    }


}
