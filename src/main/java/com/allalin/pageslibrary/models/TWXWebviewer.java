/*
 * Reads a web view element's url and display flags from JSON. Interaction is allowed unless
 * "userInteractionAllowed" is false, while transparency and inline links are off by default.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONObject;

/**
 * A web view (or, by url suffix, an inline .pdf or .mp4) in its frame.
 */
public class TWXWebviewer extends TWXTwixlElement {

    private final String url;
    private final boolean transparent;
    private final boolean userInteractionAllowed;
    private final boolean openLinksInline;
    /**
     * The only field that is neither final nor read from JSON. It starts false and changes only
     * through its setter.
     */
    private boolean firsttimeloadedcomplete;

    public TWXWebviewer(JSONObject json) {
        super(json);
        this.url = json.optString("url");
        this.transparent = json.optBoolean("transparent", false);
        this.userInteractionAllowed = json.optBoolean("userInteractionAllowed", true);
        this.openLinksInline = json.optBoolean("openLinksInline", false);
    }

    public String getUrl() {
        return url;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isUserInteractionAllowed() {
        return userInteractionAllowed;
    }

    public boolean isOpenLinksInline() {
        return openLinksInline;
    }

    public void setFirsttimeloadedcomplete(boolean firsttimeloadedcomplete) {
        this.firsttimeloadedcomplete = firsttimeloadedcomplete;
    }
}
