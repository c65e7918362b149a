package com.allalin.articlelibrary.ui.entitlements;

import android.content.Context;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;

public final class TWXEntitlementsUtil {

    private TWXEntitlementsUtil() {
    }

    /** The project's entitlement server URL; the caller posts the action as "do". */
    public static String urlForAction(TWXProject project, TWXCollection collection, String action, Context context) {
        // Every action and collection gets the same URL, so only the posted action tells requests
        // apart.
        return project.getEntitlementsUrl();
    }
}
