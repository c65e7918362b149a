package com.allalin.articlelibrary.data.retrofit.base;

import com.allalin.articlelibrary.kits.core.TWXLogger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result of a server call. The default bodies only log; a Retrofit response with an error status
 * becomes onFailure with the server's "error" text.
 */
public class TWXRetroCallback<T> implements Callback<T> {

    /**
     * Called only for 2xx responses; subclasses override it to use the body.
     */
    public void onResponse(int statusCode, T body) {
        TWXLogger.debug("Server response: " + statusCode);
    }

    public void onFailure(Throwable t) {
        TWXLogger.error("Server call failed", t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onResponse(response.code(), response.body());
        } else {
            // Any status outside 2xx ends up here, with the server's text as the message.
            onFailure(new RuntimeException(errorText(response)));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t);
    }

    /** The "error" of a JSON error body, else the status code and message. */
    public static String errorText(Response<?> response) {
        try {
            // The error body can be read only once. A body that is not JSON or has no "error"
            // gives e.g. "ERROR CODE:404 Not Found".
            return new JSONObject(response.errorBody().string()).getString("error");
        } catch (Exception e) {
            return "ERROR CODE:" + response.code() + " " + response.message();
        }
    }
}
