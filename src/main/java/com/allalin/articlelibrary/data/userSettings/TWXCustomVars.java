package com.allalin.articlelibrary.data.userSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom variables set by tp-set-custom-vars links, kept per project. They are sent as custom_*
 * values with the application call.
 */
public class TWXCustomVars {

    /**
     * Created eagerly and holds no state; all values live in the preferences files.
     */
    private static final TWXCustomVars INSTANCE = new TWXCustomVars();

    private TWXCustomVars() {
    }

    public static TWXCustomVars getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences(Context context, String projectId) {
        // One file per project keeps their values apart; a null projectId gives the file
        // "TWXCustomVars.null".
        return context.getSharedPreferences("TWXCustomVars." + projectId, Context.MODE_PRIVATE);
    }

    /** Stores each query parameter of the link, replacing values of the same name. */
    public void process(Context context, Uri uri, String projectId) {
        SharedPreferences.Editor editor = preferences(context, projectId).edit();
        // A name repeated in the query keeps only its first value, since getQueryParameter returns
        // the first.
        for (String key : uri.getQueryParameterNames()) {
            editor.putString(key, uri.getQueryParameter(key));
        }
        // apply writes to disk later but updates the in-memory copy at once, so an all() right
        // after sees the values.
        editor.apply();
    }

    /** All stored values of the project; empty when none. */
    public Map<String, String> all(Context context, String projectId) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences(context, projectId).getAll().entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return values;
    }
}
