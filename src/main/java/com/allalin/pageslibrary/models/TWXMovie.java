/*
 * Reads a movie element's file and its playback flags from JSON. Controls are shown unless
 * "showControls" is false, and every other flag is off unless set. When TWXButtonViewHolder is
 * bound to a movie, it draws a play icon on black and passes the movie to the listener's
 * onFullscreenClicked on tap.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONObject;

/**
 * A movie played in its frame, or full screen from a button when playFullscreen is set.
 */
public class TWXMovie extends TWXTwixlElement {

    private final String url;
    private final boolean playFullscreen;
    private final boolean showControls;
    private final boolean returnToPosterFrame;
    private final boolean loop;
    private final boolean autoplay;

    public TWXMovie(JSONObject json) {
        super(json);
        this.url = json.optString("url");
        this.playFullscreen = json.optBoolean("playFullscreen", false);
        this.showControls = json.optBoolean("showControls", true);
        this.returnToPosterFrame = json.optBoolean("returnToPosterFrame", false);
        this.loop = json.optBoolean("loop", false);
        this.autoplay = json.optBoolean("autoplay", false);
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlayFullscreen() {
        return playFullscreen;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public boolean isReturnToPosterFrame() {
        return returnToPosterFrame;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isAutoplay() {
        return autoplay;
    }
}
