package com.allalin.articlelibrary.data.retrofit.calls;

import android.app.Activity;

import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations;

import needle.Needle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the application response and saves it off the main thread; a failed call marks the
 * application half of the runnable as done with its error.
 */
class ApplicationCallback implements Callback<TWXProjectWithRelations> {
    /**
     * Set once in the constructor; these fields are the state the response task reads.
     */
    final ApplicationRunnable runnable;
    final Activity activity;
    final String projectId;

    ApplicationCallback(ApplicationRunnable runnable, Activity activity, String projectId) {
        this.runnable = runnable;
        this.activity = activity;
        this.projectId = projectId;
    }

    @Override
    public void onResponse(Call<TWXProjectWithRelations> call, Response<TWXProjectWithRelations> response) {
        // Saving the project touches the database, so the work leaves the callback thread. The
        // task marks the application half done when it finishes.
        Needle.onBackgroundThread().execute(new ApplicationResponseTask(this, response));
    }

    @Override
    public void onFailure(Call<TWXProjectWithRelations> call, Throwable t) {
        // An error recorded earlier is kept, so the first failure is the one reported.
        if (runnable.throwable == null) {
            runnable.throwable = t;
        }
        runnable.appHasLoaded = true;
        runnable.appAndResourceReady();
    }
}
