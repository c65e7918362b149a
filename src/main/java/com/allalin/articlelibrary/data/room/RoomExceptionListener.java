package com.allalin.articlelibrary.data.room;

/**
 * A context that wants to hear about failed database tasks (called on the main thread).
 */
public interface RoomExceptionListener {

    /**
     * Runs on the main thread after a database task has thrown.
     */
    void onDatabaseError(Exception e);
}
