/*
 * Builds and starts the intents that open every screen of the app, each with the extras its screen
 * reads, plus the system share sheet, browser, mail, dialer, PDF reader and movie player. Content
 * items are routed by their content type; when an item's collection is unknown, it is first looked
 * up in the Room database and the routing runs again. An external PDF is downloaded on a
 * background thread and then opened on the main thread. In-app screens are started for a result
 * with one of three request codes, so the calling activity can tell the paywall and the sign-in
 * apart from all other screens.
 */
package com.allalin.articlelibrary.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.collection.search.TWXSearchActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.activities.movie.TWXFullScreenMovieActivity;
import com.allalin.articlelibrary.ui.activities.pdf.TWXPDFDownloadProgressActivity;
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController;
import com.allalin.articlelibrary.ui.detail.article.pdf.TWXPdfHandler;
import com.allalin.pdflibrary.TWXPdfReaderActivity;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;

import java.io.File;

import needle.Needle;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Opens every screen of the app with the extras it reads. Screens that answer with a result
 * message (see TWXActivityKit) are started for a result: 7 is the paywall, 8 the sign-in, 1 any
 * other screen.
 */
public final class TWXNavigator {

    /**
     * The request code of every in-app screen other than the paywall and the sign-in.
     */
    private static final int REQUEST_SCREEN = 1;
    private static final int REQUEST_PAYWALL = 7;
    private static final int REQUEST_ENTITLEMENTS = 8;

    private TWXNavigator() {
    }

    /**
     * Only the non-null arguments become extras, so a receiving screen finds the key missing
     * rather than holding a null value.
     */
    private static Intent screen(Activity activity, Class<?> target, TWXProject project, TWXCollection collection, TWXContentItem contentItem) {
        Intent intent = new Intent(activity, target);
        if (project != null) {
            intent.putExtra("project", project);
        }
        if (collection != null) {
            intent.putExtra("collection", collection);
        }
        if (contentItem != null) {
            intent.putExtra("contentItem", contentItem);
        }
        return intent;
    }

