package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.model.SearchModel;

import retrofit2.Response;

/**
 * Online full-text search, used when no local search database exists.
 */
public class SearchCalls extends TWXRetrofitBase {

    /** Blocks; call it off the main thread. */
    public static SearchModel searchSync(Context context, String projectId, String query, String deviceType) throws Exception {
        // execute() blocks until the server answers or the call fails.
        Response<SearchModel> response = getDistributionApi(context, projectId, false).search(projectId, query, deviceType).execute();
        // An error status throws with the server's error text, so callers never get a failed body.
        if (!response.isSuccessful()) {
            throw new RuntimeException(TWXRetroCallback.errorText(response));
        }
        // A success with no body returns null.
        return response.body();
    }
}
