package com.allalin.articlelibrary.data.retrofit.calls;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations;

import retrofit2.Response;

/**
 * One application response: an error status becomes the runnable's throwable (the server's text,
 * e.g. "Invalid app key", wins over a resource error); a success is saved by ProjectDataSaver in
 * one transaction.
 */
class ApplicationResponseTask implements Runnable {
    final ApplicationCallback callback;
    final Response<TWXProjectWithRelations> response;

    ApplicationResponseTask(ApplicationCallback callback, Response<TWXProjectWithRelations> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        ApplicationRunnable runnable = callback.runnable;
        try {
            if (!response.isSuccessful()) {
                // This overwrites any earlier error, so the server's text is the one reported.
                runnable.throwable = new RuntimeException(TWXRetroCallback.errorText(response));
            } else {
                TWXDatabase database = TWXDatabaseHelper.getDatabase(callback.activity);
                // If the saver throws, the whole save rolls back and the exception reaches the
                // catch below.
                database.runInTransaction(new ProjectDataSaver(this, database));
            }
        } catch (Exception e) {
            // Fills only an empty slot, so an error recorded before this one is kept.
            if (runnable.throwable == null) {
                runnable.throwable = e;
            }
        }
        // Reached on every path, so the application half is marked done after an error too.
        runnable.appHasLoaded = true;
        runnable.appAndResourceReady();
    }
}
