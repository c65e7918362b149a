/*
 * Base of every parsed page element: holds the id and frame that all subclasses use. The values
 * are passed in directly or read from the JSON "id", "x", "y", "width" and "height", which default
 * to empty and 0. readElements is the shared factory that TWXMediaHolder uses to turn an
 * "elements" array into typed elements. Scrollables and multistate states call it again for their
 * own children, so the tree is read depth first.
 */
package com.allalin.pageslibrary.models;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of every page element: an id and a frame (x, y, width, height) in page points.
 */
public abstract class TWXTwixlElement {

    protected final String id;
    protected final double x;
    protected final double y;
    protected final double width;
    protected final double height;

    protected TWXTwixlElement(String id, double x, double y, double width, double height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    protected TWXTwixlElement(JSONObject json) {
        this(json.optString("id"), json.optDouble("x", 0), json.optDouble("y", 0), json.optDouble("width", 0), json.optDouble("height", 0));
    }

    public String getId() {
        return id;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** The frame in the parent's content, in points. */
    public RectF getFrame() {
        // Converts the doubles to floats and the size to right and bottom edges: x 10 with width
        // 100 gives left 10 and right 110.
        return new RectF((float) x, (float) y, (float) (x + width), (float) (y + height));
    }

    /** Reads the "elements" array of a holder by "type"; unknown types are skipped. */
    static List<TWXTwixlElement> readElements(JSONArray array) {
        final List<TWXTwixlElement> elements = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject json = array.optJSONObject(i);
            if (json == null) continue;
            // Matching ignores case, so "Button" and "BUTTON" both match. Locale.ROOT keeps the
            // lowercasing the same whatever the device language is. A missing type reads as the
            // empty string and falls to default.
            switch (json.optString("type").toLowerCase(Locale.ROOT)) {
                case "button":
                    elements.add(new TWXButton(json));
                    break;
                case "movie":
                    elements.add(new TWXMovie(json));
                    break;
                case "sound":
                    elements.add(new TWXSound(json));
                    break;
                case "webviewer":
                    elements.add(new TWXWebviewer(json));
                    break;
                case "multistate":
                    elements.add(new TWXMultistate(json));
                    break;
                case "scrollable":
                    elements.add(new TWXScrollable(json));
                    break;
                case "imagesequence":
                    elements.add(new TWXImageSequence(json));
                    break;
                // Unknown or missing types are dropped, so the returned list can be shorter than
                // the array.
                default:
                    break;
            }
        }
        return elements;
    }
}
