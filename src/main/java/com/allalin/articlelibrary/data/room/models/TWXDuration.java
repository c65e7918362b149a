/*
 * Holds one paywall duration as a Room row in "durations" and as a Gson object. Each column name
 * and JSON key are the same string, so a server record can be inserted as it is. The class has no
 * behaviour beyond its accessors.
 */
package com.allalin.articlelibrary.data.room.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A subscription duration offered on the paywall, sold under its product identifier.
 */
@Entity(tableName = "durations")
public class TWXDuration {

    /**
     * The only non-null field. Room needs a value for the primary key before insert, and a second
     * row with the same id collides with the first.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "id") @SerializedName("id") private String id;
    @ColumnInfo(name = "project_id") @SerializedName("project_id") private String projectId;
    @ColumnInfo(name = "product_identifier") @SerializedName("product_identifier") private String productIdentifier;
    @ColumnInfo(name = "title") @SerializedName("title") private String title;
    @ColumnInfo(name = "summary") @SerializedName("summary") private String summary;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public String getProductIdentifier() { return productIdentifier; }
    public void setProductIdentifier(String productIdentifier) { this.productIdentifier = productIdentifier; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
}
