package com.allalin.articlelibrary.data.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the online search: the ids of the matching content items.
 */
public class SearchModel {
    /**
     * Stays null when the answer has no "items" key.
     */
    @SerializedName("items")
    public List<String> items;
}
