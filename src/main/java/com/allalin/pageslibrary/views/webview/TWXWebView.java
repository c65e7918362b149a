/*
 * A WebView with JavaScript, DOM storage, file access, autoplaying media and multiple windows
 * enabled, whose WebViewClient and WebChromeClient forward events to a replaceable
 * TWXCallbackWebView and an optional CustomViewListener. The optional progress view appears on
 * page start, hides on finish, and is centered in the visible area after each layout. onTouchEvent
 * records where and when each touch went down and calls TWXViewHelper.requestDissalowViews with
 * true on a held-still press or quick second tap, and with false on up or cancel. allowInteraction
 * drops every touch; allowScroll stops move events reaching the WebView's scrolling.
 */
package com.allalin.pageslibrary.views.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalin.pageslibrary.helper.TWXViewHelper;

/**
 * A web view that reports loading, links, new windows and full-screen (video) views to its
 * callbacks and shows a progress view while a page loads. A touch held still over touchArea px for
 * timeOverArea ms, or a second tap within timeBetween ms, keeps the parents (pagers) from taking
 * the gesture.
 */
public class TWXWebView extends WebView {

    public interface TWXCallbackWebView {
        void onReceivedTitle(String title);

        void onStartLoading();

        void onFinishedLoading();

        void onError(String error);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        boolean onCreateWindow(WebView view, Message resultMsg);

        void onCloseWindow();
    }

    /** Does nothing; callers override what they need. */
    public static class TWXCallbackWebViewImpl implements TWXCallbackWebView {
        @Override
        public void onReceivedTitle(String title) {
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
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public boolean onCreateWindow(WebView view, Message resultMsg) {
            return false;
        }

        @Override
        public void onCloseWindow() {
        }
    }

    public interface CustomViewListener {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webView);

        void onHideCustomView(WebView webView);
    }

    /**
     * Starts as the no-op implementation so events can be forwarded before any callback is set.
     */
    private TWXCallbackWebView callback = new TWXCallbackWebViewImpl();
    private CustomViewListener customViewListener;
    private View progressBar;
    private boolean allowInteraction = true;
    private boolean allowScroll = true;
    /**
     * Distance in px a finger may move and still count as held still; set to 10 dp in the
     * constructor.
     */
    private int touchArea;
    /**
     * Maximum gap in ms between the previous up and the next down for a second tap.
     */
    private int timeBetween = 300;
    /**
     * Time in ms a finger must stay still for a long press.
     */
    private int timeOverArea = 500;
    private float downX;
    private float downY;
    private long downTime;
    /**
     * Time of the previous gesture's up, compared with the next down.
     */
    private long lastUpTime;

    @SuppressLint("SetJavaScriptEnabled")
    public TWXWebView(Context context) {
        super(context);
        // E.g. a density of 3 gives 30 px.
        touchArea = Math.round(10 * context.getResources().getDisplayMetrics().density);
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Lets page media start without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSupportMultipleWindows(true);
        // Together these send window opening through onCreateWindow to the callback.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                callback.onStartLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                callback.onFinishedLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors are reported; failures of subresources such as images are
                // ignored.
                if (request.isForMainFrame()) callback.onError(String.valueOf(error.getDescription()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means the callback handled the URL and the WebView does not load it.
                return callback.shouldOverrideUrlLoading(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle(title);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Returning false means no new window is created.
                return callback.onCreateWindow(view, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView window) {
                callback.onCloseWindow();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                if (customViewListener != null) customViewListener.onShowCustomView(view, customViewCallback, TWXWebView.this);
            }

            @Override
            public void onHideCustomView() {
                if (customViewListener != null) customViewListener.onHideCustomView(TWXWebView.this);
            }
        });
    }

    public void setWebViewCallback(TWXCallbackWebView callback) {
        this.callback = callback;
    }

    public void setCustomViewListener(CustomViewListener customViewListener) {
        this.customViewListener = customViewListener;
    }

    /** A view shown in the middle of the web view while a page loads. */
    public void setProgressBar(View progressBar) {
        // Remove the earlier progress view so only one is attached at a time.
        if (this.progressBar != null) removeView(this.progressBar);
        this.progressBar = progressBar;
        progressBar.setVisibility(View.GONE);
        // Position is given in onLayout; the view stays hidden until a page starts loading.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
    }

    public void setAllowInteraction(boolean allowInteraction) {
        this.allowInteraction = allowInteraction;
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
        setVerticalScrollBarEnabled(allowScroll);
        setHorizontalScrollBarEnabled(allowScroll);
    }

    /** Stops loading and blanks the page. */
    public void unloadWebview() {
        stopLoading();
        // Loading a blank page drops the previous page's content.
        loadUrl("about:blank");
    }

    public int getTimeBetween() {
        return timeBetween;
    }

    public int getTimeOverArea() {
        return timeOverArea;
    }

    public void setTouchArea(int touchArea) {
        this.touchArea = touchArea;
    }

    public void setTimeBetween(int timeBetween) {
        this.timeBetween = timeBetween;
    }

    public void setTimeOverArea(int timeOverArea) {
        this.timeOverArea = timeOverArea;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (progressBar != null) {
            // Scroll offsets are added because child positions are in content coordinates, e.g.
            // width 1000, progress width 100 and scrollX 0 give x = 450.
            progressBar.setX(getScrollX() + (getWidth() - progressBar.getWidth()) / 2f);
            progressBar.setY(getScrollY() + (getHeight() - progressBar.getHeight()) / 2f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the WebView itself never sees the touch.
        if (!allowInteraction) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                // E.g. previous up at 1000 ms and this down at 1200 ms: 200 < 300, so it counts as
                // a second tap.
                if (downTime - lastUpTime < timeBetween) TWXViewHelper.requestDissalowViews(this, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. with touchArea 30, a finger kept within 30 px on both axes for 500 ms
                // counts as a long press.
                if (Math.abs(event.getX() - downX) < touchArea && Math.abs(event.getY() - downY) < touchArea
                        && event.getEventTime() - downTime >= timeOverArea) {
                    TWXViewHelper.requestDissalowViews(this, true);
                }
                // Returning before super keeps the WebView from scrolling, but the long-press
                // check above still runs.
                if (!allowScroll) return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastUpTime = event.getEventTime();
                // Released on every up or cancel, so the next gesture starts with parents free to
                // intercept again.
                TWXViewHelper.requestDissalowViews(this, false);
                break;
        }
        return super.onTouchEvent(event);
    }
}
