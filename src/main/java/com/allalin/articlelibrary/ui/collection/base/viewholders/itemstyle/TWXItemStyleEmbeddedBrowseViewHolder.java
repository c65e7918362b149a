/*
 * Shows an article's downloaded local file in an embedded web view, or an error icon and message
 * when the file cannot be shown. Each bind lays out the error views and the text and line layers,
 * then checks off the main thread whether the item is downloaded. If it is, contentItemLoaded
 * reads the item again from the database and loads its file URL. If not, the holder subscribes to
 * download updates and starts a download unless one for that item already runs. Later updates for
 * the same item id either load the content, stop listening, or show an error.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.io.File;
import java.util.List;
import java.util.Map;

import needle.Needle;

public class TWXItemStyleEmbeddedBrowseViewHolder extends TWXItemStyleViewHolder implements TWXDownloadSubscribe.TWXDownloaderSubscriber {

    private TWXContentItem item;
    private final TWXWebView webView;
    private ImageView errorImageView;
    private TextView errorTextView;
    private TWXProject project;
    private TWXCollection collection;
    private int backgroundColor;


    public TWXItemStyleEmbeddedBrowseViewHolder(Context context, TWXBaseCollectionAdapter.CollectionAdapterListener listener, ConstraintSet pagesConstraintSet, ConstraintSet htmlConstraintSet, ConstraintSet constraintSet, TWXWebView.TWXCallbackWebView webViewCallback, TWXProject project, TWXCollection collection, int backgroundColor){
        super(context, listener, pagesConstraintSet, htmlConstraintSet, constraintSet, project);
        this.project = project;
        this.collection = collection;
        this.backgroundColor = backgroundColor;

        webView = new TWXWebView(context);
        webView.setId(View.generateViewId());
        webView.setWebViewCallback(webViewCallback);
        // The context must implement TWXWebView.CustomViewListener, or this cast throws a
        // ClassCastException.
        webView.setCustomViewListener((TWXWebView.CustomViewListener) context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportZoom(false);
        // The web view stays hidden until onResult has a local file to load, so an unloaded or
        // failed item never shows an empty page.
        webView.setVisibility(View.GONE);
        webView.setAllowScroll(false);

        errorTextView = new TextView(context);
        errorImageView = new ImageView(context);
        errorTextView.setId(View.generateViewId());
        errorImageView.setId(View.generateViewId());
        errorImageView.setImageResource(R.drawable.ic_error);
        errorImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(10));
        errorImageView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);

        // Only the web view is added here; the error views are removed and added again on every
        // bind.
        baseView.addView(webView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        // The holder is kept out of recycling, so each one stays with the web view and download
        // subscription it was built with.
        setIsRecyclable(false);
    }

    private void onBindEmbeddedBrowserLayer(ConstraintSet constraintSet, TWXItemStyle style, boolean caclulateLayout) {
        // Removing before adding keeps each error view from being added twice, since adding a view
        // that already has a parent throws an IllegalStateException. It also places both after the
        // web view, so they draw on top of it.
        baseView.removeView(errorImageView);
        baseView.removeView(errorTextView);
        baseView.addView(errorTextView);
        baseView.addView(errorImageView);

        // Both error views start hidden in the constraint set; only displayError makes them
        // visible.
        constraintSet.setVisibility(errorImageView.getId(), View.GONE);
        constraintSet.setVisibility(errorTextView.getId(), View.GONE);

        // A layout-only pass stops after hiding the error views, skipping their sizing, chain and
        // colors.
        if (caclulateLayout) {
            return;
        }

        // MATCH_CONSTRAINT together with the 50-unit maximums lets the icon fill at most a 50 by
        // 50 box, after toPx conversion.
        constraintSet.constrainHeight(errorImageView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainWidth(errorImageView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainMaxHeight(errorImageView.getId(), toPx(50.0));
        constraintSet.constrainMaxWidth(errorImageView.getId(), toPx(50.0));

        // A packed vertical chain keeps the icon and the text together and centers the pair
        // vertically in the parent.
        constraintSet.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, new int[]{errorImageView.getId(), errorTextView.getId()}, new float[]{0.5f, 0.5f}, ConstraintSet.CHAIN_PACKED);

        // A missing style background becomes transparent. White is used only when the style
        // background is transparent or dark and the holder's own backgroundColor is also dark. For
        // example, no style color with a dark holder background gives white, while the same case
        // on a light holder background gives black.
        int color = toColor(style.getBackgroundColor(), Color.TRANSPARENT);
        if ((color == Color.TRANSPARENT || !TWXColorKit.colorIsLight(color)) && !TWXColorKit.colorIsLight(backgroundColor)) {
            TWXDrawableKit.setTintColor(errorImageView.getDrawable(), Color.WHITE);
            errorTextView.setTextColor(Color.WHITE);
        } else {
            TWXDrawableKit.setTintColor(errorImageView.getDrawable(), Color.BLACK);
            errorTextView.setTextColor(Color.BLACK);
        }

        constraintSet.connect(errorImageView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(errorImageView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.setMargin(errorTextView.getId(), ConstraintSet.TOP, toPx(10.0));
        constraintSet.centerHorizontally(errorTextView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.constrainHeight(errorTextView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainWidth(errorTextView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onBindPost(TWXContentItem item, TWXItemStyle style, ConstraintSet constraintSet, boolean caclulateLayout, List<TWXTextLayer> textLayers, List<TWXImageLayer> imageLayers, List<TWXLineLayer> lineLayers,  List<TWXTextLayer> overlayTextLayers, Map<String, String> variables, List<TWXCustomFont> fonts, boolean alone) {
        // The item is stored for the download callbacks, which compare update ids against it.
        this.item = item;
        reset();

        // Layers are bound in a fixed order: error views, base text layers, line layers, then
        // overlay text layers.
        onBindEmbeddedBrowserLayer(constraintSet, style, caclulateLayout);

        onBindTWXTextLayers(item, textLayers, fonts, caclulateLayout, variables, constraintSet, alone);

        onBindTWXLineLayers(lineLayers, constraintSet, caclulateLayout);

        onBindTWXTextLayers(item, overlayTextLayers, fonts, caclulateLayout, variables, constraintSet, alone);

        cleanup();
        // The download check and localURL run on a background thread, and their results are acted
        // on back on the main thread.
        Needle.onBackgroundThread().execute(() -> {
            final boolean isDownloaded = item.isDownloaded(context);
            final String url = item.localURL(context);

            Needle.onMainThread().execute(() -> {
                // A missing download and a null URL both start a download.
                if (!isDownloaded || url == null) {
                    download(item);
                } else {
                    contentItemLoaded();
                }
            });
        });
    }

    private void download(TWXContentItem item) {
        // The holder subscribes even when a download is already running, so it still gets the
        // updates from that job.
        TWXDownloadSubscribe.subscribe(this);
        final TWXDownloadManager downloadManager = TWXDownloadManager.getJobManager(context);
        // This check keeps a second job for the same article from starting.
        if (!downloadManager.isDownloadingArticle(item.getId())) {
            downloadManager.downloadArticle(item.getId(), project, collection, item, false);
        }
    }

    private void contentItemLoaded() {
        TWXDatabaseHelper.executeTask(context, new RoomCallback<String>() {

            // This field is set on the worker thread in executeQuery and read later in onResult.
            private String validationError;

            @Override
            public String executeQuery(TWXDatabase database) {
                // The item is read again by id instead of using the bound instance, so validation
                // and the URL reflect what a finished download stored.
                TWXContentItem item = database.itemDao().getById(TWXItemStyleEmbeddedBrowseViewHolder.this.item.getId());
                validationError = item.validationErrors(context);

                return item.localURL(context);
            }

            @Override
            public void onResult(String localUrl) {
                // Errors are reported in priority order: a null URL first, then a validation
                // error, then a file missing on disk.
                if (validationError != null || localUrl == null || !new File(localUrl).exists()) {
                    if (localUrl == null) {
                        displayError("URL was not recieved");
                    } else if (validationError != null) {
                        displayError(validationError);
                    } else {
                        displayError("File does not exist");
                    }
                } else {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl("file://" + localUrl);
                }
            }
        });
    }

    /**
     * Only the error views are changed; the web view's visibility is left as it is.
     */
    private void displayError(String error) {
        errorImageView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(error);
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate update) {
        // Updates for other items are ignored, with items matched by their id.
        if (update.getItem().getId().equals(item.getId())) {
            // Stage 4 unsubscribes and loads the content. Stage 5 only unsubscribes. Stage 112
            // shows the throwable's message, or a fallback text when there is no throwable, then
            // unsubscribes. Any other stage keeps the subscription.
            if (update.getStage() == 4) {
                TWXDownloadSubscribe.remove(this);
                contentItemLoaded();
            } else if (update.getStage() == 5) {
                TWXDownloadSubscribe.remove(this);
            } else if (update.getStage() != 2 && update.getStage() == 112) {
                if (update.getThrowable() != null) {
                    displayError(update.getThrowable().getMessage());
                } else {
                    displayError("Something happened");
                }
                TWXDownloadSubscribe.remove(this);
            }
        }
    }

    @Override
    public void onDownloadOfflineComplete(String key) {

    }
}