    /** Opens the collection as its style says: "detail" in the pager, otherwise browsing. */
    public static void navigateToViewControllerForCollection(TWXCollection collection, TWXContentItem contentItem, TWXProject project, Activity activity, boolean animated, int page) {
        // The comparison is made on the literal, so a null style opens the browse screen.
        Class<?> target = "detail".equalsIgnoreCase(collection.getOpenCollectionAs()) ? TWXDetailCollectionActivity.class : TWXBrowseCollectionActivity.class;
        Intent intent = screen(activity, target, project, collection, contentItem);
        intent.putExtra("page_number", page);
        activity.startActivityForResult(intent, REQUEST_SCREEN);
        if (!animated) {
            // This must come right after startActivityForResult; with 0 and 0 both the enter and
            // exit animations are turned off.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens an item: a PDF behind its download screen, a link to a collection in that collection,
     * a web link through TWXUrlNavigator, any other item in the detail pager of its collection.
     */
    public static void navigateToContentItem(TWXContentItem contentItem, TWXCollection collection, TWXProject project, int page, Activity activity) {
        // A null content type is treated as empty, so the equals checks below cannot throw.
        String type = contentItem.getContentType() != null ? contentItem.getContentType() : "";
        // This is false when no collection is given, so such items go through the database lookup
        // below, unless they are web links.
        boolean ownCollection = collection != null && collection.getId().equals(contentItem.getCollectionId());
        if (type.equals("weblink")) {
            // Web links are checked first, so they open without any collection.
            new TWXUrlNavigator(contentItem.getContentData(), activity, project, collection).start();
        } else if (type.equals("collection-link") || !ownCollection) {
            // The collection to open (the link's target, or the item's own) comes from the database.
            TWXDatabaseHelper.executeTask(activity, new RoomCallback<Object[]>() {
                @Override
                public Object[] executeQuery(TWXDatabase database) {
                    // For a link, the target item is optional: an empty target id leaves it null,
                    // and the collection then opens without a preselected item.
                    if (type.equals("collection-link")) {
                        TWXContentItem target = TextUtils.isEmpty(contentItem.getTargetContentItemId()) ? null : database.itemDao().getById(contentItem.getTargetContentItemId());
                        return new Object[]{database.collectionsDao().find(contentItem.getTargetCollectionId()), target};
                    }
                    // Every other item is paired with its own collection, so the recursive call
                    // below finds ownCollection true and reaches the pdf or detail branch. A PDF
                    // item passed with a null collection therefore opens its download screen on
                    // the second pass.
                    return new Object[]{database.collectionsDao().getById(contentItem.getCollectionId()), contentItem};
                }

                @Override
                public void onResult(Object[] result) {
                    // The first slot is the collection, the second is the item to open in it.
                    TWXCollection found = (TWXCollection) result[0];
                    if (found == null) {
                        TWXLogger.error("No collection for content item " + contentItem.getId());
                    } else if (type.equals("collection-link")) {
                        navigateToViewControllerForCollection(found, (TWXContentItem) result[1], project, activity, true, page);
                    } else {
                        navigateToContentItem(contentItem, found, project, page, activity);
                    }
                }
            });
        } else if (type.equals("pdf")) {
            Intent intent = screen(activity, TWXPDFDownloadProgressActivity.class, project, collection, contentItem);
            intent.putExtra("page_number", page);
            // project must not be null here, because offline mode chooses the cover URL; the 0, 0
            // size is passed through unchanged.
            intent.putExtra("cover.thumbnail", contentItem.getCoverImageUrl(!project.isOfflineMode(), 0, 0));
            activity.startActivityForResult(intent, REQUEST_SCREEN);
        } else if (!type.isEmpty()) {
            Intent intent = screen(activity, TWXDetailCollectionActivity.class, project, collection, contentItem);
            intent.putExtra("page_number", page);
            activity.startActivityForResult(intent, REQUEST_SCREEN);
        }
    }

    private static Intent dialog(Activity activity, int fragmentId, TWXProject project, TWXCollection collection, TWXContentItem contentItem) {
        Intent intent = screen(activity, TWXDialogActivity.class, project, collection, contentItem);
        // The dialog screen chooses which of its fragments to show from this id.
        intent.putExtra(TWXDialogActivity.ARG_START_FRAGMENT_ID, fragmentId);
        return intent;
    }

    public static void navigateToSettingsForProject(TWXProject project, TWXCollection collection, TWXContentItem contentItem, Activity activity) {
        activity.startActivityForResult(dialog(activity, TWXDialogActivity.TWX_SETTINGS_FRAGMENT, project, collection, contentItem), REQUEST_SCREEN);
    }

    public static void navigateToReportAProblemForProject(TWXProject project, TWXCollection collection, TWXContentItem contentItem, Activity activity) {
        activity.startActivityForResult(dialog(activity, TWXDialogActivity.TWX_REPORT_A_PROBLEM_FRAGMENT, project, collection, contentItem), REQUEST_SCREEN);
    }

    /**
     * The sign-in; the start screen's forced sign-in (fromLink false) and a sign-in link both
     * come back with request code 8.
     */
    public static void navigateToEntitlementsForProject(TWXProject project, TWXCollection collection, TWXContentItem contentItem, boolean fromLink, Activity activity) {
        // This screen returns with request code 8 instead of 1, so the caller can act once sign-in
        // ends.
        activity.startActivityForResult(dialog(activity, TWXDialogActivity.TWX_ENTITLEMENTS_FRAGMENT, project, collection, contentItem), REQUEST_ENTITLEMENTS);
    }

    /**
     * The paywall of the given type (TWXDialogActivity.PAYWALL_TYPE_…); it comes back with request
     * code 7. fromLink tells a paywall opened from a link from the PDF screen's access gate.
     */
    public static void navigateToPayWall(int paywallType, TWXProject project, TWXCollection collection, TWXContentItem contentItem, boolean fromLink, Activity activity) {
        Intent intent = dialog(activity, TWXDialogActivity.TWX_PAYWALL_FRAGMENT, project, collection, contentItem);
        // The paywall fragment reads its type from this extra.
        intent.putExtra("paywall_type", paywallType);
        activity.startActivityForResult(intent, REQUEST_PAYWALL);
    }

    /** The share sheet with the item's sharing text and article URL. */
    public static void navigateToShare(TWXProject project, TWXContentItem contentItem, Activity activity) {
        // With no item there is nothing to share, so no sheet opens.
        if (contentItem == null) {
            return;
        }
        // The text is the sharing text and the URL joined by a space, for example "Read this" and
        // URL u give "Read this u"; an empty sharing text leaves only the URL.
        String text = TextUtils.isEmpty(contentItem.getSharingText()) ? contentItem.getArticleUrl() : contentItem.getSharingText() + " " + contentItem.getArticleUrl();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, contentItem.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser makes the system show the app picker on every share, titled with the item's
        // title.
        activity.startActivity(Intent.createChooser(intent, contentItem.getTitle()));
    }

    public static void navigateToSearch(String query, TWXProject project, Activity activity) {
        Intent intent = screen(activity, TWXSearchActivity.class, project, null, null);
        intent.putExtra("searchQuery", query);
        activity.startActivityForResult(intent, REQUEST_SCREEN);
    }

    public static void navigateToInternalBrowser(String url, TWXProject project, Activity activity) {
        Intent intent = screen(activity, TWXWebBrowserViewController.class, project, null, null);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, REQUEST_SCREEN);
    }

    /**
     * Starts an intent that is handled outside the app. A missing handler is only logged, so the
     * app does not crash.
     */
    private static void startOutside(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TWXLogger.error(e);
        }
    }

