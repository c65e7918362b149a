package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class TWXHttpKit {

    private TWXHttpKit() {
    }

    public static boolean isReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means a network link exists, not that the server answers.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A client builder for the sign-in and download calls. longTimeouts gives 30 s to connect and
     * 60 s to read; logging writes each call and its status code to the debug log.
     */
    public static OkHttpClient.Builder getOkHttpClient(Context context, boolean longTimeouts, boolean logging) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Without longTimeouts, OkHttp's defaults of 10 s apply.
        if (longTimeouts) {
            builder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS);
        }
        if (logging) {
            // An application interceptor logs each call once, with its final status; a call that
            // throws is not logged.
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                Response response = chain.proceed(request);
                TWXLogger.debug(request.method() + " " + request.url() + " -> " + response.code());
                return response;
            });
        }
        // The builder is returned, not a client, so callers can add more settings before build().
        return builder;
    }
}
