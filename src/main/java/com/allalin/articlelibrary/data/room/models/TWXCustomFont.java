/*
 * Describes one custom font, filled from the "fonts" table or from JSON. It resolves the font's
 * file by joining TWXFileKit.fontsPath(context) with fileName. isDownloaded checks that this file
 * exists, and getTypeface loads it only after that check passes. Nothing is cached in the object,
 * so the file system is consulted again on every call.
 */
package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.allalin.articlelibrary.kits.TWXFileKit;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * A custom font of the project. The resources archive installs its file, custom-fonts/&lt;file_name&gt;,
 * into TWXFileKit.fontsPath.
 */
@Entity(tableName = "fonts")
public class TWXCustomFont {

    @PrimaryKey @NonNull @ColumnInfo(name = "id") @SerializedName("id") private String id;
    @ColumnInfo(name = "project_id") @SerializedName("project_id") private String projectId;
    @ColumnInfo(name = "file_name") @SerializedName("file_name") private String fileName;
    @ColumnInfo(name = "checksum") @SerializedName("checksum") private String checksum;

    /**
     * Rebuilds the path on each call, so a font installed after this object was created is still
     * found.
     */
    private File file(Context context) {
        return new File(TWXFileKit.fontsPath(context), fileName);
    }

    public boolean isDownloaded(Context context) {
        // The null check runs first because java.io.File throws NullPointerException for a null
        // child name. A row without a file name therefore reports false instead of crashing.
        return fileName != null && file(context).exists();
    }

    /** The installed font, or null while its file is missing. */
    public Typeface getTypeface(Context context) {
        // Typeface.createFromFile runs on every call that finds the file. Callers that need the
        // font repeatedly have to keep the returned Typeface themselves.
        return isDownloaded(context) ? Typeface.createFromFile(file(context)) : null;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getChecksum() { return checksum; }
    public void setChecksum(String checksum) { this.checksum = checksum; }
}
