/*
 * Robolectric tests of the item detail screen. Each test launches the app and uses open to tap
 * titles until the detail pager appears. It then drives the pager with synthetic swipes, with app
 * link schemes handed to the page web view's client, with device rotation, or with the network
 * taken away. The helpers page, pages, webView and shownUrl dig the current page out of the pager,
 * and settle advances the main looper by hand so that scroll animations progress. A Probe
 * subscribed to download updates records the shown page's progress bar and title after each
 * update, and it is unsubscribed after the test that added it.
 */
package com.allalin.articlelibrary.ui.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.base.TWXProgressView;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reading items: the detail pager opened from the browse screen, its downloads, TOC and links. */
@RunWith(RobolectricTestRunner.class)
public class TWXDetailCollectionActivityTest {

    /**
     * Each test starts it, with the sample or a changed copy, before open launches the app.
     */
    @Rule
    public TWXTestKit kit = new TWXTestKit();
    /**
     * Holds the copy of the sample whose item content the failed-download test moves away.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final TWXScreens screens = new TWXScreens();
    /**
     * Set only by the test that subscribes it and null otherwise, which is why unsubscribe checks
     * for null.
     */
    private Probe probe;

    /** Notes, after the shown page has handled each download update, its progress bar and label. */
    class Probe extends View implements TWXDownloadSubscribe.TWXDownloaderSubscriber {
        /**
         * Each entry is the bar's progress, a space, then the title view's text, which holds the
         * size line the progress assertion matches.
         */
        final List<String> seen = new ArrayList<>();

        Probe(Context context) {
            super(context);
        }

        @Override
        public void onDownloadArticleUpdate(TWXArticleUpdate update) {
            // posted behind the page's own callback for this update
            new Handler(Looper.getMainLooper()).post(() -> {
                // The top screen is read when the post runs, so the entry reflects the page shown
                // at that moment, not at update time.
                View page = page(screens.top());
                TWXProgressView bar = page == null ? null : page.findViewById(R.id.progressBar);
                // Only a visible bar counts, so updates that arrive while the page has no bar or
                // has hidden it leave no entry.
                if (bar != null && bar.isShown()) {
                    seen.add(bar.getProgress() + " " + ((TextView) page.findViewById(R.id.txt_title)).getText());
                }
            });
        }

        @Override
        public void onDownloadOfflineComplete(String downloadId) {
        }
    }

    @After
    public void unsubscribe() {
        // Removes the probe from the global subscriber list so it does not outlive its test.
        if (probe != null) {
            TWXDownloadSubscribe.remove(probe);
        }
    }

    /**
     * Launches the app, then waits for each title on a screen that is not the detail one and taps
     * it, so "More Items" then "Paged Article" walks into a nested collection. With no titles it
     * only waits for a detail screen.
     */
    private TWXDetailCollectionActivity open(String... taps) {
        Context context = ApplicationProvider.getApplicationContext();
        Activity shown = screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (String title : taps) {
            shown = screens.waitUntil(title, a -> !(a instanceof TWXDetailCollectionActivity) && TWXScreens.find(a.getWindow().getDecorView(), title) != null);
            TWXScreens.tap(shown, title);
        }
        return screens.waitFor(TWXDetailCollectionActivity.class);
    }

    private static TWXDetailViewPager pager(Activity activity) {
        return activity.findViewById(R.id.my_viewpager);
    }

    /** The view of the shown item's page, or null. */
    private static View page(Activity activity) {
        // Null at whichever step is missing: no activity, no pager in its layout, or no current
        // page.
        TWXDetailViewPager pager = activity == null ? null : pager(activity);
        return pager == null || pager.getCurrentDetailPage() == null ? null : pager.getCurrentDetailPage().getView();
    }

