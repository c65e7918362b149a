/*
 * Placement options for one text line, read from JSON. The insets and the line count may each be
 * null.
 */
package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * Placement of a text line; 0 or no number of lines means unlimited.
 */
public class TWXTextLayout {

    @SerializedName("padding")
    private TWXInsets padding;
    @SerializedName("margins")
    private TWXInsets margins;
    /**
     * Both centring flags are primitive, so they are false when their keys are absent.
     */
    @SerializedName("center_horizontally")
    private boolean centerHorizontally;
    @SerializedName("center_vertically")
    private boolean centerVertically;
    /**
     * Boxed so that a missing key leaves null. Callers must handle null before unboxing.
     */
    @SerializedName("number_of_lines")
    private Integer numberOfLines;

    public TWXInsets getPadding() {
        return padding;
    }

    public TWXInsets getMargins() {
        return margins;
    }

    public boolean getCenterHorizontally() {
        return centerHorizontally;
    }

    public boolean getCenterVertically() {
        return centerVertically;
    }

    public Integer getNumberOfLines() {
        return numberOfLines;
    }
}
