package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * A colour as hex text (with or without '#') and an alpha from 0 to 1.
 */
public class TWXColor {

    /**
     * May be null when the JSON has no "hex".
     */
    @SerializedName("hex")
    private String hex;
    /**
     * A JSON without "alpha" keeps 1, which is opaque, because Gson runs the default constructor
     * first.
     */
    @SerializedName("alpha")
    private double alpha = 1;

    public String getHex() {
        return hex;
    }

    public double getAlpha() {
        return alpha;
    }
}