    /** The first web view under root whose url ends so. */
    private static TWXWebView webView(View root, String end) {
        // With an end of "" every TWXWebView matches, even one with a null url, because
        // String.valueOf turns null into "null".
        if (root instanceof TWXWebView && String.valueOf(((TWXWebView) root).getUrl()).endsWith(end)) {
            return (TWXWebView) root;
        }
        // Depth-first, children in order; the first match found below a child is returned at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TWXWebView found = webView(((ViewGroup) root).getChildAt(i), end);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The url the shown item's page shows in its web view, or "". */
    private static String shownUrl(Activity activity) {
        TWXWebView web = page(activity) == null ? null : webView(page(activity), "");
        // Returns "" rather than null, so callers can call endsWith without a null check.
        return web == null || web.getUrl() == null ? "" : web.getUrl();
    }

    /** A link tapped in the page's web view showing that file, as the web view hands it to its client. */
    private static void link(Activity activity, String file, String url) {
        WebView web = webView(page(activity), file);
        // Calls the client's shouldOverrideUrlLoading the way a tapped link would; its return
        // value is ignored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static void link(Activity activity, String url) {
        // An empty file name matches the first web view found under the page.
        link(activity, "", url);
    }

    /** A finger swipe across the pager (to the next item or page when forward), then the frames of its settle animation. */
    private static void swipe(View pager, boolean forward, boolean vertical) {
        // All twelve events share down time t, and event i is stamped t + i*10 ms.
        long t = SystemClock.uptimeMillis();
        float size = vertical ? pager.getHeight() : pager.getWidth();
        // Going forward, the finger starts at 90% of the size and moves by -8% per step. On a 1000
        // px wide pager it travels from 900 to 100 over ten moves (900 - 10*80); going backward it
        // travels from 100 to 900.
        float from = size * (forward ? 0.9f : 0.1f);
        float step = size * (forward ? -0.08f : 0.08f);
        for (int i = 0; i <= 11; i++) {
            // Event 0 is the down, 1 to 10 are moves, and 11 is the up; min(i, 10) puts the up on
            // the last move's point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float along = from + Math.min(i, 10) * step;
            // The cross axis stays at the pager's middle.
            float x = vertical ? pager.getWidth() / 2f : along;
            float y = vertical ? along : pager.getHeight() / 2f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
        }
        settle(pager);
    }

    /** The frames of a view's scroll animation (pager settling, drawer sliding), which Robolectric does not draw. */
    private static void settle(View view) {
        // Sixty 16 ms frames, just under one second of looper time. computeScroll after each frame
        // advances the scroller as a draw pass would.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    /** The pages of the article the shown item's page shows. */
    private static TWXViewPager pages(Activity activity) {
        // Takes the page view's first child to be the article's own pager; the cast throws
        // otherwise.
        return (TWXViewPager) ((ViewGroup) page(activity)).getChildAt(0);
    }

    private static boolean titled(Activity activity, String title) {
        // Looks only in the action bar, so the same title shown elsewhere, such as in the TOC,
        // does not count.
        return TWXScreens.find(activity.findViewById(R.id.action_bar), title) != null;
    }

    @Test
    public void tappedArticleDownloadsWithProgressThenShowsItsPageAndSwipesToTheNextItem() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        probe = new Probe(ApplicationProvider.getApplicationContext());
        // Subscribed before open, so updates from the first download are recorded.
        TWXDownloadSubscribe.subscribe(probe);
        TWXDetailCollectionActivity detail = open("Sample Article");

        screens.waitUntil("the article's page", a -> shownUrl(a).endsWith("/item-article/v1/index.html"));
        // the page showed the download's progress, "<size> of <size>" at its end, with Cancel
        assertTrue(probe.seen.toString(), probe.seen.stream().anyMatch(s -> s.matches("(?s)100 Sample Article\n\n(.+) of \\1")));
        assertNull(TWXScreens.find(page(detail), "Cancel"));

        swipe(pager(detail), true, false);
        // The next item counts as ready only once it is downloaded and its page has no progress
        // bar view at all.
        screens.waitUntil("the next item's page", a -> pager(a).getCurrentItem() == 1 && titled(a, "Sample PDF")
                && pager(a).getCurrentContentItem().isDownloaded(a) && page(a).findViewById(R.id.progressBar) == null);
    }

    @Test
    public void failedDownloadShowsTheErrorViewAndShowingThePageAgainRetries() throws Exception {
        // A private copy, so moving the item's content out does not touch the shared sample.
        File publication = TWXTestKit.copySample(tmp);
        File content = new File(publication, TWXTestKit.PROJECT + "/content/item-article");
        File away = new File(tmp.getRoot(), "away");
        // With its content gone, the item's download fails.
        assertTrue(content.renameTo(away));
        kit.start(publication);
        TWXDetailCollectionActivity detail = open("Sample Article");

        screens.waitUntil("the error view", a -> page(a) != null && TWXScreens.find(page(a), "Report a problem") != null);
        // No web view url: the page shows only the error view.
        assertEquals("", shownUrl(detail));

        // The content is restored, then the test swipes away and back; showing the page again must
        // retry and succeed.
        assertTrue(away.renameTo(content));
        swipe(pager(detail), true, false);
        screens.waitUntil("the next item", a -> pager(a).getCurrentItem() == 1);
        swipe(pager(detail), false, false);
        screens.waitUntil("the article's page", a -> shownUrl(a).endsWith("/item-article/v1/index.html"));
        assertNull(TWXScreens.find(page(detail), "Report a problem"));
    }

    @Test
    public void tappedArticleWithNoNetworkShowsTheNoNetworkError() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Context context = ApplicationProvider.getApplicationContext();
        // The project must answer 200 while the network is still present.
        assertEquals(200, kit.load(TWXTestKit.PROJECT, "")); // stored by an earlier start
        // A null active network makes the app see no connection.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open("Sample Article");

        // Reads the message from the app's resources, so the check holds whatever its wording.
        String message = context.getString(R.string.error_no_network_connection);
        screens.waitUntil("the error view", a -> page(a) != null && TWXScreens.find(page(a), message) != null);
    }

