/*
 * Style data of one text line, filled from JSON by Gson through the serialized names and read only
 * through getters. Keys missing from the JSON leave the booleans false, the object fields and the
 * boxed border width null, and the line height at its initialiser.
 */
package com.allalin.articlelibrary.data.room.models.style;

import com.google.gson.annotations.SerializedName;

/**
 * Look of a text line: transform, colours, border, font, alignment and line height.
 */
public class TWXTextStyle {

    /** "uppercase", "lowercase" or "titlecase". */
    @SerializedName("text_transform")
    private String textTransform;
    @SerializedName("background_color")
    private TWXColor backgroundColor;
    @SerializedName("border_color")
    private TWXColor borderColor;
    /**
     * Boxed, so a missing border width reads as null rather than 0, and callers must check it
     * before unboxing.
     */
    @SerializedName("border_width")
    private Double borderWidth;
    /**
     * The four border flags choose which sides get a border; each is false when its key is absent.
     */
    @SerializedName("has_left_border")
    private boolean hasLeftBorder;
    @SerializedName("has_right_border")
    private boolean hasRightBorder;
    @SerializedName("has_top_border")
    private boolean hasTopBorder;
    @SerializedName("has_bottom_border")
    private boolean hasBottomBorder;
    @SerializedName("text_color")
    private TWXColor textColor;
    @SerializedName("font")
    private TWXFont font;
    /** "left", "right", "center" or "justify". */
    @SerializedName("text_alignment")
    private String textAlignment;
    /**
     * Gson keeps this initialiser when the key is absent, because the class has a no-argument
     * constructor, so an unstyled line gets a line height of 1.
     */
    @SerializedName("line_height_multiple")
    private double lineHeightMultiple = 1;

    public String getTextTransform() {
        return textTransform;
    }

    public TWXColor getBackgroundColor() {
        return backgroundColor;
    }

    public TWXColor getBorderColor() {
        return borderColor;
    }

    /**
     * May return null; see the field.
     */
    public Double getBorderWidth() {
        return borderWidth;
    }

    public boolean isHasLeftBorder() {
        return hasLeftBorder;
    }

    public boolean isHasRightBorder() {
        return hasRightBorder;
    }

    public boolean isHasTopBorder() {
        return hasTopBorder;
    }

    public boolean isHasBottomBorder() {
        return hasBottomBorder;
    }

    public TWXColor getTextColor() {
        return textColor;
    }

    public TWXFont getFont() {
        return font;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public double getLineHeightMultiple() {
        return lineHeightMultiple;
    }
}
