package com.allalin.articlelibrary.kits;

import com.allalin.articlelibrary.R;

/**
 * Themes of the framework dialogs.
 */
public final class TWXThemeKit {

    private TWXThemeKit() {
    }

    /** The theme of android.app.AlertDialog alerts. */
    public static int dialogTheme() {
        // Every alert gets this one style, so changing it here restyles all of them.
        return R.style.TWXAlertDialogTheme;
    }
}
