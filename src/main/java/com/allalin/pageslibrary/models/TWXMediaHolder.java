package com.allalin.pageslibrary.models;

import com.allalin.pageslibrary.models.background.TWXBackgroundImage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that holds elements (page, state, scrollable): its background file "url" is cut into
 * tiles of SPLIT points that come first in the element list, then its own elements in z-order.
 */
public abstract class TWXMediaHolder extends TWXTwixlElement {

    /**
     * Tile edge in content points: content of 1200 x 800 gives 3 x 2 tiles.
     */
    private static final int SPLIT = 512;

    protected final String url;
    protected final int number;
    protected final double contentWidth;
    protected final double contentHeight;
    protected final List<TWXTwixlElement> elements = new ArrayList<>();

    /**
     * x and y come from the json, width and height from the caller. "number" and the content size
     * fall back to the caller's number and to width and height.
     */
    protected TWXMediaHolder(JSONObject json, String id, double width, double height, int number) {
        super(id, json.optDouble("x", 0), json.optDouble("y", 0), width, height);
        this.url = json.optString("url");
        this.number = json.optInt("number", number);
        this.contentWidth = json.optDouble("contentWidth", width);
        this.contentHeight = json.optDouble("contentHeight", height);
    }

    /** Adds the background tiles (one tile without parent when there is no "url") and the elements. */
    protected void readElements(JSONObject json) {
        // Without a file, one parentless tile covers the whole content, its split being the larger
        // side rounded up: 768 x 1024 gives 1024.
        if (url.isEmpty()) {
            elements.add(new TWXBackgroundImage(null, id + "_bg", 0, 0, 1, 1, (int) Math.ceil(Math.max(contentWidth, contentHeight)), contentWidth, contentHeight));
        } else {
            // The max with 1 keeps at least one tile when the content size is 0 or negative.
            final int horizontalTimes = Math.max(1, (int) Math.ceil(contentWidth / SPLIT));
            final int verticalTimes = Math.max(1, (int) Math.ceil(contentHeight / SPLIT));
            // Tiles are added row by row, left to right. The id suffix is column first, then row.
            for (int row = 0; row < verticalTimes; row++) {
                for (int column = 0; column < horizontalTimes; column++) {
                    elements.add(new TWXBackgroundImage(this, id + "_bg_" + column + "_" + row, column, row, horizontalTimes, verticalTimes, SPLIT, contentWidth, contentHeight));
                }
            }
        }
        // Tiles go in before the elements, so they lie lowest in z-order. A second call would add
        // everything again.
        elements.addAll(readElements(json.optJSONArray("elements")));
    }

    public List<TWXTwixlElement> getElements() {
        return elements;
    }

    public String getUrl() {
        return url;
    }

    /** 0-based page of the background file. */
    public int getNumber() {
        return number;
    }

    public double getContentWidth() {
        return contentWidth;
    }

    public double getContentHeight() {
        return contentHeight;
    }

    public double getContentW(double scale) {
        return contentWidth * scale;
    }

    public double getContentH(double scale) {
        return contentHeight * scale;
    }
}
