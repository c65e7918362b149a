package com.allalin.articlelibrary.kits;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers JavaScript requests of article pages.
 */
public final class TWXJavaScriptKit {

    private TWXJavaScriptKit() {
    }

    /**
     * Answers "tp-device-info://callbackName" by calling callbackName in the page with the device
     * and app info as a JSON object.
     */
    public static void runGetDeviceInfo(Uri uri, WebView view, String uuid, String appVersion, String appIdentifier, String entitlementToken) throws JSONException {
        // JSONObject.put with a null value removes the key, so a null argument leaves that field
        // out of the object.
        JSONObject info = new JSONObject()
                .put("udid", uuid)
                .put("app_version", appVersion)
                .put("app_id", appIdentifier)
                .put("entitlement_token", entitlementToken);
        // The URI host names the page function to call. The JSON text is its only argument, and
        // the script's result is ignored.
        view.evaluateJavascript(uri.getHost() + "(" + info + ");", null);
    }
}
