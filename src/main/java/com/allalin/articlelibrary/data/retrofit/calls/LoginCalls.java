/*
 * Signs a user in to a project's entitlements endpoint and stores the token it returns. signIn
 * checks reachability, then on a background thread posts device and app details plus the link's
 * query parameters and parses the JSON reply. A token that differs from the stored one is saved
 * through TWXDatabaseHelper before the callback is told. Error fields in the reply, a bad status
 * or a thrown exception all become onFailure on the main thread.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.entitlements.TWXEntitlementsUtil;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;

import java.util.HashMap;
import java.util.Map;

import needle.Needle;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginCalls extends TWXRetrofitBase {
    public static void signIn(Context context, TWXProject project, TWXCollection collection, Uri uri, TWXRetroCallback<Object> callback) {
        // Without a network the failure is reported at once on the caller's thread, before any
        // background work starts.
        if (!TWXHttpKit.isReachable(context)) {
            TWXLogger.error("Failed to send history data, no network connection");
            callback.onFailure(new Throwable("no network connection!"));
            return;
        }
        AsyncTask.execute(() -> {
            try {
                Map<String, String> postParams = new HashMap<>();
                postParams.put("do", "signin");
                postParams.put("app_id", TWXReaderSettings.appIdentifier(context));
                postParams.put("udid", TWXDeviceKit.getUUID(context));
                postParams.put("device_model", TWXDeviceKit.twxDeviceModel());
                postParams.put("app_version", TWXReaderSettings.appVersion(context));
                // Query parameters are added last, so they replace fixed entries of the same name;
                // e.g. a link with ?udid=x sends x as udid. For a repeated name only its first
                // value is taken.
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        postParams.put(key, value);
                    }
                }

                String url = TWXEntitlementsUtil.urlForAction(project, collection, "signin", context);
                OkHttpClient.Builder builder = TWXHttpKit.getOkHttpClient(context, true, true);
                OkHttpClient client = builder.build();

                Request request = postRequest(context, url, postParams, null);

                // A blocking call, which is possible here because it runs on the AsyncTask thread.
                Response response = client.newCall(request).execute();
                // The body is read once as a string and parsed as JSON; a non-JSON body throws and
                // ends in the catch below.
                JSONObject jsonObject = new JSONObject(response.body().string());
                // A 500 is read like a success, so a token or error message in its body is still
                // used.
                if (response.isSuccessful() || response.code() == 500) {
                    if (jsonObject.has("token") && !TextUtils.isEmpty(jsonObject.getString("token"))) {
                        String token = jsonObject.getString("token");
                        // The comparison ignores case; only a new token is written, so a repeat
                        // sign-in with the same token skips the database.
                        if (!token.equalsIgnoreCase(project.getEntitlementToken())) {
                            TWXDatabaseHelper.executeTask(context, new RoomCallback() {
                                public Object executeQuery(TWXDatabase database) {
                                    // The token is set and the project row inserted in one
                                    // transaction; analytics and the callback follow in onResult,
                                    // only after the write.
                                    database.runInTransaction(() -> {
                                        project.setEntitlementToken(token);
                                        database.projectsDao().insert(project);
                                    });

                                    return null;
                                }

                                public void onResult(Object result) {
                                    TWXAnalyticsService.getInstance(context).signinWithEntitlementToken(token, project);
                                    callback.onResponse(response.code(), response.body());
                                }
                            });
                        } else {
                            // Like the saving path's onResult and the failure paths, the answer
                            // comes on the main thread.
                            Needle.onMainThread().execute(() -> callback.onResponse(response.code(), response.body()));
                        }
                    } else if (jsonObject.has("error") && !TextUtils.isEmpty(jsonObject.getString("error"))) {
                        // An error field counts here only when non-empty; an empty one falls
                        // through to "Token is missing".
                        String error = jsonObject.getString("error");
                        Needle.onMainThread().execute(() -> callback.onFailure(new Throwable(error)));
                    } else {
                        // Reached when the reply has neither a non-empty token nor a non-empty
                        // error.
                        Needle.onMainThread().execute(() -> callback.onFailure(new Throwable("Token is missing")));
                    }
                } else if (jsonObject.has("error")) {
                    // Outside success and 500, any error field is used, even an empty one; without
                    // it the HTTP status message is reported.
                    String message = jsonObject.getString("error");
                    TWXLogger.error(message);
                    Needle.onMainThread().execute(() -> callback.onFailure(new RuntimeException(message)));
                } else {
                    TWXLogger.error(response.message());
                    Needle.onMainThread().execute(() -> callback.onFailure(new RuntimeException(response.message())));
                }
            } catch (Exception e) {
                // If the exception message is itself JSON with an error field, that text replaces
                // it; a null or non-JSON message fails the inner parse and the original message is
                // kept.
                Throwable throwable = e;
                try {
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    if (jsonObject.has("error")) {
                        throwable = new Exception(jsonObject.getString("error"));
                    }
                } catch (Exception ignored) {
                }
                String errorMessage = throwable.getMessage();
                TWXLogger.error("Failed to sign in", errorMessage);
                // Every failure in the background part reaches the callback as a RuntimeException
                // carrying only the message.
                Needle.onMainThread().execute(() -> callback.onFailure(new RuntimeException(errorMessage)));
            }
        });
    }
}
