/*
 * Sends the push token for one application id. The shared base form fields get an added token
 * field and the request is enqueued, so the callback receives the result asynchronously.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;

import java.util.Map;

/**
 * Registers this install's push token with the server.
 */
public class RegisterCalls extends TWXRetrofitBase {

    public static void register(Context context, String applicationId, String token, TWXRetroCallback<Void> callback) {
        Map<String, String> fields = getBaseValues(context);
        fields.put("token", token);
        getDistributionApi(context, applicationId, false).register(applicationId, fields).enqueue(callback);
    }
}
