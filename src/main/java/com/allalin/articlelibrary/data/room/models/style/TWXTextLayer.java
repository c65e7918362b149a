/*
 * Adds only the text lines to the base-layer placement.
 */
package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A layer of text lines.
 */
public class TWXTextLayer extends TWXBaseLayer {

    /**
     * Null when the JSON has no "text_lines" key.
     */
    @SerializedName("text_lines")
    private List<TWXTextLine> textLines;

    public List<TWXTextLine> getTextLines() {
        return textLines;
    }
}
