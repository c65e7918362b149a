package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * A layer showing one image of the item's image library.
 */
public class TWXImageLayer extends TWXBaseLayer {

    /** Key into the content item's image library, e.g. "cover". */
    @SerializedName("image")
    private String image;
    /** "scaleAspectFill", "scaleToFill" or "scaleAspectFit". */
    @SerializedName("content_mode")
    private String contentMode;

    public String getImage() {
        return image;
    }

    /**
     * Returned as sent; nothing here checks it against the three modes.
     */
    public String getContentMode() {
        return contentMode;
    }
}
