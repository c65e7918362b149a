/*
 * Four optional edge sizes read from JSON and used by layers and text layouts.
 */
package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * Paddings or margins in dp; a missing side is null.
 */
public class TWXInsets {

    /**
     * Boxed Double lets callers tell an absent side from an explicit 0.
     */
    @SerializedName("left")
    private Double left;
    @SerializedName("right")
    private Double right;
    @SerializedName("top")
    private Double top;
    @SerializedName("bottom")
    private Double bottom;

    public Double getLeft() {
        return left;
    }

    public Double getRight() {
        return right;
    }

    public Double getTop() {
        return top;
    }

    public Double getBottom() {
        return bottom;
    }
}
