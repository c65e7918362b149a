/*
 * Receives the whole "application" payload in one Gson parse. The project, the entitlement token
 * and each list of related rows land in their own public fields, so the caller can save each part
 * separately.
 */
package com.allalin.articlelibrary.data.room.models.relation;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the server's "application" answer: the project and everything it holds.
 */
public class TWXProjectWithRelations {

    @SerializedName("project")
    public TWXProject project;
    /**
     * Null when the payload has no "entitlements" object, in which case there is also no token to
     * read.
     */
    @SerializedName("entitlements")
    public TWXEntitlements entitlements;
    /**
     * These list fields are left null, not empty, when their key is missing from the JSON.
     */
    @SerializedName("durations")
    public List<TWXDuration> durations;
    @SerializedName("fonts")
    public List<TWXCustomFont> fonts;
    @SerializedName("collection_styles")
    public List<TWXCollectionStyle> collectionStyles;
    @SerializedName("collections")
    public List<TWXCollection> collections;
    @SerializedName("item_styles")
    public List<TWXItemStyle> itemStyles;
    @SerializedName("items")
    public List<TWXContentItem> items;

    /** The reader's entitlement token as the server knows it; null when not signed in. */
    public static class TWXEntitlements {

        /**
         * Stays null when "entitlements" has no "token" key.
         */
        @SerializedName("token")
        private String token;

        public String getToken() {
            return token;
        }
    }
}
