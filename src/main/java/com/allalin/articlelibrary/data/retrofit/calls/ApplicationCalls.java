/*
 * Merges a freshly fetched project with its stored copy and starts or performs the distribution
 * calls for a project. application hands the whole load to ApplicationRunnable on a background
 * thread, while resources and uriForDownload run their requests synchronously on the calling
 * thread.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ApplicationCalls extends TWXRetrofitBase {

    /**
     * Fills the server's project with state kept locally in the stored one and returns the same
     * newProject object. Fields only the device knows (last received uri, last visit, next full
     * reload, resource etag) are always taken from the stored row, even if newProject already has
     * values. With no stored row, newProject is returned untouched, so the "me" owner default is
     * not applied then.
     */
    public static TWXProject setProjectValues(TWXProject projectInDb, TWXProject newProject, String entitlementToken) {
        if (projectInDb == null) {
            return newProject;
        }

        if (projectInDb.getOwner() != null && newProject.getOwner() == null) {
            newProject.setOwner(projectInDb.getOwner());
        }

        newProject.setLastRecievedUri(projectInDb.getLastRecievedUri());
        newProject.setLastVisit(projectInDb.getLastVisit());
        newProject.setNextFullReload(projectInDb.getNextFullReload());
        newProject.setResourceEtag(projectInDb.getResourceEtag());

        if (newProject.getOwner() == null) {
            newProject.setOwner("me");
        }

        // A non-empty token from the response wins; null or "" keeps the stored token, e.g. stored
        // "a" with argument "" gives "a".
        if (entitlementToken != null && !entitlementToken.isEmpty()) {
            newProject.setEntitlementToken(entitlementToken);
        } else {
            newProject.setEntitlementToken(projectInDb.getEntitlementToken());
        }

        // Colours sent by the server win; only missing ones fall back to the stored values.
        if (newProject.getNavBarBackgroundColor() == null) {
            newProject.setNavBarBackgroundColor(projectInDb.getNavBarBackgroundColor());
        }
        if (newProject.getNavBarTintColor() == null) {
            newProject.setNavBarTintColor(projectInDb.getNavBarTintColor());
        }
        if (newProject.getNavBarForegroundColor() == null) {
            newProject.setNavBarForegroundColor(projectInDb.getNavBarForegroundColor());
        }

        return newProject;
    }

    public static void application(final Activity activity, final String projectId, final String entitlementsToken, final boolean useCache, TWXRetroCallback<Void> callback){
        Runnable applicationRunnable = new ApplicationRunnable(callback, projectId, activity, useCache, entitlementsToken);
        AsyncTask.execute(applicationRunnable);
    }

    /**
     * execute() blocks until the reply arrives, so callers must run off the main thread; a network
     * failure surfaces as the IOException.
     */
    public static Response<ResponseBody> resources(Context context, String projectId, Map<String, String> hash) throws IOException {
        return getDistributionBufferedApi(context, projectId).resources(projectId, hash).execute();
    }

    public static Response<ResponseBody> uriForDownload(Context context, String projectId, String sourceUri, Map<String, String> hash) throws IOException {
        return getDistributionBufferedApi(context, projectId).uriForDownload(projectId, sourceUri, hash).execute();
    }
}
