package com.allalin.articlelibrary.kits;

/**
 * Global debug flag: it picks the debug database files and shows the debug visuals.
 */
public final class TWXDebugKit {

    /**
     * No setter exists, so this stays false unless this line changes.
     */
    private static boolean debugMode = false;

    private TWXDebugKit() {
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
