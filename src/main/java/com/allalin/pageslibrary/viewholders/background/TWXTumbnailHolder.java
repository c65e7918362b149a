/*
 * Shows a page's thumbnail, stretched over its frame, from the file that the adapter's listener
 * names. The image is cleared on every bind and loaded only when that path is an existing regular
 * file. A missing thumbnail therefore leaves the view empty.
 */
package com.allalin.pageslibrary.viewholders.background;

import android.content.Context;
import android.widget.ImageView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.background.TWXTumb;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

import java.io.File;

/**
 * Shows a page's thumbnail under its tiles.
 */
public class TWXTumbnailHolder extends TWXBaseArticleViewHolder<ImageView, TWXTumb> {

    public interface Listener {
        File getTumbUrl(TWXTumb tumb);
    }

    public TWXTumbnailHolder(Context context) {
        super(context, new ImageView(context));
        baseView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onBind(TWXTumb tumb, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(tumb, adapter, cachePrevsAndNextsComponents);
        final File file = adapter.getListener().getTumbUrl(tumb);
        baseView.setImageDrawable(null);
        if (file != null && file.isFile()) {
            // fit() sizes the decoded image to the view's measured size, so loading waits until
            // the view has been laid out.
            TWXViewHelper.load(context, file.getPath()).fit().into(baseView);
        }
    }
}
