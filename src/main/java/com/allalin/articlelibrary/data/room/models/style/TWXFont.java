package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * The font of a text style: a custom font id, or a system font name such as "bold-italic", and a
 * size in sp.
 */
public class TWXFont {

    @SerializedName("id")
    private String id;
    /**
     * Boxed, so a missing size is null and stays apart from 0.
     */
    @SerializedName("size")
    private Double size;

    public String getId() {
        return id;
    }

    public Double getSize() {
        return size;
    }
}
