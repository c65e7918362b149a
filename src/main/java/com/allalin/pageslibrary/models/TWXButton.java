/*
 * Parses a tappable button into its two image names and an ordered list of TWXAction objects,
 * which TWXButtonViewHolder shows and runs on tap.
 */
package com.allalin.pageslibrary.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tappable image ("normal", "click" when pressed) that runs its actions.
 */
public class TWXButton extends TWXTwixlElement {

    private final String normal;
    private final String click;
    private final List<TWXAction> actions = new ArrayList<>();

    public TWXButton(JSONObject json) {
        super(json);
        this.normal = json.optString("normal");
        this.click = json.optString("click");
        final JSONArray array = json.optJSONArray("actions");
        // A missing "actions" array leaves the list empty. Entries that aren't objects are skipped
        // but still use up their index, so an action without an id in the third slot of button "b"
        // gets "b_action2".
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject action = array.optJSONObject(i);
            if (action != null) actions.add(new TWXAction(action, id + "_action" + i));
        }
    }

    public String getNormal() {
        return normal;
    }

    public String getClick() {
        return click;
    }

    public List<TWXAction> getActions() {
        return actions;
    }
}
