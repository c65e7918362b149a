/*
 * Parses a slide show and its states. Each object in "states" becomes a TWXState given the
 * multistate's own width and height, so all states share one size. Flags are off by default,
 * except userInteractionAllowed, which is on unless set to false. getWidth and getHeight give that
 * size in pixels for a scale.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A slide show: one of its states is shown at a time.
 */
public class TWXMultistate extends TWXTwixlElement {

    private final List<TWXState> states = new ArrayList<>();
    private final boolean showFullscreen;
    private final boolean autoPlay;
    private final boolean userInteractionAllowed;
    private final boolean tapPlayPause;

    public TWXMultistate(JSONObject json) {
        super(json);
        final JSONArray array = json.optJSONArray("states");
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject state = array.optJSONObject(i);
            // Runs after super(json), so width and height are already read. The index i is each
            // state's fallback id, and entries that aren't objects still use up their index.
            if (state != null) states.add(new TWXState(state, i, width, height));
        }
        this.showFullscreen = json.optBoolean("showFullscreen", false);
        this.autoPlay = json.optBoolean("autoPlay", false);
        this.userInteractionAllowed = json.optBoolean("userInteractionAllowed", true);
        this.tapPlayPause = json.optBoolean("tapPlayPause", false);
    }

    public List<TWXState> getStates() {
        return states;
    }

    public boolean isShowFullscreen() {
        return showFullscreen;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isUserInteractionAllowed() {
        return userInteractionAllowed;
    }

    public boolean isTapPlayPause() {
        return tapPlayPause;
    }

    /**
     * Rounds to the nearest pixel: a width of 300 at scale 0.333 gives 99.9, which rounds to 100.
     */
    public int getWidth(double scale) {
        return (int) Math.round(width * scale);
    }

    public int getHeight(double scale) {
        return (int) Math.round(height * scale);
    }
}
