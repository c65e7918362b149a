/*
 * Holds one collection row in three forms that share the same fields: as Room stores it in the
 * "collections" table, as Gson reads it from JSON, and as it travels between Android components in
 * a Parcel. Room and Gson map the fields through the column and serialized names. writeToParcel
 * and the Parcel constructor copy the fields one by one in a fixed sequence. Room builds instances
 * with the no-argument constructor, and CREATOR rebuilds them from a Parcel. The only logic beyond
 * field access is isPurchased, which depends on the nullable free flag alone.
 */
package com.allalin.articlelibrary.data.room.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A collection of content items. is_free is kept nullable as stored.
 */
@Entity(tableName = "collections")
public class TWXCollection implements Parcelable {

    /**
     * The id column is NOT NULL, so an instance must get an id before Room can insert it.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "id") @SerializedName("id") private String id;
    @ColumnInfo(name = "collection_style_id") @SerializedName("collection_style_id") private String collectionStyleId;
    @ColumnInfo(name = "project_id") @SerializedName("project_id") private String projectId;
    @ColumnInfo(name = "name") @SerializedName("name") private String name;
    @ColumnInfo(name = "title") @SerializedName("title") private String title;
    /**
     * Boxed so that three states survive storage and parceling: true, false and null. Gson leaves
     * it null when the JSON has no is_free key.
     */
    @ColumnInfo(name = "is_free") @SerializedName("is_free") private Boolean free;
    @ColumnInfo(name = "is_most_recent") @SerializedName("is_most_recent") private boolean mostRecent;
    @ColumnInfo(name = "is_root") @SerializedName("is_root") private boolean root;
    @ColumnInfo(name = "requires_entitlements") @SerializedName("requires_entitlements") private boolean requiresEntitlements;
    @ColumnInfo(name = "product_identifier") @SerializedName("product_identifier") private String productIdentifier;
    @ColumnInfo(name = "sort_mode") @SerializedName("sort_mode") private String sortMode;
    @ColumnInfo(name = "open_collection_as") @SerializedName("open_collection_as") private String openCollectionAs;
    @ColumnInfo(name = "previous_open_collection_as") @SerializedName("previous_open_collection_as") private String previousOpenCollectionAs;
    /**
     * Gson leaves this at 0 when sort_order is missing from the JSON.
     */
    @ColumnInfo(name = "sort_order") @SerializedName("sort_order") private long sortOrder;
    @ColumnInfo(name = "purchase_title") @SerializedName("purchase_title") private String purchaseTitle;
    @ColumnInfo(name = "purchase_info") @SerializedName("purchase_info") private String purchaseInfo;
    @ColumnInfo(name = "is_offline") @SerializedName("is_offline") private boolean offline;
    @ColumnInfo(name = "is_atomic") @SerializedName("is_atomic") private boolean atomic;
    @ColumnInfo(name = "is_hamburger_menu") @SerializedName("is_hamburger_menu") private boolean hamburgerMenu;

    public TWXCollection() {
    }

