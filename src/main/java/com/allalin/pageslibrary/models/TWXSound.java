/*
 * Reads a sound element's file name and whether it starts by itself. "auto" is off when missing.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONObject;

/**
 * A sound, started by itself when "auto" is set.
 */
public class TWXSound extends TWXTwixlElement {

    private final String url;
    private final boolean auto;

    public TWXSound(JSONObject json) {
        super(json);
        this.url = json.optString("url");
        this.auto = json.optBoolean("auto", false);
    }

    public String getUrl() {
        return url;
    }

    public boolean isAuto() {
        return auto;
    }
}
