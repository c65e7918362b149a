package com.allalin.pageslibrary.models;

import org.json.JSONObject;

/**
 * One state of a multistate, as large as the multistate.
 */
public class TWXState extends TWXMediaHolder {

    private final String full;

    public TWXState(JSONObject json, int index, double width, double height) {
        // The json's own width and height are ignored for the multistate's size. Default ids are
        // indexes, so they repeat across multistates.
        super(json, json.optString("id", String.valueOf(index)), width, height, 0);
        this.full = json.optString("full");
        readElements(json);
    }

    /** The source used when the multistate is shown full screen. */
    public String getFull() {
        return full;
    }
}
