package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a text layer; its text may hold {key} tokens of the item's text library.
 */
public class TWXTextLine {

    /**
     * Null when the JSON has no "text" field; {key} tokens are kept here as written.
     */
    @SerializedName("text")
    private String text;
    @SerializedName("layout")
    private TWXTextLayout layout;
    @SerializedName("style")
    private TWXTextStyle style;

    public String getText() {
        return text;
    }

    public TWXTextLayout getLayout() {
        return layout;
    }

    public TWXTextStyle getStyle() {
        return style;
    }
}
