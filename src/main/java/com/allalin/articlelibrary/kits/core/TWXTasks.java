package com.allalin.articlelibrary.kits.core;

import android.app.Activity;

import com.allalin.articlelibrary.data.room.models.TWXProject;

/**
 * Hooks of the app's life cycle: start, return to the foreground, leave to the background.
 * This reader has no work of its own to do at these moments beyond noting them in the log.
 */
public final class TWXTasks {

    private TWXTasks() {
    }

    public static void performStartupTasks(Activity activity, TWXProject project) {
        // project is null before any project has been loaded, and the log then says "a new
        // project".
        TWXLogger.debug("Startup of " + (project != null ? project.getId() : "a new project"));
    }

    public static void performEnterForegroundTasks(Activity activity, TWXProject project) {
        // activity must not be null. Its simple name shows which screen came back.
        TWXLogger.debug("App entered the foreground in " + activity.getClass().getSimpleName());
    }

    public static void performEnterBackgroundTasks(Activity activity) {
        // Runs from the application's timer about 2 s after the last pause.
        TWXLogger.debug("App entered the background from " + activity.getClass().getSimpleName());
    }
}
