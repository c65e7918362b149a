package com.allalin.articlelibrary.data.retrofit.base;

import android.content.Context;
import android.os.Build;

import com.allalin.articlelibrary.data.retrofit.model.SearchModel;
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import needle.Needle;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

/**
 * Base of the distribution server calls: the environment's base URL, the common request values
 * and the Retrofit API. Every endpoint lives under getApi(projectId).
 */
public class TWXRetrofitBase {

    /**
     * Stays null until setEnvironment is called, and then the server_url setting is used.
     */
    private static String environment;
    private static OkHttpClient client;
    private static OkHttpClient cacheClient;
    private static File cacheDir;

    /** The distribution server API; base values go as query values on GETs and form fields on POSTs. */
    public interface DistributionApi {
        /**
         * entitlement_token and v are sent as query values in addition to the base values.
         */
        @GET("api/{projectId}/application")
        Call<TWXProjectWithRelations> application(@Path("projectId") String projectId, @QueryMap Map<String, String> baseValues, @Query("entitlement_token") String entitlementToken, @Query("v") int version);

        @Streaming
        @GET("api/{projectId}/resources")
        Call<ResponseBody> resources(@Path("projectId") String projectId, @QueryMap Map<String, String> params);

        @GET("api/{projectId}/download")
        Call<ResponseBody> uriForDownload(@Path("projectId") String projectId, @Query("content_item_id") String contentItemId, @QueryMap Map<String, String> params);

        @GET("api/{projectId}/search")
        Call<SearchModel> search(@Path("projectId") String projectId, @Query("q") String query, @Query("device_type") String deviceType);

        @Streaming
        @GET("api/{projectId}/search_database")
        Call<ResponseBody> searchDatabase(@Path("projectId") String projectId, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("api/{projectId}/purchase")
        Call<Void> purchase(@Path("projectId") String projectId, @FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("api/{projectId}/register")
        Call<Void> register(@Path("projectId") String projectId, @FieldMap Map<String, String> fields);
    }

    /**
     * An http(s) URL is used as the base itself; any other name (null, "", "local", unknown)
     * means the server_url setting.
     */
    public static void setEnvironment(String env) {
        environment = env;
    }

    private static String getBase() {
        String base = environment != null && (environment.startsWith("http://") || environment.startsWith("https://")) ? environment : TWXReaderSettings.serverUrl();
        return base.endsWith("/") ? base : base + "/";
    }

    /** The API root of a project, ending with "/". */
    public static String getApi(String projectId) {
        return getBase() + "api/" + projectId + "/";
    }

    /** The device and app values sent with every call; a new map, so callers may add to it. */
    public static Map<String, String> getBaseValues(Context context) {
        Map<String, String> values = new HashMap<>();
        values.put("app_id", TWXReaderSettings.appIdentifier(context));
        values.put("app_version", TWXReaderSettings.appVersion(context));
        values.put("udid", TWXDeviceKit.getUUID(context));
        values.put("device_model", TWXDeviceKit.twxDeviceModel());
        values.put("device_type", TWXDeviceKit.twxDeviceType(context));
        values.put("os_version", Build.VERSION.RELEASE);
        values.put("platform", "android");
        // Only the language is sent, e.g. "en", without the region.
        values.put("language", Locale.getDefault().getLanguage());
        return values;
    }

    /**
     * With useCache the responses are kept in an OkHttp cache, so a request is revalidated with
     * its ETag and an unchanged answer shows as a 304 in raw().networkResponse(). Enqueued calls
     * answer on the main thread.
     */
    public static DistributionApi getDistributionApi(Context context, String projectId, boolean useCache) {
        // A new Retrofit is built on each call, over the shared clients.
        return new Retrofit.Builder()
                .baseUrl(getBase())
                .client(getClient(context, useCache))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Needle.onMainThread())
                .build()
                .create(DistributionApi.class);
    }

    /** The cached API for the streamed downloads (resource zip, download URL). */
    public static DistributionApi getDistributionBufferedApi(Context context, String projectId) {
        // Always uses the caching client.
        return getDistributionApi(context, projectId, true);
    }

    /** One cache per app cache folder: a new app (or a cleared one) starts without stale ETags. */
    private static synchronized OkHttpClient getClient(Context context, boolean useCache) {
        // The plain client is built once and shared. The caching client is derived from it and
        // shares its connections.
        if (client == null) {
            client = TWXHttpKit.getOkHttpClient(context.getApplicationContext(), true, true).build();
        }
        File dir = new File(context.getCacheDir(), "http");
        // The caching client is rebuilt when the cache folder path changes. 50L * 1024 * 1024 =
        // 52,428,800 bytes.
        if (useCache && !dir.equals(cacheDir)) {
            cacheDir = dir;
            cacheClient = client.newBuilder().cache(new Cache(dir, 50L * 1024 * 1024)).build();
        }
        // Without useCache the plain client never stores any responses.
        return useCache ? cacheClient : client;
    }

    public static Request.Builder getRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value with the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    /** A form POST of formParams to url. */
    public static Request postRequest(Context context, String url, Map<String, String> formParams, Map<String, String> headers) {
        FormBody.Builder form = new FormBody.Builder();
        // formParams must not be null; each pair is form-encoded by FormBody.
        for (Map.Entry<String, String> param : formParams.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return getRequest(url, headers).post(form.build()).build();
    }
}
