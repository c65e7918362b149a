/*
 * Table of contents templates of an item, mapped by Gson from JSON and changeable through setters.
 * The title and the subtitle each pair a text with the transform applied to it. Any key missing
 * from the JSON leaves its field null.
 */
package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * Title and subtitle templates of an item in the table of contents, with their text transforms.
 */
public class TWXTocStyle {

    @SerializedName("id")
    private String id;
    @SerializedName("toc_title_text")
    private String tocTitleText;
    /**
     * The transform for the title text; it is kept apart from the text so the template stays as
     * given.
     */
    @SerializedName("toc_title_text_transform")
    private String tocTitleTextTransform;
    @SerializedName("toc_subtitle_text")
    private String tocSubtitleText;
    @SerializedName("toc_subtitle_text_transform")
    private String tocSubtitleTextTransform;

    public String getId() {
        return id;
    }

    /**
     * The only way to change the id after parsing; every field has a plain setter with no checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTocTitleText() {
        return tocTitleText;
    }

    public void setTocTitleText(String tocTitleText) {
        this.tocTitleText = tocTitleText;
    }

    public String getTocTitleTextTransform() {
        return tocTitleTextTransform;
    }

    public void setTocTitleTextTransform(String tocTitleTextTransform) {
        this.tocTitleTextTransform = tocTitleTextTransform;
    }

    public String getTocSubtitleText() {
        return tocSubtitleText;
    }

    public void setTocSubtitleText(String tocSubtitleText) {
        this.tocSubtitleText = tocSubtitleText;
    }

    public String getTocSubtitleTextTransform() {
        return tocSubtitleTextTransform;
    }

    /**
     * Accepts null, which leaves the subtitle without a transform.
     */
    public void setTocSubtitleTextTransform(String tocSubtitleTextTransform) {
        this.tocSubtitleTextTransform = tocSubtitleTextTransform;
    }
}
