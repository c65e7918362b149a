/*
 * Reads where an image sequence's frames come from and how fast they play. Missing values fall
 * back to "png" frames, a count of 1 and 10 frames a second, so a JSON object with only a basepath
 * still describes one frame.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONObject;

/**
 * Frames {@code <basepath>_000.<format>} … played at fps frames a second.
 */
public class TWXImageSequence extends TWXTwixlElement {

    private final String basepath;
    private final String format;
    private final int count;
    private final double fps;

    public TWXImageSequence(JSONObject json) {
        super(json);
        this.basepath = json.optString("basepath");
        this.format = json.optString("format", "png");
        this.count = json.optInt("count", 1);
        this.fps = json.optDouble("fps", 10);
    }

    public String getBasepath() {
        return basepath;
    }

    public String getFormat() {
        return format;
    }

    public int getCount() {
        return count;
    }

    public double getFps() {
        return fps;
    }
}
