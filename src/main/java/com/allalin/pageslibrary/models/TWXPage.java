package com.allalin.pageslibrary.models;

import com.allalin.pageslibrary.models.background.TWXTumb;

import org.json.JSONObject;

/**
 * One page of an article: its thumbnail, its background tiles and its elements.
 */
public class TWXPage extends TWXMediaHolder {

    private final String full;

    public TWXPage(JSONObject json, int index) {
        // The id defaults to the page's position in "pages", and the same index is the default
        // "number".
        super(json, json.optString("id", String.valueOf(index)), json.optDouble("width", 0), json.optDouble("height", 0), index);
        this.full = json.optString("full");
        // The thumbnail is added before readElements, so it lies under the tiles. It reads the
        // content size, which super has already set.
        elements.add(new TWXTumb(this));
        readElements(json);
    }

    /** The page's "…_full.pdf" file. */
    public String getFull() {
        return full;
    }
}
