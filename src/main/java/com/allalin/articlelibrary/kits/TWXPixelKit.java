/*
 * Helpers that turn dp values into whole pixels with the display density of the given context, and
 * apply them to padding and margins. They also pick a power-of-two bitmap sample size from the
 * bounds that BitmapFactory reported, so a decode can stay small yet still cover the requested
 * size.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

/**
 * Converts dp values to pixels.
 */
public final class TWXPixelKit {

    private TWXPixelKit() {
    }

    public static int scaledPixel(int dp, Context context) {
        return scaledPixel((float) dp, context);
    }

    public static int scaledPixel(float dp, Context context) {
        // Rounds to the nearest pixel: 10 dp at a density of 2.625 gives 26.25, which becomes 26
        // px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The four values are in dp and are each scaled separately before View.setPadding receives
     * them.
     */
    public static void setScaledPadding(View view, int left, int top, int right, int bottom, Context context) {
        view.setPadding(scaledPixel(left, context), scaledPixel(top, context), scaledPixel(right, context), scaledPixel(bottom, context));
    }

    /**
     * As with padding, each dp value is scaled on its own before setMargins.
     */
    public static void setScaledMargins(ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom, Context context) {
        params.setMargins(scaledPixel(left, context), scaledPixel(top, context), scaledPixel(right, context), scaledPixel(bottom, context));
    }

    /** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image no larger than the request in either side keeps a sample size of 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Halving stops before either side would fall below the request. For 4000x3000 with a
            // request of 1000x750, the halves are 2000x1500: 1 becomes 2, 2 becomes 4, and at 4
            // the width 500 is under 1000, so the result is 4 (a 1000x750 decode).
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
