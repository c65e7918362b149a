package com.allalin.articlelibrary.kits;

import android.app.Activity;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;

/**
 * Finishes activities with a result message for the activity below (see onActivityResult of the
 * collection activities). The result is written into getIntent() so that activities which set
 * their own result in finish() keep it.
 */
public final class TWXActivityKit {

    private static final String EXTRA_MESSAGE = "com.allalin.twixlreader.MESSAGE";
    private static final String EXTRA_NUMBERS_OF_BACK = "com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK";
    private static final String EXTRA_ERROR = "error";

    private TWXActivityKit() {
    }

    private static void finishWithResult(Activity activity) {
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    public static void finishWithMessage(int message, Activity activity) {
        activity.getIntent().putExtra(EXTRA_MESSAGE, message);
        finishWithResult(activity);
    }

    /** Like finishWithMessage, also returning the collection and item when given. */
    public static void finishWithMessage(int message, Activity activity, TWXCollection collection, TWXContentItem contentItem) {
        if (collection != null) {
            activity.getIntent().putExtra("collection", collection);
        }
        if (contentItem != null) {
            activity.getIntent().putExtra("contentItem", contentItem);
        }
        finishWithMessage(message, activity);
    }

    /** Closes this and steps - 1 more activities below it (message 8). */
    public static void finishWithNavigateUp(Activity activity, int steps) {
        activity.getIntent().putExtra(EXTRA_NUMBERS_OF_BACK, steps);
        finishWithMessage(8, activity);
    }

    /** The activity below shows the error. */
    public static void finishWithError(String error, Activity activity) {
        activity.getIntent().putExtra(EXTRA_ERROR, error);
        finishWithResult(activity);
    }
}
