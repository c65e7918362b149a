/*
 * Shows one web page, whose URL comes from the intent's "url" extra, in a TWXWebView with back,
 * forward, reload and stop action items. The web view's loading callbacks set isLoading and
 * invalidate the menu, and onPrepareOptionsMenu then picks which items are visible. Link taps are
 * routed by scheme: web and file links stay in the view, mailto and tel/callto go to TWXNavigator,
 * and anything else goes to an external ACTION_VIEW intent. Popup windows get an unattached
 * WebView whose first page start is handed to TWXUrlNavigator. Fullscreen custom views go into an
 * overlay container while the web view is hidden, and onHideCustomView or Back brings the page
 * back.
 */
package com.allalin.articlelibrary.ui.activities.webbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.pageslibrary.views.webview.TWXWebView;

/**
 * The web browser activity shows a single url, which is expected in the 'url' extra.
 */
public final class TWXWebBrowserViewController extends TWXBaseActivity implements TWXWebView.TWXCallbackWebView, TWXWebView.CustomViewListener {

    /**
     * These ids are matched in onOptionsItemSelected, so they must stay distinct from each other
     * and from android.R.id.home.
     */
    private final int kPreviousMenuId = 0;
    private final int kNextMenuId = 1;
    private final int kReloadMenuId = 2;
    private final int kStopMenuId = 3;

    private Context mContext;

    // Full screen custom view
    private View mCustomView;
    /**
     * Stored when a custom view is shown and invoked in onHideCustomView, so the web view learns
     * its custom view was dismissed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Overlay that holds the fullscreen custom view; onCreate adds it after the web view so it
     * draws on top.
     */
    private RelativeLayout mCustomViewContainer;
    /**
     * The web view that asked for the custom view; it is made visible again on hide and is passed
     * by onBackPressed.
     */
    private WebView mCustomWebview;

    /**
     * Created in onCreateOptionsMenu and dereferenced without null checks in onPrepareOptionsMenu.
     */
    private MenuItem mMenuBack;
    private MenuItem mMenuForward;
    private MenuItem mMenuReload;
    private MenuItem mMenuStop;

    private TWXWebView mWebView;

    // Used to configure navigation items
    private TWXProject project = null;

    /**
     * True between onStartLoading and onFinishedLoading or onError; it decides whether Stop or the
     * navigation items are shown.
     */
    private boolean isLoading = false;

    /**
     * Set once a custom view is shown, which makes onBackPressed hide it first.
     */
    private boolean fullScreenWebview = false;

    /**
     * Records whether the action bar was visible when fullscreen began, so onHideCustomView only
     * restores navigation tools that onShowCustomView hid.
     */
    private boolean actionBarShowing;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Get url property
        String url = getIntent().getStringExtra("url");
        // The project may be absent, and null is passed on; onCreateOptionsMenu then falls back to
        // the reader settings tint.
        project = getIntent().getParcelableExtra("project");
        // The bar shows the loading string until onReceivedTitle supplies the page title.
        configureWithProject(project, true, getString(R.string.loading));

        RelativeLayout relLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relLayout.setBackgroundColor(Color.WHITE);

        mWebView = new TWXWebView(this);
        // Listeners are registered before loadUrl so loading and title events for the first page
        // reach this activity.
        mWebView.setWebViewCallback(this);
        mWebView.setCustomViewListener(this);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relLayout.addView(mWebView, webViewParams);

        // Load the url
        mWebView.loadUrl(url);

        // Add the custom view container
        mCustomViewContainer = new RelativeLayout(this);
        // RelativeLayout draws later children above earlier ones, so the custom view covers the
        // web view.
        relLayout.addView(mCustomViewContainer);

        this.setContentView(relLayout, relParams);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // The reader settings tint is the default, replaced by the project's nav bar tint when a
        // project was passed.
        int tintColor = TWXReaderSettings.navBarTintColor();

        if (project != null) {
            tintColor = TWXColorKit.parseColor(this.project.getNavBarTintColor());
        }

