package com.allalin.articlelibrary.data.room;

/**
 * Database work with no result, run on the database thread by TWXDatabaseHelper.executeTask.
 */
public interface RoomExecutor {

    /**
     * Gives no result and no main-thread continuation afterwards.
     */
    void execute(TWXDatabase database);
}
