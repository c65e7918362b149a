/*
 * Loads a project in two parallel halves and reports once, on the main thread, when both are done.
 * run starts the resource download job, then gathers request values and subscription info and
 * enqueues the application call with an ApplicationCallback that holds this runnable. Each half
 * sets its flag and calls appAndResourceReady, which reports only when resourceHasLoaded and
 * appHasLoaded are both true. code and throwable are the shared result: a throwable means
 * onFailure, otherwise onResponse gets code.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.app.Activity;

import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.purchase.TWXGetSubscriptionsInfo;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations;
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.Map;

import needle.Needle;

import retrofit2.Call;

final class ApplicationRunnable implements Runnable {
    final Activity activity;
    final boolean useCache;
    final TWXRetroCallback callback;
    final String projectId;
    final String entitlementsToken;
    int code;
    Throwable throwable;
    private volatile boolean resourceHasLoaded; // volatile: the task that sees both flags sees the fields set before them
    volatile boolean appHasLoaded;
    /**
     * Read and written only inside the main-thread task, so it needs no volatile.
     */
    private boolean callbackDone;

    ApplicationRunnable(TWXRetroCallback callback, String projectId, Activity activity, boolean useCache, String entitlementsToken) {
        this.callback = callback;
        this.projectId = projectId;
        this.activity = activity;
        this.useCache = useCache;
        this.entitlementsToken = entitlementsToken;
        this.code = 0;
        this.resourceHasLoaded = false;
        this.appHasLoaded = false;
    }

    /**
     * Posts the check to the main thread, so the callback runs there and checks happen one at a
     * time; a call made before both flags are set does nothing.
     */
    final void appAndResourceReady() {
        Needle.onMainThread().execute(() -> {
            if (resourceHasLoaded && appHasLoaded && !callbackDone) {
                callbackDone = true; // both halves may find both flags set
                // A null callback still marks the load as done, so later calls stay silent.
                if (callback == null) {
                    return;
                }
                if (throwable == null) {
                    callback.onResponse(code, null);
                } else {
                    callback.onFailure(throwable);
                }
            }
        });
    }

    public void run() {
        TWXLogger.debug("Doing the resouce call for project id: " + projectId);
        TWXDownloadManager.getJobManager(activity).addResourceJob(projectId, new IProjectResourcesDownloadListener() {
            // An error counts as the resource half finishing; an earlier throwable is kept rather
            // than overwritten.
            public final void onError(int code, Throwable throwable) {
                TWXLogger.error("BASE COLLECTION RESOURCE JOB", throwable);
                if (ApplicationRunnable.this.throwable == null) {
                    ApplicationRunnable.this.throwable = throwable;
                }
                ApplicationRunnable.this.resourceHasLoaded = true;
                ApplicationRunnable.this.appAndResourceReady();
            }

            public final void onProgress(int percent) {
                TWXLogger.debug("Resouce call onProgress: " + percent);
                // Only the final progress report completes the resource half; e.g. 40 is just
                // logged.
                if (percent == 100) {
                    ApplicationRunnable.this.resourceHasLoaded = true;
                    ApplicationRunnable.this.appAndResourceReady();
                }
            }

            public final void onNothingChanged() {
                TWXLogger.debug("Resouce call onNothingChanged");
                ApplicationRunnable.this.resourceHasLoaded = true;
                ApplicationRunnable.this.appAndResourceReady();
            }
        });

        final Map baseValues = TWXRetrofitBase.getBaseValues(activity);

        // Custom variables join the base values under a "custom_" prefix, e.g. key "tier" is sent
        // as "custom_tier".
        for (Map.Entry<String, String> entry : TWXCustomVars.getInstance().all(activity, projectId).entrySet()) {
            baseValues.put("custom_" + entry.getKey(), entry.getValue());
        }

        (new TWXGetSubscriptionsInfo(purchases -> {
            // The application call waits until subscription info arrives, so purchases travel with
            // the request; with no purchases the key is left out.
            if (purchases != null) {
                baseValues.put("purchases", purchases);
            }

            TWXLogger.debug("Getting distribution api....");

            // The resource job is already running at this point, so both halves proceed in
            // parallel; ApplicationCallback is given this runnable to report the application half.
            Call<TWXProjectWithRelations> callProject = ApplicationCalls.getDistributionApi(activity, projectId, useCache).application(projectId, baseValues, entitlementsToken, 1);
            callProject.enqueue(new ApplicationCallback(this, activity, projectId));
        }, activity)).start();
    }
}
