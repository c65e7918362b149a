package com.allalin.articlelibrary.data.room;

/**
 * One database query and its continuation, run by TWXDatabaseHelper.executeTask.
 */
public interface RoomCallback<T> {

    /** Runs on the database thread. */
    T executeQuery(TWXDatabase database);

    /** Runs on the main thread with the query's result. */
    void onResult(T result);
}
