package com.allalin.pageslibrary.helper;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.allalin.pdflibrary.handler.TWXPicassoHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Touch and image helpers of the page views.
 */
public final class TWXViewHelper {

    /**
     * One Picasso for all page views, built on the first load.
     */
    private static Picasso picasso;

    private TWXViewHelper() {
    }

    /** Asks the parents of the view not to intercept (or again to intercept) its touches. */
    public static void requestDissalowViews(View view, boolean disallow) {
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /** TRUE once the move passes the threshold vertically, FALSE once it does horizontally, else null. */
    public static Boolean isScrollingVertically(float density, float startY, float startX, MotionEvent event, int thresholdDp) {
        final float dy = Math.abs(event.getY() - startY);
        final float dx = Math.abs(event.getX() - startX);
        final float threshold = thresholdDp * density;
        // Threshold in px is thresholdDp times density: density 2 and 10 dp give 20 px.
        if (dy > threshold && dy > dx) return Boolean.TRUE;
        // A tie goes to horizontal: dx = dy = 25 past 20 px gives FALSE.
        if (dx > threshold && dx >= dy) return Boolean.FALSE;
        return null;
    }

    /** TRUE once the move passes the threshold horizontally, FALSE once it does vertically, else null. */
    public static Boolean isScrollingHorizontally(float density, float startY, float startX, MotionEvent event, int thresholdDp) {
        final Boolean vertically = isScrollingVertically(density, startY, startX, event, thresholdDp);
        // Undecided stays null instead of becoming a direction.
        return vertically == null ? null : !vertically;
    }

    /**
     * Loads a file path, a URL or a PDF request ("…?handle_by_twixl=true…") with a Picasso that
     * renders PDF pages through TWXPicassoHandler when the PDF library can be started.
     */
    public static RequestCreator load(Context context, String url) {
        if (picasso == null) {
            // The application context keeps the shared Picasso from holding an activity.
            final Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
            try {
                // Throwable, so even an Error while starting the PDF library still leaves a
                // Picasso for plain images.
                builder.addRequestHandler(TWXPicassoHandler.getInstance(context));
            } catch (Throwable e) {
                Log.e("TWXViewHelper", "PDF rendering is not available: " + e);
            }
            picasso = builder.build();
        }
        // A plain absolute path loads as a file; a path with a query, like a PDF request, goes as
        // a string to the request handlers.
        if (url.startsWith("/") && !url.contains("?")) {
            return picasso.load(new File(url));
        }
        return picasso.load(url);
    }
}
