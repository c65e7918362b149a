/*
 * Shows a web page for a TWXWebviewer model and routes its URL loading through the adapter's
 * Listener. onBind stores the model and adapter, and the other methods need them.
 * onBackgroundIsLoaded loads the first URL, while shouldOverrideUrlLoading and onCreateWindow send
 * later navigations and new windows either to loadUrl or to the listener. Rescale and reset events
 * pause, resume or unload the web view. When the base view is a LinearLayout, three seek bars
 * stacked above the web view adjust its touch area and timing values through onProgressChanged.
 */
package com.allalin.pageslibrary.viewholders.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public class TWXWebViewHolder extends TWXBaseArticleViewHolder<ViewGroup, TWXWebviewer> implements TWXWebView.TWXCallbackWebView, SeekBar.OnSeekBarChangeListener {
    private TWXWebviewer webviewer;
    private TWXArticleRecyclerPageAdapter adapter;
    private final TWXWebView webView;

    public interface Listener extends TWXWebView.CustomViewListener {
        String getWebviewUrl(TWXWebviewer webviewer);

        boolean onLoadOverrideWebviewUrl(String url, TWXWebviewer webviewer, WebView webView, boolean isNewTab);
    }


    public TWXWebViewHolder(Context context) {
        // If the base view is a LinearLayout, it only hosts the controls and a second TWXWebView.
        // Otherwise the base view is itself the web view.
        super(context, new TWXWebView(context));
        if (baseView instanceof LinearLayout) {
            ((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
            webView = new TWXWebView(context);
            // The touch-area bar keeps dp values and is scaled only in onProgressChanged. The two
            // timing bars get a density-scaled maximum, which is 2000 at density 2.0.
            addProgressBar(500, 90, "touchArea");
            addProgressBar(scaledPixel(1000, context), webView.getTimeBetween(), "timeBetween");
            addProgressBar(scaledPixel(1000, context), webView.getTimeOverArea(), "timeOverArea");
            baseView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            webView = (TWXWebView) baseView;
        }
        webView.setWebViewCallback(this);
        // The loading indicator takes its layout params from the base view's parent but is not
        // attached to it, because attachToRoot is false.
        webView.setProgressBar(LayoutInflater.from(context).inflate(R.layout.layout_video_loading_progess, (ViewGroup) baseView.getParent(), false));
    }

    /**
     * Adds one tuning bar, tagged so that onProgressChanged knows which web view setting to
     * change. Its onDraw writes the current value at an x proportional to progress; for example,
     * 90 of 500 on a 1000 px bar is drawn at x = 180.
     */
    private void addProgressBar(int max, int progress, String tag) {
        Paint paint = new Paint();
        final AppCompatSeekBar seekBar = new AppCompatSeekBar(context) {
            @Override
            protected synchronized void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int thumpOffsetX = (int) (((double) this.getProgress() / this.getMax()) * this.getWidth());
                float thumpOffsetY = this.getHeight();
                paint.setColor(Color.BLACK);
                paint.setTextSize(20f);
                canvas.drawText(String.valueOf(this.getProgress()), thumpOffsetX, thumpOffsetY, paint);
            }
        };
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setBackgroundColor(Color.YELLOW);
        seekBar.setTag(tag);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            private boolean request;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The request flag is never set to true, so every event other than up or cancel
                // asks the base view's ancestors not to intercept. This stops a parent pager from
                // taking over the drag.
                if (!request && !(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    TWXViewHelper.requestDissalowViews(baseView, true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    request = false;
                }
                // The seek bar's own touch handling still runs, and its result is returned.
                return seekBar.onTouchEvent(event);
            }
        });
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        baseView.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaledPixel(40, context)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getTag().equals("touchArea")) {
            // Only the touch area is converted from dp to pixels; the two timing values are passed
            // on unscaled.
            webView.setTouchArea(scaledPixel(seekBar.getProgress(), context));
        } else if (seekBar.getTag().equals("timeBetween")) {
            webView.setTimeBetween(seekBar.getProgress());
        } else if (seekBar.getTag().equals("timeOverArea")) {
            webView.setTimeOverArea(seekBar.getProgress());
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onDestroy() {
        webView.unloadWebview();
    }

    @Override
    public void onReset(boolean orientationChanged, Object args) {
        // A reset unloads the page just as destroy does, so the next background load starts from
        // scratch.
        webView.unloadWebview();
    }

    @Override
    public void onStartRescale() {
        // WebView.pauseTimers acts on every WebView in the process, not just this one;
        // onEndRescale resumes them.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onEndRescale() {
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public String getId() {
        // Throws if called before the first onBind, because webviewer is still null.
        return webviewer.getId();
    }


    @Override
    public void onBackgroundIsLoaded() {
        // With no adapter nothing is loaded.
        Listener listener = this.adapter != null ? this.adapter.getListener() : null;

        if (listener != null) {
            // The listener decides the URL for this model each time, so it is not cached.
            String url = listener.getWebviewUrl(webviewer);

            //if the url is http or file or starts with www, we can load it. otherwise, let the listener decide what to do.
            if (url.startsWith("www") || url.startsWith("http") || url.startsWith("file")) {
                webView.loadUrl(url);
            } else {
                // The listener returns true when it has handled the URL itself; if it returns
                // false, the web view loads the URL anyway.
                if (!listener.onLoadOverrideWebviewUrl(url, webviewer, webView, false)) {
                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void onUnBind() {
        // Marks the model's first load as complete before pausing, so a later navigation can tell
        // the difference.
        if (webviewer != null)
            webviewer.setFirsttimeloadedcomplete(true);
        onPause();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The model's own URL (compared ignoring case) and the webkit asset URLs are left alone.
        // Because the method always returns true, the WebView never navigates by itself, and every
        // load goes through an explicit loadUrl here.
        if (adapter != null && !url.equalsIgnoreCase(adapter.getListener().getWebviewUrl(webviewer))) {
            if (!url.startsWith("file:///android_asset/webkit/") && !url.startsWith("file://android_asset/webkit/")) {
                if (url.startsWith("www") || url.startsWith("http") || url.startsWith("file")) {
                    view.loadUrl(url);
                    // After navigating away from the model's URL, the first-load flag is cleared
                    // again.
                    webviewer.setFirsttimeloadedcomplete(false);
                } else if (!adapter.getListener().onLoadOverrideWebviewUrl(url, webviewer, view, false)) {
                    webView.loadUrl(url);
                }
            }

        }
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, Message resultMsg) {
        try {
            // Asks the WebView for the href of the focused node through a Message and reads it
            // from the "url" key. If that is null, it falls back to the hit-test extra. Either URL
            // goes to the listener as a new tab with no model, and any exception is ignored.
            Message href = view.getHandler().obtainMessage();
            view.requestFocusNodeHref(href);
            String url = href.getData().getString("url");

            if (url != null) {
                adapter.getListener().onLoadOverrideWebviewUrl(url, null, view, true);
            } else {
                String browserlocation = view.getHitTestResult().getExtra();

                adapter.getListener().onLoadOverrideWebviewUrl(browserlocation, null, view, true);
            }
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    public void onCloseWindow() {

    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onFinishedLoading() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onBind(TWXWebviewer componentModel, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        // The model, adapter, background and interaction settings change only when a different
        // model instance is bound. Rebinding the same instance keeps the earlier adapter.
        super.onBind(componentModel, adapter, cachePrevsAndNextsComponents);
        if (this.webviewer != componentModel) {
            this.webviewer = componentModel;
            this.adapter = adapter;
            if (this.webviewer.isTransparent()) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                webView.setBackgroundColor(Color.WHITE);
            }
            webView.setCustomViewListener(adapter.getListener());
            webView.setAllowInteraction(componentModel.isUserInteractionAllowed());
        }
    }

}
