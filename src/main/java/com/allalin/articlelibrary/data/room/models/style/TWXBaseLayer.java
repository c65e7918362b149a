package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * What every layer of an item style has: where it sits in the cell and how much of it it takes.
 */
public class TWXBaseLayer {

    @SerializedName("position")
    private String position;
    /**
     * Primitive, so a missing "relative_size" reads as 0.
     */
    @SerializedName("relative_size")
    private double relativeSize;
    @SerializedName("background_color")
    private TWXColor backgroundColor;
    /**
     * Null when absent; inside it, each side may also be null.
     */
    @SerializedName("padding")
    private TWXInsets padding;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public double getRelativeSize() {
        return relativeSize;
    }

    public TWXColor getBackgroundColor() {
        return backgroundColor;
    }

    public TWXInsets getPadding() {
        return padding;
    }
}
