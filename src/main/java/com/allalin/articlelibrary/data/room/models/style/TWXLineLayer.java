package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * A layer drawing a line on one side ("left", "right", "top" or "bottom").
 */
public class TWXLineLayer extends TWXBaseLayer {

    /**
     * Null when missing; unbox only after a null check.
     */
    @SerializedName("line_width")
    private Double lineWidth;
    /**
     * Picks the side the line is drawn on. The inherited position places the layer itself.
     */
    @SerializedName("line_position")
    private String linePosition;
    @SerializedName("line_color")
    private TWXColor lineColor;

    public Double getLineWidth() {
        return lineWidth;
    }

    public String getLinePosition() {
        return linePosition;
    }

    public TWXColor getLineColor() {
        return lineColor;
    }
}
