/*
 * Models one collection-cell style, stored as a Room row in "item_styles" and read from JSON under
 * the same keys. The spans and row height are plain numbers. The colour, the four layer lists and
 * the table-of-contents style are object values that Room can only store through type converters.
 * transformString is the only behaviour: it applies a case transform named by a string to a piece
 * of text. It implements TWXIStyle.
 */
package com.allalin.articlelibrary.data.room.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.style.TWXColor;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle;
import com.allalin.articlelibrary.util.categories.TWXString;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Look of a collection cell: its size in grid spans and its layers; the layers are stored as
 * JSON through the converters.
 */
@Entity(tableName = "item_styles")
public class TWXItemStyle implements TWXIStyle {

    /**
     * Primary key, and must not be null on insert.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "id") @SerializedName("id") private String id;
    /**
     * The column and JSON key are spelled "coll_span" while the field is colSpan. Queries and
     * server payloads must use the "coll_span" spelling.
     */
    @ColumnInfo(name = "coll_span") @SerializedName("coll_span") private double colSpan;
    @ColumnInfo(name = "project_id") @SerializedName("project_id") private String projectId;
    /**
     * Like colSpan, this is a double, so a style whose JSON has no "row_span" key keeps 0.
     */
    @ColumnInfo(name = "row_span") @SerializedName("row_span") private double rowSpan;
    /**
     * Stays 0 when the JSON lacks "row_height", because it is a primitive.
     */
    @ColumnInfo(name = "row_height") @SerializedName("row_height") private double rowHeight;
    /**
     * Null when the JSON has no "background_color" object.
     */
    @ColumnInfo(name = "background_color") @SerializedName("background_color") private TWXColor backgroundColor;
    /**
     * These list fields stay null, not empty, when their key is absent. Code that iterates them
     * has to check for null.
     */
    @ColumnInfo(name = "image_layers") @SerializedName("image_layers") private List<TWXImageLayer> imageLayers;
    @ColumnInfo(name = "text_layers") @SerializedName("text_layers") private List<TWXTextLayer> textLayers;
    @ColumnInfo(name = "line_layers") @SerializedName("line_layers") private List<TWXLineLayer> lineLayers;
    /**
     * Status layers reuse TWXTextLayer, so they carry the same text lines and base-layer placement
     * as textLayers.
     */
    @ColumnInfo(name = "status_layers") @SerializedName("status_layers") private List<TWXTextLayer> statusLayers;
    /**
     * Object-valued column, so it needs a converter in the same way as the layer lists.
     */
    @ColumnInfo(name = "toc_style") @SerializedName("toc_style") private TWXTocStyle tocStyle;

    /** Applies "uppercase", "lowercase" or "titlecase"; any other transform leaves the text as is. */
    public String transformString(String text, String transform) {
        // A null text or transform returns the text unchanged. For example, (null, "uppercase")
        // gives null and ("Abc", null) gives "Abc".
        if (text == null || transform == null) {
            return text;
        }
        // Matching is exact and case-sensitive. "Uppercase" falls to default and returns the text
        // untouched, while "uppercase" turns "news feed" into "NEWS FEED" using the default
        // locale.
        switch (transform) {
            case "uppercase":
                return text.toUpperCase();
            case "lowercase":
                return text.toLowerCase();
            case "titlecase":
                // Title casing is delegated to TWXString.toTitleCase rather than done here.
                return TWXString.toTitleCase(text);
            default:
                return text;
        }
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public double getColSpan() { return colSpan; }
    public void setColSpan(double colSpan) { this.colSpan = colSpan; }
    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public double getRowSpan() { return rowSpan; }
    public void setRowSpan(double rowSpan) { this.rowSpan = rowSpan; }
    public double getRowHeight() { return rowHeight; }
    public void setRowHeight(double rowHeight) { this.rowHeight = rowHeight; }
    public TWXColor getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(TWXColor backgroundColor) { this.backgroundColor = backgroundColor; }
    public List<TWXImageLayer> getImageLayers() { return imageLayers; }
    public void setImageLayers(List<TWXImageLayer> imageLayers) { this.imageLayers = imageLayers; }
    public List<TWXTextLayer> getTextLayers() { return textLayers; }
    public void setTextLayers(List<TWXTextLayer> textLayers) { this.textLayers = textLayers; }
    public List<TWXLineLayer> getLineLayers() { return lineLayers; }
    public void setLineLayers(List<TWXLineLayer> lineLayers) { this.lineLayers = lineLayers; }
    public List<TWXTextLayer> getStatusLayers() { return statusLayers; }
    public void setStatusLayers(List<TWXTextLayer> statusLayers) { this.statusLayers = statusLayers; }
    public TWXTocStyle getTocStyle() { return tocStyle; }
    public void setTocStyle(TWXTocStyle tocStyle) { this.tocStyle = tocStyle; }
}
