package com.allalin.pageslibrary.models;

import org.json.JSONObject;

/**
 * A scroll area: a frame on the page showing content of contentWidth by contentHeight.
 */
public class TWXScrollable extends TWXMediaHolder {

    public TWXScrollable(JSONObject json) {
        // A missing id stays "". "number" defaults to 0.
        super(json, json.optString("id"), json.optDouble("width", 0), json.optDouble("height", 0), 0);
        readElements(json);
    }

    /** True when the content only overflows sideways. */
    public boolean isHorizontal() {
        // A 300 x 200 frame over 900 x 200 content gives true. Content overflowing both ways gives
        // false.
        return contentWidth > width && contentHeight <= height;
    }
}
