/*
 * Looks up a localised string resource through the given context.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Localised strings of the app.
 */
public final class TWXTranslationKit {

    private TWXTranslationKit() {
    }

    public static String translate(Context context, @StringRes int stringRes) {
        return context.getString(stringRes);
    }
}
