/*
 * Shows one web page in a WebView built in code. The url comes from the ARG_URL entry of the
 * custom bundle, and the title from ARG_TITLE. Back presses walk the WebView's own history before
 * the fragment gives them up.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page inside the dialog (e.g. the privacy policy); url and title come in the "custom"
 * bundle. Back steps through the page history first.
 */
public class TWXWebsiteFragment extends TWXBaseFragment {

    public static final String ARG_URL = "url";
    public static final String ARG_TITLE = "title";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView, so they join the history
        // that onBackPressed walks.
        webView.setWebViewClient(new WebViewClient());
        // With no bundle or no url, the view stays blank instead of failing.
        if (custom != null && custom.getString(ARG_URL) != null) webView.loadUrl(custom.getString(ARG_URL));
        return webView;
    }

    @Override protected String getTitle() {
        return custom != null ? custom.getString(ARG_TITLE, "") : "";
    }

    @Override public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // False leaves the back press to the caller once the page history is empty.
        return false;
    }
}