        // All four items are always added and tinted; visibility is decided afterwards in
        // onPrepareOptionsMenu.
        mMenuBack = menu.add(Menu.NONE, kPreviousMenuId, Menu.NONE, translate(R.string.webview_back_button_title));
        mMenuBack.setIcon(R.drawable.ic_arrow_back);
        TWXDrawableKit.setTintColorSrcIn(mMenuBack.getIcon(), tintColor);
        mMenuBack.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mMenuForward = menu.add(Menu.NONE, kNextMenuId, Menu.NONE, translate(R.string.webview_forward_button_title));
        mMenuForward.setIcon(R.drawable.ic_arrow_forward);
        TWXDrawableKit.setTintColorSrcIn(mMenuForward.getIcon(), tintColor);
        mMenuForward.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mMenuReload = menu.add(Menu.NONE, kReloadMenuId, Menu.NONE, translate(R.string.webview_reload_button_title));
        mMenuReload.setIcon(R.drawable.ic_refresh);
        TWXDrawableKit.setTintColorSrcIn(mMenuReload.getIcon(), tintColor);
        mMenuReload.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mMenuStop = menu.add(Menu.NONE, kStopMenuId, Menu.NONE, translate(R.string.webview_stop_button_title));
        mMenuStop.setIcon(R.drawable.ic_close);
        TWXDrawableKit.setTintColorSrcIn(mMenuStop.getIcon(), tintColor);
        mMenuStop.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // For example, while loading only Stop shows; after a load Reload shows, plus Back only if
        // the history has an earlier page.
        if (isLoading) {
            mMenuBack.setVisible(false);
            mMenuForward.setVisible(false);
            mMenuStop.setVisible(true);
            mMenuReload.setVisible(false);
        } else {
            mMenuBack.setVisible(mWebView.canGoBack());
            mMenuForward.setVisible(mWebView.canGoForward());
            mMenuStop.setVisible(false);
            mMenuReload.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == kPreviousMenuId) {
            mWebView.goBack();
            return true;
        } else if (item.getItemId() == kNextMenuId) {
            mWebView.goForward();
            return true;
        } else if (item.getItemId() == kReloadMenuId) {
            mWebView.reload();
            return true;
        } else if (item.getItemId() == kStopMenuId) {
            mWebView.stopLoading();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return false;
        }
        return false;
    }

    @Override
    public void onReceivedTitle(String title) {
        // Each page title the web view reports replaces the action bar title.
        configureWithProject(project, true, title);
    }

    @Override
    protected void onResume() {

        if (mWebView != null) {
            // pauseTimers and resumeTimers act on all WebViews in the process. Exceptions are
            // logged so that the super lifecycle call still runs.
            try {
                mWebView.onResume();
                mWebView.resumeTimers();
            } catch (final Exception e) {
                TWXLogger.error(e);
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {

        if (mWebView != null) {
            try {
                mWebView.onPause();
                mWebView.pauseTimers();
            } catch (final Exception e) {
                TWXLogger.error(e);
            }
        }

        super.onPause();
    }

    @Override
    public void onStartLoading() {
        // Invalidating the menu re-runs onPrepareOptionsMenu with the new isLoading value.
        isLoading = true;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onFinishedLoading() {
        isLoading = false;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onError(String error) {
        // A failed load also ends the loading state, so Reload shows again instead of Stop.
        isLoading = false;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        final Uri uri = Uri.parse(url);

        if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("file"))) {

            // Check for facebook dialog return close
            if (uri.getHost() != null && uri.getHost().equalsIgnoreCase("www.facebook.com")) {
                if (uri.getPath() != null && uri.getPath().toLowerCase().contains("dialog/return/close")) {
                    onCloseWindow();
                }
            }

            // Returning false lets the WebView load http, https and file links in place.
            return false;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("mailto")) {
            TWXNavigator.navigateToEmailSheet(uri, mContext);
            return true;
        } else if (url.startsWith("tel:") || url.startsWith("callto:")) {
            TWXNavigator.navigateToCall(mContext, url);
            return true;
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is set because the start is made through a Context reference.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        } catch (final Exception e) {
            TWXLogger.error(e);
        }
        // True is returned even if no app handled the intent, so the WebView never tries to load
        // the unsupported scheme itself.
        return true;
    }

    @Override
    public boolean onCreateWindow(final WebView view, final Message resultMsg) {

        // The popup WebView is never added to the layout; it only catches the popup's URL.
        final WebView subView = new WebView(mContext);
        subView.setWebViewClient(new WebViewClient() {

            // Only forward the first page load of the popup
            boolean hasLoaded = false;

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap bitmap) {
                // Only the first page start is forwarded, so redirects inside the popup do not
                // open further pages.
                if (hasLoaded) return;
                hasLoaded = true;

                TWXLogger.info("Loading popup view: " + url);
                TWXUrlNavigator.onLoadUrlOnLoadUri(url, project, (Activity) mContext, null);

                super.onPageStarted(view, url, bitmap);
            }

        });

        // Handing subView back through the transport and sending the message completes the window
        // creation; returning true reports that a window was supplied.
        final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(subView);
        resultMsg.sendToTarget();

        return true;
    }


    @Override
    protected void configureWithProject(TWXProject project, boolean showCloseButton, String defaultTitle) {
        // The base class's optionsMenu is passed along with the action bar.
        TWXActivityKit.configureWithProject(this, this.getSupportActionBar(), this.optionsMenu, project, showCloseButton, defaultTitle);
    }

    @Override
    public void onCloseWindow() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // When a custom view is open it is hidden first, and super.onBackPressed then runs as
        // well.
        if (this.fullScreenWebview) {
            onHideCustomView(this.mCustomWebview);
        }
        super.onBackPressed();
    }

    @Override
    public void onDatabaseError(final Exception e) {
        TWXAlerter.showError(e.getLocalizedMessage(), this);
    }

    @Override
    public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback, final WebView webview) {
        // Orientation is left unspecified so fullscreen content can rotate, and the fullscreen
        // flag hides the status bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the bar is hidden and a custom view already exists, actionBarShowing keeps its
        // earlier value, so the bar hidden by the first view is still restored.
        if (getSupportActionBar().isShowing()) {
            this.actionBarShowing = true;
            TWXActivityKit.hideNavigationTools(this);
        } else if (this.mCustomView == null) {
            // the bar a shown custom view hid stays to be restored
            this.actionBarShowing = false;
        }

        this.mCustomWebview = webview;

        // if a view already exists then immediately terminate the new one
        if (this.mCustomView != null) {
            // Only one custom view is shown at a time; a second request is ended at once through
            // its own callback.
            callback.onCustomViewHidden();
            return;
        }

        this.mCustomView = view;
        // The requesting web view is hidden while the custom view fills the overlay.
        webview.setVisibility(View.GONE);

        // Add the custom view to its container.
        this.mCustomViewContainer.addView(this.mCustomView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.mCustomViewCallback = callback;

        // set fullscreen to true
        this.fullScreenWebview = true;

    }

    @Override
    public void onHideCustomView(final WebView webview) {
        // The title, fullscreen flag and navigation tools are restored even when no custom view is
        // present.
        configureWithProject(project, true, this.getString(R.string.loading));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (this.actionBarShowing) {
            TWXActivityKit.showNavigationTools(this);
        }

        if (this.mCustomView == null)
            return;

        // Show the web view again and hide the custom view.
        this.mCustomWebview.setVisibility(View.VISIBLE);
        this.mCustomView.setVisibility(View.GONE);

        // Remove the custom view from its container.
        this.mCustomViewContainer.removeView(this.mCustomView);
        // Clearing mCustomView after the callback lets onShowCustomView accept a new view.
        this.mCustomViewCallback.onCustomViewHidden();

        this.mCustomView = null;
    }

}