    /**
     * No purchase state is stored locally, so only a free collection counts as purchased; a
     * paid one is never passed here by default.
     */
    public boolean isPurchased(Context context) {
        // Boolean.TRUE.equals never unboxes: free null or false gives false, and only true gives
        // true. The context argument is not read.
        return Boolean.TRUE.equals(free);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCollectionStyleId() { return collectionStyleId; }
    public void setCollectionStyleId(String collectionStyleId) { this.collectionStyleId = collectionStyleId; }
    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * Returns the boxed value, which may be null. Unboxing it straight into a boolean throws
     * NullPointerException, whereas isPurchased treats null as not free.
     */
    public Boolean isFree() { return free; }
    public void setFree(Boolean free) { this.free = free; }
    public boolean isMostRecent() { return mostRecent; }
    public void setMostRecent(boolean mostRecent) { this.mostRecent = mostRecent; }
    public boolean isRoot() { return root; }
    public void setRoot(boolean root) { this.root = root; }
    public boolean isRequiresEntitlements() { return requiresEntitlements; }
    public void setRequiresEntitlements(boolean requiresEntitlements) { this.requiresEntitlements = requiresEntitlements; }
    public String getProductIdentifier() { return productIdentifier; }
    public void setProductIdentifier(String productIdentifier) { this.productIdentifier = productIdentifier; }
    public String getSortMode() { return sortMode; }
    public void setSortMode(String sortMode) { this.sortMode = sortMode; }
    public String getOpenCollectionAs() { return openCollectionAs; }
    public void setOpenCollectionAs(String openCollectionAs) { this.openCollectionAs = openCollectionAs; }
    public String getPreviousOpenCollectionAs() { return previousOpenCollectionAs; }
    public void setPreviousOpenCollectionAs(String previousOpenCollectionAs) { this.previousOpenCollectionAs = previousOpenCollectionAs; }
    public long getSortOrder() { return sortOrder; }
    public void setSortOrder(long sortOrder) { this.sortOrder = sortOrder; }
    public String getPurchaseTitle() { return purchaseTitle; }
    public void setPurchaseTitle(String purchaseTitle) { this.purchaseTitle = purchaseTitle; }
    public String getPurchaseInfo() { return purchaseInfo; }
    public void setPurchaseInfo(String purchaseInfo) { this.purchaseInfo = purchaseInfo; }
    public boolean isOffline() { return offline; }
    public void setOffline(boolean offline) { this.offline = offline; }
    public boolean isAtomic() { return atomic; }
    public void setAtomic(boolean atomic) { this.atomic = atomic; }
    public boolean isHamburgerMenu() { return hamburgerMenu; }
    public void setHamburgerMenu(boolean hamburgerMenu) { this.hamburgerMenu = hamburgerMenu; }


    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. Parcel
        // stores no field names, so adding, removing or swapping a field on one side only shifts
        // every later value into the wrong field.
        dest.writeString(id);
        dest.writeString(collectionStyleId);
        dest.writeString(projectId);
        dest.writeString(name);
        dest.writeString(title);
        // writeValue tags the value with its type and also encodes null, so a null free flag is
        // restored as null rather than false.
        dest.writeValue(free);
        // Primitive booleans are written as 1 or 0, and the reader maps any non-zero int back to
        // true.
        dest.writeInt(mostRecent ? 1 : 0);
        dest.writeInt(root ? 1 : 0);
        dest.writeInt(requiresEntitlements ? 1 : 0);
        dest.writeString(productIdentifier);
        dest.writeString(sortMode);
        dest.writeString(openCollectionAs);
        dest.writeString(previousOpenCollectionAs);
        dest.writeLong(sortOrder);
        dest.writeString(purchaseTitle);
        dest.writeString(purchaseInfo);
        dest.writeInt(offline ? 1 : 0);
        dest.writeInt(atomic ? 1 : 0);
        dest.writeInt(hamburgerMenu ? 1 : 0);
    }

    @Ignore
    protected TWXCollection(Parcel in) {
        id = in.readString();
        collectionStyleId = in.readString();
        projectId = in.readString();
        name = in.readString();
        title = in.readString();
        // readValue returns Object. The cast holds because writeValue stored a Boolean or null at
        // this position.
        free = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mostRecent = in.readInt() != 0;
        root = in.readInt() != 0;
        requiresEntitlements = in.readInt() != 0;
        productIdentifier = in.readString();
        sortMode = in.readString();
        openCollectionAs = in.readString();
        previousOpenCollectionAs = in.readString();
        sortOrder = in.readLong();
        purchaseTitle = in.readString();
        purchaseInfo = in.readString();
        offline = in.readInt() != 0;
        atomic = in.readInt() != 0;
        hamburgerMenu = in.readInt() != 0;
    }

    /**
     * The Android framework looks up this static field by name to rebuild instances, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<TWXCollection> CREATOR = new Creator<TWXCollection>() {
        @Override
        public TWXCollection createFromParcel(Parcel in) {
            return new TWXCollection(in);
        }

        @Override
        public TWXCollection[] newArray(int size) {
            // Used when a typed array of collections is read from a Parcel; every slot starts as
            // null.
            return new TWXCollection[size];
        }
    };
}
