/*
 * Shows a PDF web viewer as a preview image, fit-centered on white, loaded through TWXViewHelper
 * from the file the listener supplies with page=0 in the query. A tap passes the viewer's URL to
 * the listener's onLoadOverrideWebviewUrl.
 */
package com.allalin.pageslibrary.viewholders.pdf;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;

import java.io.File;

/**
 * Shows the first page of a web viewer's .pdf; a tap opens the PDF through the listener.
 */
public class TWXPdfViewHolder extends TWXBaseArticleViewHolder<ImageView, TWXWebviewer> {

    public interface Listener {
        TWXPdfIHandler getPdfHandler();

        File getPdfFile(TWXWebviewer webviewer);
    }

    public TWXPdfViewHolder(Context context) {
        super(context, new ImageView(context));
        baseView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        baseView.setBackgroundColor(Color.WHITE);
        baseView.setContentDescription(context.getString(R.string.pages_pdf));
        // Reads model when tapped, so the click always opens the element currently bound.
        baseView.setOnClickListener(v -> adapter.getListener().onLoadOverrideWebviewUrl(model.getUrl(), model, null, false));
    }

    @Override
    public void onBind(TWXWebviewer webviewer, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(webviewer, adapter, cachePrevsAndNextsComponents);
        final File file = adapter.getListener().getPdfFile(webviewer);
        // The query string is appended to the local path before loading; fit() sizes the image to
        // the view.
        TWXViewHelper.load(context, file.getPath() + "?handle_by_twixl=true&page=0").fit().into(baseView);
    }
}
