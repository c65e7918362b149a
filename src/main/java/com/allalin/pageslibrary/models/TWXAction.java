/*
 * Holds one parsed button action. The constructor reads each field once from a JSON object, using
 * org.json opt defaults, and the getters return them unchanged. TWXButton builds one action for
 * each object in its "actions" array and passes a fallback id. The frame is all zeros because an
 * action has no place on the page.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONObject;

/**
 * What a button does: "actionWidget" names the kind (slideshow, movie, sound, weboverlay, pagelink,
 * anything else opens "url") and "option" the command.
 */
public class TWXAction extends TWXTwixlElement {

    private final String actionWidget;
    private final String option;
    private final String slideshow;
    private final int state;
    private final double movie;
    private final double sound;
    private final String url;
    private final double popupW;
    private final double popupH;
    private final String backgroundColor;
    private final double backgroundOpacity;
    private final String article;
    private final int page;

    public TWXAction(JSONObject json, String defaultId) {
        // Uses the JSON "id" when present, and otherwise the id the caller built (from TWXButton,
        // "<buttonId>_action<i>"). The zero frame makes getFrame return an empty rectangle at the
        // origin.
        super(json.optString("id", defaultId), 0, 0, 0, 0);
        this.actionWidget = json.optString("actionWidget");
        this.option = json.optString("option");
        this.slideshow = json.optString("slideshow");
        // A missing "state" reads as 0, the first state in getState's 0-based numbering.
        this.state = json.optInt("state", 0);
        // A missing "movie" or "sound" reads as -1, which differs from every value of 0 or above.
        this.movie = json.optDouble("movie", -1);
        this.sound = json.optDouble("sound", -1);
        this.url = json.optString("url");
        this.popupW = json.optDouble("popupW", 0);
        this.popupH = json.optDouble("popupH", 0);
        this.backgroundColor = json.optString("backgroundColor", "#000000");
        this.backgroundOpacity = json.optDouble("backgroundOpacity", 1);
        this.article = json.optString("article");
        this.page = json.optInt("page", 0);
    }

    public String getActionWidget() {
        return actionWidget;
    }

    public String getOption() {
        return option;
    }

    /** Id of the target multistate. */
    public String getSlideshow() {
        return slideshow;
    }

    /** 0-based target state of go_to_state. */
    public int getState() {
        return state;
    }

    public double getMovie() {
        return movie;
    }

    public double getSound() {
        return sound;
    }

    public String getUrl() {
        return url;
    }

    public double getPopupW() {
        return popupW;
    }

    public double getPopupH() {
        return popupH;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public double getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public String getArticle() {
        return article;
    }

    public int getPage() {
        return page;
    }
}
