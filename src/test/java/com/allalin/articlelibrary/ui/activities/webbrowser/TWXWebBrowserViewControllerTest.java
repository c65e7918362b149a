/*
 * Opens the app from its launcher intent, taps a web link to reach the browser screen, then
 * replays page loads through the web view's clients to check the browser's menu. The field web is
 * set once the browser exists and load() reads it, so no load may run before that. Back, Forward,
 * Stop and Reload are looked up by title, and whether they appear follows the history pushed by
 * hand: Back shows only when there is an earlier entry, and Stop shows only between onPageStarted
 * and onPageFinished. The mailto and tel links are checked last, through the application shadow's
 * queue of started activities.
 */
package com.allalin.articlelibrary.ui.activities.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browser. Robolectric's WebView loads nothing, so each page load is played through
 * the web view's clients and history, as a real WebView would report it.
 */
@RunWith(RobolectricTestRunner.class)
public class TWXWebBrowserViewControllerTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();

    private final TWXScreens screens = new TWXScreens();
    /**
     * Set by the test before its first load(); load() takes the clients of this view.
     */
    private TWXWebView web;

    @Test
    public void webLinkOpensTheBrowserWhoseButtonsFollowItsHistory() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Context context = ApplicationProvider.getApplicationContext();
        // The same launcher intent the home screen would send, so the app goes through its normal
        // start to the browse collection screen.
        screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        TWXScreens.tap(screens.waitFor(TWXBrowseCollectionActivity.class), "Example Website");
        TWXWebBrowserViewController browser = screens.waitFor(TWXWebBrowserViewController.class);
        web = TWXScreens.find(browser.getWindow().getDecorView(), TWXWebView.class);
        ShadowWebView history = shadowOf(web);
        // Opening the link asks the WebView for this URL, but the shadow only records the request,
        // so the history is still empty here.
        assertEquals("https://example.org/", history.getLastLoadedUrl());

        // The shadow's Back, Forward and getUrl work only on entries pushed like this.
        history.pushEntryToHistory("https://example.org/");
        load("https://example.org/", "Example Domain");
        assertNotNull(TWXScreens.find(browser.getWindow().getDecorView(), "Example Domain"));
        // With one entry there is nothing to go back to, so the Back item is not in the window and
        // the lookup gives null.
        assertNull("no history yet", menu(browser, "Back"));

        // a link in the page loads in place
        assertFalse(history.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next"));
        history.pushEntryToHistory("https://example.org/next");
        // Only the start is reported, with no finish, so the browser stays mid-load for the checks
        // below.
        history.getWebViewClient().onPageStarted(web, "https://example.org/next", null);
        // Runs pending work, so the menu reflects the callback before it is read.
        screens.step();
        // While a page loads, Stop takes the place of Reload.
        assertNotNull("stop while loading", menu(browser, "Stop"));
        assertNull(menu(browser, "Reload"));
        load("https://example.org/next", "Next Page");
        assertNotNull(TWXScreens.find(browser.getWindow().getDecorView(), "Next Page"));

        // Back only moves the shadow's history index and fires no page callbacks, so getUrl gives
        // the first entry and load() replays the callbacks.
        menu(browser, "Back").performClick();
        assertEquals("https://example.org/", web.getUrl());
        load(web.getUrl(), "Example Domain");
        assertNull(menu(browser, "Back"));
        // Forward is checked only by URL, so no load is replayed before Reload is tapped.
        menu(browser, "Forward").performClick();
        assertEquals("https://example.org/next", web.getUrl());
        menu(browser, "Reload").performClick();
        // The shadow counts reload() calls, and one tap gives 1.
        assertEquals(1, history.getReloadInvocations());

        // mail and phone links go to the device's apps
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(history.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:support@example.org"));
        // getNextStartedActivity takes the intent off the queue, so the next read gets the dial
        // intent and not this one again.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(history.getWebViewClient().shouldOverrideUrlLoading(web, "tel:+3212345"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel URI reaches the dialler unchanged as the intent data.
        assertEquals("tel:+3212345", dial.getDataString());
    }

    /** A page load as the WebView reports it: started, titled, finished. */
    private void load(String url, String title) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The callbacks come in WebView order: start, title, finish. step() comes last, so the
        // browser has handled all three before the test reads its views.
        client.onPageStarted(web, url, null);
        chrome.onReceivedTitle(web, title);
        client.onPageFinished(web, url);
        screens.step();
    }

    /**
     * Matches any view in the window that shows this title, so an item that is not shown gives
     * null.
     */
    private static View menu(TWXWebBrowserViewController browser, String title) {
        return TWXScreens.find(browser.getWindow().getDecorView(), title);
    }
}