    @Test
    public void turningTheDeviceRebuildsTheNextItemsLoadingView() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        TWXDetailCollectionActivity detail = open("Sample Article");
        // the next item's page waits beside the shown one, loading
        screens.waitUntil("the next item's loading view", a -> TWXScreens.find(pager(a), "Cancel") != null);
        // Rotation recreates the activity; a != detail makes the wait match the new instance.
        screens.rotate();
        screens.waitUntil("its loading view again", a -> a != detail && TWXScreens.find(pager(a), "Cancel") != null);
    }

    @Test
    public void turningTheDeviceKeepsTheShownItem() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        TWXDetailCollectionActivity detail = open("Sample Article");
        screens.waitUntil("the article's page", a -> shownUrl(a).endsWith("index.html"));
        swipe(pager(detail), true, false);
        screens.waitUntil("the next item", a -> pager(a).getCurrentItem() == 1 && titled(a, "Sample PDF"));
        screens.rotate();
        // The new instance must open on index 1 with the same title, not back on the first item.
        screens.waitUntil("the same item", a -> a != detail && pager(a).getCurrentItem() == 1 && titled(a, "Sample PDF"));
    }

    @Test
    public void tocAndToolbarLinksMoveBetweenItems() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        TWXDetailCollectionActivity detail = open("Sample Article");
        screens.waitUntil("the article's page", a -> shownUrl(a).endsWith("index.html"));
        View drawer = detail.findViewById(R.id.menuDrawerLayout);
        View toc = detail.findViewById(R.id.hamburgerContainer);

        // Hiding through the link gives the next step a hidden bar to show again.
        link(detail, "tp-toolbar://hide");
        assertFalse(detail.getSupportActionBar().isShowing());
        link(detail, "tp-toc://");
        // settle plays the drawer's slide so it reaches its open state.
        settle(drawer);
        assertTrue(detail.getSupportActionBar().isShowing());
        screens.waitUntil("the TOC", a -> TWXScreens.find(toc, "Sample Movie") != null);
        TWXScreens.tap(detail, "Sample Movie");
        settle(drawer);
        screens.waitUntil("the movie", a -> pager(a).getCurrentItem() == 2 && titled(a, "Sample Movie"));
        // Choosing an item in the TOC also closes the drawer.
        assertFalse(((DrawerLayout) drawer).isDrawerVisible(toc));

        // Tapping Contents reopens the TOC from the toolbar.
        TWXScreens.tap(detail, "Contents");
        settle(drawer);
        screens.waitUntil("the TOC", a -> TWXScreens.find(toc, "Sample Article") != null);
        TWXScreens.tap(detail, "Sample Article");
        settle(drawer);
        screens.waitUntil("the article's page", a -> pager(a).getCurrentItem() == 0 && shownUrl(a).endsWith("index.html"));

        // The share link starts a chooser whose wrapped intent carries the item's title as
        // subject.
        link(detail, "tp-share://");
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Sample Article", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));

        // The next-article link scrolls the pager one item forward, and settle plays that scroll.
        link(detail, "tp-next-article://");
        settle(pager(detail));
        screens.waitUntil("the next item", a -> pager(a).getCurrentItem() == 1 && titled(a, "Sample PDF"));
    }

    @Test
    public void linksInAnArticlesPagesMoveBetweenItsPages() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        TWXDetailCollectionActivity detail = open("More Items", "Paged Article");
        // Waiting for page2's web view shows the article's pages are built beside page1.
        screens.waitUntil("the article's pages", a -> page(a) != null && webView(page(a), "/item-pages/v1/page2.html") != null);
        assertEquals(0, pages(detail).getCurrentItem());
        assertFalse(detail.getSupportActionBar().isShowing()); // an InDesign article hides the toolbar

        // a swipe up scrolls the page's last points into view, the next one turns the page
        swipe(pages(detail), true, true);
        assertEquals(0, pages(detail).getCurrentItem());
        swipe(pages(detail), true, true);
        assertEquals(1, pages(detail).getCurrentItem());
        // Page numbers in this link count from 1, so "pages/1" returns to index 0.
        link(detail, "page2.html", "tp-pagelink://pages/1");
        screens.waitUntil("page 1", a -> pages(a).getCurrentItem() == 0);

        // an ordinary link leaves the page links working
        link(detail, "page1.html", "tp-toolbar://show");
        settle(pages(detail));
        assertTrue(detail.getSupportActionBar().isShowing());
        // From page1 the next-page link turns to index 1.
        link(detail, "page1.html", "tp-next-page://");
        settle(pages(detail));
        assertEquals(1, pages(detail).getCurrentItem());
    }

    /** Opens the paged article, goes back to its collection, and hands the closed screen on weakly. */
    private WeakReference<Activity> readPagedArticleAndGoBack() {
        TWXDetailCollectionActivity detail = open("More Items", "Paged Article");
        screens.waitUntil("the article's pages", a -> page(a) != null && webView(page(a), "/item-pages/v1/page2.html") != null);
        // Back finishes the detail screen; it must be destroyed by the time the browse screen
        // shows.
        detail.onBackPressed();
        screens.waitFor(TWXBrowseCollectionActivity.class);
        assertTrue(detail.isDestroyed());
        // Only the weak reference leaves this method, so the caller holds no strong reference to
        // the activity.
        return new WeakReference<>(detail);
    }

    @Test
    public void closingThePagedArticleFreesItsScreen() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        WeakReference<Activity> closed = readPagedArticleAndGoBack();
        // Up to twenty collections with 10 ms pauses, stopping as soon as the reference clears;
        // the assertion fails if anything still holds the screen.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(closed.get());
    }
}
