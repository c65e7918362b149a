/*
 * Describes how a collection screen is laid out and coloured, in three forms: a row of the
 * "collection_styles" table, JSON read by Gson, and a Parcel passed between components. It has no
 * logic. Room and Gson fill the fields through the no-argument constructor and the column and
 * serialized names. writeToParcel and the Parcel constructor copy each field in one shared
 * sequence. Colour and direction values stay as plain text, and nothing in this class parses or
 * checks them.
 */
package com.allalin.articlelibrary.data.room.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * Look of a collection screen: colours (hex text), scroll direction ("horizontal" or
 * "vertical"), paddings and spacings in dp, number of columns.
 */
@Entity(tableName = "collection_styles")
public class TWXCollectionStyle implements Parcelable {

    /**
     * The id column is NOT NULL, so a style needs an id before Room can insert it.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "id") @SerializedName("id") private String id;
    @ColumnInfo(name = "project_id") @SerializedName("project_id") private String projectId;
    @ColumnInfo(name = "background_color") @SerializedName("background_color") private String backgroundColor;
    @ColumnInfo(name = "text_color") @SerializedName("text_color") private String textColor;
    /**
     * Any string is accepted here, with no check against the two documented values, and null is
     * stored and parceled as null.
     */
    @ColumnInfo(name = "scroll_direction") @SerializedName("scroll_direction") private String scrollDirection;
    /**
     * Paddings are floats so that fractional dp values survive, unlike the spacings below, which
     * are whole ints.
     */
    @ColumnInfo(name = "padding_top") @SerializedName("padding_top") private float paddingTop;
    @ColumnInfo(name = "padding_bottom") @SerializedName("padding_bottom") private float paddingBottom;
    @ColumnInfo(name = "padding_left") @SerializedName("padding_left") private float paddingLeft;
    @ColumnInfo(name = "padding_right") @SerializedName("padding_right") private float paddingRight;
    @ColumnInfo(name = "spacing_horizontal") @SerializedName("spacing_horizontal") private int spacingHorizontal;
    @ColumnInfo(name = "spacing_vertical") @SerializedName("spacing_vertical") private int spacingVertical;
    /**
     * Gson leaves this at 0 when number_of_columns is missing from the JSON, so a reader can see 0
     * here.
     */
    @ColumnInfo(name = "number_of_columns") @SerializedName("number_of_columns") private int numberOfColumns;
    @ColumnInfo(name = "show_scrollbars") @SerializedName("show_scrollbars") private boolean showScrollbars;
    @ColumnInfo(name = "allow_swiping_in_detail_view") @SerializedName("allow_swiping_in_detail_view") private boolean allowSwipingInDetailView;

    public TWXCollectionStyle() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getScrollDirection() { return scrollDirection; }
    public void setScrollDirection(String scrollDirection) { this.scrollDirection = scrollDirection; }
    public float getPaddingTop() { return paddingTop; }
    public void setPaddingTop(float paddingTop) { this.paddingTop = paddingTop; }
    public float getPaddingBottom() { return paddingBottom; }
    public void setPaddingBottom(float paddingBottom) { this.paddingBottom = paddingBottom; }
    public float getPaddingLeft() { return paddingLeft; }
    public void setPaddingLeft(float paddingLeft) { this.paddingLeft = paddingLeft; }
    public float getPaddingRight() { return paddingRight; }
    public void setPaddingRight(float paddingRight) { this.paddingRight = paddingRight; }
    public int getSpacingHorizontal() { return spacingHorizontal; }
    public void setSpacingHorizontal(int spacingHorizontal) { this.spacingHorizontal = spacingHorizontal; }
    public int getSpacingVertical() { return spacingVertical; }
    public void setSpacingVertical(int spacingVertical) { this.spacingVertical = spacingVertical; }
    public int getNumberOfColumns() { return numberOfColumns; }
    public void setNumberOfColumns(int numberOfColumns) { this.numberOfColumns = numberOfColumns; }
    public boolean isShowScrollbars() { return showScrollbars; }
    public void setShowScrollbars(boolean showScrollbars) { this.showScrollbars = showScrollbars; }
    public boolean isAllowSwipingInDetailView() { return allowSwipingInDetailView; }
    public void setAllowSwipingInDetailView(boolean allowSwipingInDetailView) { this.allowSwipingInDetailView = allowSwipingInDetailView; }


    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes follow the field declaration order, and the Parcel constructor reads in the same
        // order. Changing one method without the other shifts every later value, for example a
        // float bit pattern read back as an int.
        dest.writeString(id);
        dest.writeString(projectId);
        dest.writeString(backgroundColor);
        dest.writeString(textColor);
        dest.writeString(scrollDirection);
        // writeFloat and readFloat keep the exact float bits, so dp values with fractions
        // round-trip unchanged.
        dest.writeFloat(paddingTop);
        dest.writeFloat(paddingBottom);
        dest.writeFloat(paddingLeft);
        dest.writeFloat(paddingRight);
        dest.writeInt(spacingHorizontal);
        dest.writeInt(spacingVertical);
        dest.writeInt(numberOfColumns);
        // Booleans go out as 1 or 0 and come back as true for any non-zero int.
        dest.writeInt(showScrollbars ? 1 : 0);
        dest.writeInt(allowSwipingInDetailView ? 1 : 0);
    }

    @Ignore
    protected TWXCollectionStyle(Parcel in) {
        id = in.readString();
        projectId = in.readString();
        backgroundColor = in.readString();
        textColor = in.readString();
        scrollDirection = in.readString();
        paddingTop = in.readFloat();
        paddingBottom = in.readFloat();
        paddingLeft = in.readFloat();
        paddingRight = in.readFloat();
        spacingHorizontal = in.readInt();
        spacingVertical = in.readInt();
        numberOfColumns = in.readInt();
        showScrollbars = in.readInt() != 0;
        allowSwipingInDetailView = in.readInt() != 0;
    }

    /**
     * The framework finds this field by its name, so it must stay public, static and called
     * CREATOR.
     */
    public static final Creator<TWXCollectionStyle> CREATOR = new Creator<TWXCollectionStyle>() {
        @Override
        public TWXCollectionStyle createFromParcel(Parcel in) {
            return new TWXCollectionStyle(in);
        }

        @Override
        public TWXCollectionStyle[] newArray(int size) {
            return new TWXCollectionStyle[size];
        }
    };
}