    /** The device's browser. */
    public static void navigateToBrowser(String url, Activity activity) {
        startOutside(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void navigateToEmailSheet(Uri mailto, Context context) {
        startOutside(context, new Intent(Intent.ACTION_SENDTO, mailto));
    }

    /** The dialer with a tel: or callto: number. */
    public static void navigateToCall(Context context, String url) {
        // The prefix match ignores case and is anchored at the start: "CallTo:123" becomes
        // "tel:123", while "tel:123" is left unchanged.
        String number = url.replaceFirst("(?i)^callto:", "tel:");
        startOutside(context, new Intent(Intent.ACTION_DIAL, Uri.parse(number)));
    }

    /**
     * All of the player's state travels as extras under the movie.* keys, so the full-screen
     * player can continue at positionMs with the same resize mode and playback flags.
     */
    public static void navigateToFullscreenMovie(Activity activity, int resizeMode, String videoId, long positionMs, String url, String transitionName, boolean showControls, boolean returnToPosterFrame, boolean loop) {
        Intent intent = new Intent(activity, TWXFullScreenMovieActivity.class);
        intent.putExtra("movie.resize", resizeMode);
        intent.putExtra("movie.player.id", videoId);
        intent.putExtra("movie.player.position", positionMs);
        intent.putExtra("movie.player.uri", url);
        intent.putExtra("movie.transition", transitionName);
        intent.putExtra("movie.movie_controls", showControls);
        intent.putExtra("movie.poster_frame", returnToPosterFrame);
        intent.putExtra("movie.loop", loop);
        activity.startActivity(intent);
    }

    /** The PDF reader on the downloaded file of the item. */
    public static void navigateToPDFControllerForContentItem(TWXProject project, TWXContentItem contentItem, int page, Activity activity) {
        // The path is the item's downloaded file, so the item must already be downloaded.
        navigateToPDFController(contentItem.localURL(activity), project, activity, contentItem, contentItem.getTitle(), page);
    }

    /** The PDF reader on a local file; PDF errors are reported for the item when one is given. */
    public static void navigateToPDFController(String path, TWXProject project, Activity activity, TWXContentItem contentItem, String title, int page) {
        TWXPdfReaderOptions options = new TWXPdfReaderOptions(activity, path, title, "");
        options.setPage(page);
        if (contentItem != null) {
            // Only with an item does the reader get a handler that reports PDF errors for it;
            // external PDFs pass null and get none.
            options.setHandler(new TWXPdfHandler(project, contentItem));
        }
        if (project != null) {
            // Without a project the reader keeps its default toolbar colors.
            options.setToolbarColor(TWXColorKit.parseColor(project.getNavBarBackgroundColor()));
            options.setToolbarTextColor(TWXColorKit.parseColor(project.getNavBarForegroundColor()));
            options.setToolbarIconTintColor(TWXColorKit.parseColor(project.getNavBarTintColor()));
        }
        Intent intent = new Intent(activity, TWXPdfReaderActivity.class);
        intent.putExtra("options", options);
        activity.startActivity(intent);
    }

    /** Downloads a PDF from the web into the cache, then opens it in the PDF reader. */
    public static void navigateToExternalPdfController(TWXProject project, String url, Activity activity) {
        // The cache file is named from the URL's hash in hex, so the same URL always writes to,
        // and replaces, the same file.
        File file = new File(activity.getCacheDir(), "external-" + Integer.toHexString(url.hashCode()) + ".pdf");
        // The network call and file write run off the main thread; the UI is only touched in the
        // main-thread block below.
        Needle.onBackgroundThread().execute(() -> {
            String error = null;
            // try-with-resources closes the response, and with it the body, on every path.
            try (Response response = TWXHttpKit.getOkHttpClient(activity, true, true).build().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // Any non-2xx status becomes an error message, for example "ERROR CODE:404".
                    throw new IllegalStateException("ERROR CODE:" + response.code());
                }
                // The body is streamed straight into the file through an okio sink, which is
                // closed before the reader opens the file.
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
            } catch (Exception e) {
                TWXLogger.error("PDF download failed: " + url, e);
                error = e.getMessage();
            }
            // A lambda can only capture effectively final locals, so the result is copied here.
            final String failure = error;
            Needle.onMainThread().execute(() -> {
                if (failure != null) {
                    // On failure only the error message is shown, and the reader does not open.
                    TWXAlerter.showError(failure, activity);
                } else {
                    // The title is the URL's last path segment, the reader starts at page 0, and
                    // no item is passed, so no PDF handler is set.
                    navigateToPDFController(file.getPath(), project, activity, null, Uri.parse(url).getLastPathSegment(), 0);
                }
            });
        });
    }

    /** Starts over at the start screen, which loads the project again when shouldReload is set. */
    public static void reloadProject(TWXProject project, boolean shouldReload, Activity activity) {
        Intent intent = new Intent(activity, TWXProjectActivity.class);
        intent.putExtra("project-id", project.getId());
        intent.putExtra("shouldReload", shouldReload);
        // CLEAR_TASK together with NEW_TASK removes every screen of the task, leaving the start
        // screen as the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
