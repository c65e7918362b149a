/*
 * Shows one background tile in an ImageView stretched to its frame. On bind it asks the adapter's
 * listener for the tile's url at the adapter's current scale, then loads the image through
 * TWXViewHelper at the tile's pixel size. The callback must be set with setCallback before onBind,
 * because onBind reads it to report whether the tile arrived.
 */
package com.allalin.pageslibrary.viewholders.background;

import android.content.Context;
import android.widget.ImageView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.background.TWXBackgroundImage;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.squareup.picasso.Callback;

/**
 * Draws one background tile; success or failure goes to the callback (the adapter's
 * "background loaded" signal).
 */
public class TWXBackgroundViewHolder extends TWXBaseArticleViewHolder<ImageView, TWXBackgroundImage> {

    public interface Listener {
        String getBackgroundUrl(TWXBackgroundImage backgroundImage, double scale);
    }

    private Callback callback;

    public TWXBackgroundViewHolder(Context context) {
        super(context, new ImageView(context));
        baseView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onBind(TWXBackgroundImage image, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(image, adapter, cachePrevsAndNextsComponents);
        final double scale = adapter.getScale();
        final String url = adapter.getListener().getBackgroundUrl(image, scale);
        // Tile size in pixels: a 512-point tile at scale 2.0 loads at 1024, and a cut edge tile of
        // 100.4 points at scale 1 rounds to 100.
        final int width = (int) Math.round(image.getWidth() * scale);
        final int height = (int) Math.round(image.getHeight() * scale);
        // Cleared first, so a recycled holder does not keep showing the previous tile while the
        // new one loads or when nothing loads.
        baseView.setImageDrawable(null);
        if (url == null || url.isEmpty() || width <= 0 || height <= 0) {
            // Posted like Picasso's own answer, so the holders laid out after this one hear it.
            final Callback pending = callback;
            // The lambda captures the callback that was set at bind time, so a later setCallback
            // doesn't redirect this error.
            if (pending != null) baseView.post(() -> pending.onError(new Exception("No background")));
        } else {
            TWXViewHelper.load(context, url).resize(width, height).into(baseView, callback);
        }
    }
}
