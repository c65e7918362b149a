/*
 * Turns a link tapped in content into an app action. The constructor parses the link once; start
 * then passes it through a fixed chain of handlers, and the first one whose scheme, host or prefix
 * matches acts and returns true. Handlers that need stored data run a query through
 * TWXDatabaseHelper.executeTask and act later in onResult, so they claim the link before anything
 * visible happens. UrlCallback reports the outcome: isUrl when a handler acted, isNotUrl when
 * nothing matched or a lookup found nothing. TpCollectionCallback lets the current screen move
 * within its own item or collection. isAnInternalLink and onLoadArticlePageOrLocation are static
 * helpers that work without an instance.
 */
package com.allalin.articlelibrary.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.articlelibrary.util.apprater.TWXAppRater;
import com.allalin.articlelibrary.util.categories.TWXString;
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder;

import java.lang.ref.WeakReference;

public class TWXUrlNavigator {

  /**
   * Scheme names compared against uri.getScheme(); most handlers compare ignoring case, but
   * TWX_SCHEME_STORE is compared with plain equals.
   */
  public static final String TWX_SCHEME_CLOSE = "tp-close";

  public static final String TWX_SCHEME_DEVICE_INFO = "tp-device-info";
  public static final String TWX_SCHEME_TP_PAYWALL = "tp-paywall";
  public static final String TWX_SCHEME_TP_COLLECTION = "tp-collection";
  public static final String TWX_SCHEME_TP_PAGELINK = "tp-pagelink";
  public static final String TWX_SCHEME_NAV_TO = "navto";
  public static final String TWX_SCHEME_STORE = "tp-store";
  public static final String TWX_SCHEME_FIRST_ARTICLE = "tp-first-article";
  public static final String TWX_SCHEME_LAST_ARTICLE = "tp-last-article";
  public static final String TWX_SCHEME_NEXT_ARTICLE = "tp-next-article";
  public static final String TWX_SCHEME_PREVIOUS_ARTICLE = "tp-previous-article";
  public static final String TWX_SCHEME_NEXT_PAGE = "tp-next-page";
  public static final String TWX_SCHEME_PREVIOUS_PAGE = "tp-previous-page";
  public static final String TWX_SCHEME_GO_TO_LAST_PAGE = "tp-last-page";
  public static final String TWX_SCHEME_GO_TO_FIRST_PAGE = "tp-first-page";
  public static final String TWX_SCHEME_TOC = "tp-toc";
  public static final String TWX_SCHEME_TOOLBAR = "tp-toolbar";
  public static final String TWX_SCHEME_SHARE = "tp-share";
  public static final String TWX_SCHEME_NAVIGATE_UP = "tp-navigate-up";
  public static final String TWX_SCHEME_SEARCH = "tp-search";
  /**
   * These two include "=1" and are searched for as substrings anywhere in the link text, not
   * compared as schemes.
   */
  public static final String TWX_SCHEME_OPEN_IN_WEB_BROWSER = "tp-open-in-web-browser=1";
  public static final String TWX_SCHEME_OPEN_IN_DEVICE_BROWSER = "tp-open-in-device-browser=1";
  public static final String TWX_SCHEME_RATE_MY_APP = "tp-appstore-rating";
  public static final String TWX_SCHEME_ENTITLEMENT_SET_TOKEN = "tp-entitlement-set-token";
  public static final String TWX_SCHEME_ENTITLEMENT_GET_TOKEN = "tp-entitlement-get-token";
  public static final String TWX_SCHEME_ENTITLEMENTS_REGISTER = "tp-entitlements-register";
  public static final String TWX_SCHEME_ENTITLEMENTS_SIGN_IN = "tp-entitlements-signin";
  public static final String TWX_SCHEME_ENTITLEMENTS_GET_TOKEN = "tp-entitlements-get-token";
  public static final String TWX_SCHEME_ENTITLEMENTS_SET_TOKEN = "tp-entitlements-set-token";
  public static final String TWX_SCHEME_ENTITLEMENTS_CLEAR_TOKEN = "tp-entitlements-clear-token";

  /**
   * Host values compared against uri.getHost(): SHOW by the paywall and store handlers, PARENT and
   * ROOT by the tp-collection handler.
   */
  public static final String TWX_HOST_SHOW = "show";
  public static final String TWX_HOST_HIDE = "hide";
  public static final String TWX_HOST_HAMBURGER_MENU = "hamburger-menu";
  public static final String TWX_HOST_TOGGLE = "toggle";
  public static final String TWX_HOST_PARENT = "parent";
  public static final String TWX_HOST_SELF = "self";
  public static final String TWX_HOST_ROOT = "root";

  /**
   * Prefixes compared against the whole link lowercased, so "TEL:123" and "tel:123" both match.
   */
  public static final String TWX_STARTS_WITH_MAIL_TO = "mailto";
  public static final String TWX_STARTS_WITH_TELEPHONE_1 = "tel:";
  public static final String TWX_STARTS_WITH_TELEPHONE_2 = "callto:";

  public static final String TWX_SCHEME_ARTICLE_TOP = "tp-article-top";
  public static final String TWX_SCHEME_ARTICLE_BOTTOM = "tp-article-bottom";

  /**
   * Whole-link alternatives to the page schemes. onLoadArticlePageOrLocation compares them to the
   * full link text ignoring case, so a link with no scheme still works.
   */
  public static final String TWX_FULL_GO_TO_LAST_PAGE = "goto_last_page";
  public static final String TWX_FULL_PREVIOUS_PAGE = "goto_previous_page";
  public static final String TWX_FULL_GO_TO_FIRST_PAGE = "goto_first_page";
  public static final String TWX_FULL_NEXT_PAGE = "goto_next_page";


  public static final String TWX_SCHEME_SUBSCRIPTIONS = "tp-subscriptions";

  /**
   * Compared against the scheme in onLoadUrlTpRestorePurchase, like the other scheme constants.
   */
  public static final String TWX_FULL_RESTORE_PURCHASES = "tp-restore-purchases";

  public static final String TWX_SCHEME_SET_CUSTOM_VARS = "tp-set-custom-vars";
  public static final String TWX_SCHEME_GET_CUSTOM_VARS = "tp-get-custom-vars";


  /**
   * Held weakly so a pending navigator does not keep a closed screen alive; every use first checks
   * that get() is non-null.
   */
  private WeakReference<Activity> activity;
  private TWXProject project;
  private TWXCollection collection;
  /**
   * Null when no item applies; blank ids are turned into null so they never count as the same
   * item.
   */
  private String itemId;
  /**
   * Parsed once in the constructor and shared by every handler start calls.
   */
  private Uri uri;

  /**
   * isUrl is sent through finish when a handler acted; isNotUrl carries the link when no handler
   * matched or a collection or page lookup came back empty.
   */
  public interface UrlCallback {

    void isUrl();

    void isNotUrl(Uri uri);
  }

  /**
   * Implemented by a screen already showing content, so a link to the item or collection it shows
   * can move to a page instead of opening a new screen.
   */
  public interface TpCollectionCallback {

    void onUrlLoadIsSameCollection(TWXContentItem contentItem, int page);

    void onUrlLoadIsSameContentItem(int page);

  }

  /**
   * Passes "" as the item id, which the main constructor turns into null.
   */
  public TWXUrlNavigator(String uri, Activity activity, TWXProject project, TWXCollection collection) {
    this(uri, activity, project, collection, "");
  }

  public TWXUrlNavigator(String uri, Activity activity, TWXProject project, TWXCollection collection,
      TWXContentItem contentItem) {
    // A null content item gives a null id, so no link is ever treated as pointing to the same
    // item.
    this(uri, activity, project, collection, contentItem == null ? null : contentItem.getId());
  }

  public TWXUrlNavigator(String uri, Activity activity, TWXProject project, TWXCollection collection, String itemId) {
    this.uri = Uri.parse(uri.startsWith("www.") ? "https://" + uri : uri);
    this.project = project;
    this.collection = collection;
    // Null, "" and whitespace-only ids all become null.
    this.itemId = (itemId == null || itemId.trim().equals("")) ? null : itemId;
    this.activity = new WeakReference<>(activity);
  }

  /**
   * tp-paywall needs the host "show"; tp-subscriptions opens the paywall with any host but passes
   * 13 instead of 0 as the first argument.
   */
  private static boolean onLoadUrlPaywall(Uri uri, Activity activity, TWXProject project, TWXCollection collection, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_PAYWALL) && uri.getHost() != null && uri.getHost().equalsIgnoreCase(TWX_HOST_SHOW)) {
      TWXNavigator.navigateToPayWall(0, project, collection, null, true, activity);
      finish(urlCallback);
      return true;
    }
    if (uri.getScheme().equalsIgnoreCase(TWX_SCHEME_SUBSCRIPTIONS)) {
      TWXNavigator.navigateToPayWall(13, project, collection, null, true, activity);
      finish(urlCallback);
      return true;
    }
    return false;
  }

  /**
   * Claims the link as soon as the scheme matches, before the item lookup runs. If the item id
   * does not resolve, including a null id, neither callback is called.
   */
  public static boolean onLoadUrlShare(Uri uri, String itemId, Activity activity, TWXProject project, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_SCHEME_SHARE)) return false;

    TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXContentItem>() {
      @Override
      public TWXContentItem executeQuery(TWXDatabase db) {
        return db.itemDao().getById(itemId);
      }

      @Override
      public void onResult(TWXContentItem result) {
        // No item found: returns quietly, so the caller hears neither isUrl nor isNotUrl.
        if (result == null) return;
        TWXNavigator.navigateToShare(project, result, activity);
        finish(urlCallback);
      }
    });

    return true;
  }

  // show alert dialog if we hit an unknown link
  public static void showUnsupportedLinkView(Activity activity, String uri, TWXCallback twxCallback) {
    TWXAlerter.showError(TWXTranslationKit.translate(activity, R.string.error_unsupported_url) + ": " + uri, activity, twxCallback);
  }

  // show alert dialog if we hit an unknown link
  private static void showUnsupportedLinkView(Activity activity, String uri) {
    TWXAlerter.showError(TWXTranslationKit.translate(activity, R.string.error_unsupported_url) + ": " + uri, activity);
  }

  // navigateTo tp-pagelink:// or navto:// links
  private static boolean onLoadUrlTpPageLink(Uri uri, Activity activity, TWXProject project, TWXCollection collection, String contentItemId, UrlCallback urlCallback, TWXUrlNavigator.TpCollectionCallback tpCollectionCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_PAGELINK) && !uri.getScheme().equalsIgnoreCase(TWX_SCHEME_NAV_TO))
      return false;

    TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXContentItem>() {
      // Filled inside executeQuery for onResult to read, and only when an item was found. So
      // whenever it is set, result is non-null too.
      private TWXCollection myCollection;

      @Override
      public TWXContentItem executeQuery(TWXDatabase db) {
        // Looks up the item named by the host inside the current project and collection.
        TWXContentItem contentItem = db.itemDao().findbyProject(project.getId(), uri.getHost(), collection.getId());
        if (contentItem != null) {
          myCollection = db.collectionsDao().getById(contentItem.getCollectionId());
        }
        return contentItem;
      }

      @Override
      public void onResult(TWXContentItem result) {
        int page = 0;
        try {
          if (uri.getScheme().equalsIgnoreCase(TWX_SCHEME_NAV_TO)) {
            if (uri.getFragment() != null && !uri.getFragment().isEmpty()) {
              page = Math.abs(Integer.valueOf(uri.getFragment()));
            }
          } else {
            if (uri.getPath() != null && uri.getPath().contains("/")) {
              page = Math.abs(Integer.valueOf(TWXString.trimStringByString(uri.getPath(), "/")) - 1);
            }
          }
        } catch (Exception ignore) {
        }

        // The order of checks decides the action: same item, then same collection, then open the
        // item, else report isNotUrl. The first two branches leave the screen to react and do not
        // call finish, so isUrl is not reported for them.
        if (result != null && tpCollectionCallback != null && result.getId().equals(contentItemId)) {
          tpCollectionCallback.onUrlLoadIsSameContentItem(page);
        } else if (tpCollectionCallback != null && myCollection != null && collection.getId().equals(myCollection.getId())) {
          tpCollectionCallback.onUrlLoadIsSameCollection(result, page);
        } else if (result != null) {
          TWXNavigator.navigateToContentItem(result, myCollection, project, page, activity);
          finish(urlCallback);
        } else if (urlCallback != null) {
          urlCallback.isNotUrl(uri);
        }
      }
    });


    // true only means the scheme matched; a failed lookup is reported later through isNotUrl.
    return true;
  }

  public static boolean onLoadUrlOnLoadUri(String uri, TWXProject project, Activity activity, UrlCallback urlCallback) {
    return onLoadUrlOnLoadUri(Uri.parse(uri), project, activity, urlCallback);
  }

  public static boolean isAnInternalLink(String uri) {
    return !uri.contains(TWX_SCHEME_OPEN_IN_DEVICE_BROWSER)
        && !uri.contains(TWX_SCHEME_OPEN_IN_WEB_BROWSER)
        && (uri.startsWith("http")
            || uri.startsWith("www")
            || uri.startsWith("file"))
        && !uri.endsWith(".pdf");
  }

  private static boolean onLoadUrlOnLoadUri(Uri uri, TWXProject project, Activity activity, UrlCallback urlCallback) {
    // check for all https:// http:// & file:// links
    if (uri.getScheme() == null) return false;
    // Only http, https and file are handled; any other scheme falls through to the next handler.
    if (!uri.getScheme().equalsIgnoreCase("http") && !uri.getScheme().equalsIgnoreCase("https") && !uri.getScheme().equalsIgnoreCase("file"))
      return false;

    // check if the link is a PDF link
    if (uri.toString().endsWith(".pdf")) {

      // file? open pdf
      if (uri.getScheme().equalsIgnoreCase("file")) {
        // Local PDFs open from the path, with the project title as the title and page 0.
        TWXNavigator.navigateToPDFController(uri.getPath(), project, activity, null, project.getTitle(), 0);
      }
      // no file? we have to download
      else {
        // Remote PDFs are downloaded after spaces are replaced with %20.
        TWXNavigator.navigateToExternalPdfController(project, uri.toString().replace(" ", "%20"), activity);
      }

    } else {

      // open in external browser
      if (uri.toString().contains(TWX_SCHEME_OPEN_IN_DEVICE_BROWSER)) {
        TWXNavigator.navigateToBrowser(uri.toString(), activity);
      }

      // open in webView
      else {
        TWXNavigator.navigateToInternalBrowser(uri.toString(), project, activity);
      }
    }

    // Reported straight away, because none of these branches waits for a query.
    finish(urlCallback);

    return true;

  }

  // navigateTo tp-collection://collection
  // navigateTo tp-collection://collection/item#page
  private static boolean onLoadUrlNavigateTpCollection(Uri uri, Activity activity, TWXProject project, TWXCollection collection, String contentItemId, UrlCallback urlCallback, TWXUrlNavigator.TpCollectionCallback tpCollectionCallback) {
    if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_COLLECTION)) {

      String folderID = uri.getHost();
      // Lowercases the path and turns each "/" into a space, keeping the leading one: "/My/Item"
      // becomes " my item". An empty path gives null, meaning no item was named.
      String contentItemName = (uri.getPath() == null || uri.getPath().isEmpty()) ? null : uri.getPath().toLowerCase().replaceAll("/", " ");
      if (folderID == null) {
        return false;
      }

      // check if we're asked to open the parent folder
      else if (folderID.equalsIgnoreCase(TWX_HOST_PARENT)) {
        TWXActivityKit.finishWithMessage(2, activity);
        finish(urlCallback);
      }

      // check if we're asked to open the root folder
      else if (folderID.equalsIgnoreCase(TWX_HOST_ROOT) && contentItemName == null) {

        if (collection == null) {
          TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXCollection>() {
            @Override
            public TWXCollection executeQuery(TWXDatabase db) {
              return db.collectionsDao().getRoot(project.getId());
            }

            @Override
            public void onResult(TWXCollection result) {
              TWXNavigator.navigateToViewControllerForCollection(result, null, project, activity, false, 0);
              finish(urlCallback);
            }
          });

        } else if (!collection.isRoot()) {
          TWXActivityKit.finishWithMessage(5, activity);
          finish(urlCallback);
        }
      } else if (uri.getPath() != null && uri.getHost() != null) {

        String collectionName = uri.getHost().toLowerCase();
        int page = 0;
        try {
          if (uri.getFragment() != null && !TextUtils.isEmpty(uri.getFragment())) {
            // The fragment is one-based and becomes zero-based, with no abs(): #3 gives 2 and #0
            // gives -1. Anything non-numeric leaves page 0.
            page = Integer.valueOf(uri.getFragment()) - 1;
          }
        } catch (Exception ignore) {
        }

        // Copied into a final local so the anonymous callback can capture it.
        int finalPage = page;
        TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXContentItem>() {

          private TWXCollection myCollection;
          private TWXContentItem myContentItem;

          @Override
          public TWXContentItem executeQuery(TWXDatabase db) {

            // The collection is found by its lowercased host name; without it, onResult reports
            // isNotUrl.
            myCollection = db.collectionsDao().find(collectionName);
            if (myCollection != null) {

              // remember the only item of a detail collection when it is a pdf
              if (db.itemDao().getCount(project.getId(), myCollection.getId()) == 1) {
                TWXContentItem article = db.itemDao().getAll(project.getId(), myCollection.getId()).get(0);
                if (article.getContentType().equals("pdf") && myCollection.getOpenCollectionAs().equals("detail")) {
                  myContentItem = article;
                }
              }

              // contentItemName may be null here, when the link names only a collection.
              return db.itemDao().findByCollection(project.getId(), myCollection.getId(), contentItemName);
            } else {
              return null;
            }
          }

          @Override
          public void onResult(TWXContentItem result) {
            //ERROR: collection not found
            if (myCollection == null) {
              if (urlCallback != null) {
                urlCallback.isNotUrl(uri);
              }
            }

            //opening the same ContentItem, JUMP to page
            else if (tpCollectionCallback != null && result != null && result.getId().equals(contentItemId)) {
              tpCollectionCallback.onUrlLoadIsSameContentItem(finalPage);
              finish(urlCallback);
            }

            //opening the same COLLECTION => JUMP to other ContentItem
            else if (tpCollectionCallback != null && collection != null && collection.getId().equals(myCollection.getId())) {
              tpCollectionCallback.onUrlLoadIsSameCollection(result, finalPage);
              finish(urlCallback);
            }

            //opening an pdf document
            else if (result != null && result.getContentType().equalsIgnoreCase("pdf")) {
              TWXNavigator.navigateToContentItem(result, myCollection, project, finalPage, activity);
              finish(urlCallback);
            }
            //opening an another collection => OPEN COLLECTIONACTIVITY
            else {
              TWXNavigator.navigateToViewControllerForCollection(myCollection, myContentItem, project, activity, true, finalPage);
              finish(urlCallback);
            }
          }
        });
      } else {
        return false;
      }
      return true;
    }

    else if (uri.getScheme() != null && uri.getScheme().equals(TWX_SCHEME_STORE)) {
      String route = uri.getHost();
      if (route == null) {
        return false;
      }

      if (route.equals(TWX_HOST_SHOW)) {
        if (collection == null) {
          TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXCollection>() {
            @Override
            public TWXCollection executeQuery(TWXDatabase db) {
              return db.collectionsDao().getRoot(project.getId());
            }

            @Override
            public void onResult(TWXCollection result) {
              TWXNavigator.navigateToViewControllerForCollection(result, null, project, activity, false, 0);
              finish(urlCallback);
            }
          });
        } else if (!collection.isRoot()) {
          TWXActivityKit.finishWithMessage(5, activity);
          finish(urlCallback);
        }
      } else {
        return false;
      }
      return true;
    }

    return false;
  }

  private static boolean onLoadUrlNavigateUp(Uri uri, Activity activity, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_SCHEME_NAVIGATE_UP)) return false;

    if (uri.getHost() == null) {
      return false;
    }

    try {
      int steps = Integer.parseInt(uri.getHost());
      if (steps > 0) {
        TWXActivityKit.finishWithNavigateUp(activity, steps);
      }
      finish(urlCallback);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  // navigateTo tel: and callto: links
  public static boolean onLoadUrlTelephoneLink(Uri uri, Activity activity, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.toString().toLowerCase().startsWith(TWX_STARTS_WITH_TELEPHONE_1) && !uri.toString().toLowerCase().startsWith(TWX_STARTS_WITH_TELEPHONE_2))
      return false;

    TWXNavigator.navigateToCall(activity, uri.toString());
    finish(urlCallback);
    return true;
  }

  /**
   * Matches any link whose lowercased text starts with "mailto" and passes the parsed Uri to the
   * email sheet.
   */
  public static boolean onLoadUrlMailLink(Uri uri, Activity activity, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.toString().toLowerCase().startsWith(TWX_STARTS_WITH_MAIL_TO)) return false;

    TWXNavigator.navigateToEmailSheet(uri, activity);
    finish(urlCallback);
    return true;
  }

  // navigateTo tp-appstore-rating:// if the scheme matches
  private static boolean onLoadUrlRateApp(Uri uri, Activity activity, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_SCHEME_RATE_MY_APP)) return false;

    TWXAppRater.showRateDialog(activity, null);
    finish(urlCallback);
    return true;
  }

  // navigate to tp-search[:// router host]
  private static boolean onLoadUrlSearchLink(Uri uri, Activity activity, TWXProject project, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_SCHEME_SEARCH)) return false;

    TWXNavigator.navigateToSearch(uri.getHost(), project, activity);
    finish(urlCallback);
    return true;
  }

  // tp-set-custom-vars:// and reload if the scheme matches
  private static boolean onLoadUrlSetCustomVars(Uri uri, Activity activity, TWXProject project, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_SCHEME_SET_CUSTOM_VARS)) return false;

    TWXCustomVars.getInstance().process(activity, uri, project.getId());

    if (activity instanceof TWXBrowseCollectionActivity) {
      ((TWXBrowseCollectionActivity) activity).forceFullReloadWithHUD();
    } else if (activity instanceof TWXDetailCollectionActivity) {
      ((TWXDetailCollectionActivity) activity).forceFullReloadWithHUD();
    }

    finish(urlCallback);
    return true;
  }

  // restore purchase, close success
  public static boolean onLoadUrlTpRestorePurchase(Uri uri, Activity activity, TWXProject project, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_FULL_RESTORE_PURCHASES)) return false;

    TWXRestorePurchaseRepo twxRestorePurchaseService = new TWXRestorePurchaseRepo((message -> {
      if (message != null) {
        TWXLogger.error(message);
        TWXAlerter.showError(message, activity, () -> TWXActivityKit.finishWithMessage(1, activity));
      } else {
        TWXActivityKit.finishWithMessage(1, activity);
      }
    }), project, activity);

    twxRestorePurchaseService.start();
    finish(urlCallback);
    return true;
  }

  /**
   * Records the sign-out in analytics first, then clears the token in the background. collection
   * must be non-null, because onResult reads isRoot().
   */
  private static boolean onLoadUrlLogout(Uri uri, Activity activity, TWXProject project, TWXCollection collection, UrlCallback urlCallback) {
    if (uri.getScheme() == null) return false;
    if (!uri.getScheme().equalsIgnoreCase(TWX_SCHEME_ENTITLEMENTS_CLEAR_TOKEN)) return false;

    // track
    TWXAnalyticsService.getInstance(activity).signoutFromProject(project);

    TWXDatabaseHelper.executeTask(activity, new RoomCallback() {
      @Override
      public Object executeQuery(TWXDatabase db) {
        // The passed-in project object itself is changed, so callers holding it see the empty
        // token, and it is then written back to the database.
        project.setEntitlementToken("");
        db.projectsDao().insert(project);
        return null;
      }

      @Override
      public void onResult(Object result) {
        // On the root collection, browse and detail screens handle the logout themselves.
        // Elsewhere the screen closes with message 5. isUrl follows in either case.
        if (collection.isRoot()) {
          if (activity instanceof TWXBrowseCollectionActivity) {
            ((TWXBrowseCollectionActivity) activity).logoutDone();
          } else if (activity instanceof TWXDetailCollectionActivity) {
            ((TWXDetailCollectionActivity) activity).logoutDone();
          }
        } else {
          TWXActivityKit.finishWithMessage(5, activity);
        }
        finish(urlCallback);
      }
    });


    return true;
  }


  /**
   * Sends isUrl when a callback is given; a null callback is allowed everywhere.
   */
  private static void finish(UrlCallback callback) {
    if (callback != null) {
      callback.isUrl();
    }
  }

  /**
   * The scheme is claimed and isUrl reported even when the project has no entitlements, so no
   * later handler sees the link.
   */
  private static boolean onLoadUrlSignIn(Uri uri, TWXProject project, TWXCollection collection, Activity activity, UrlCallback urlCallback) {
    if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_ENTITLEMENTS_SIGN_IN)) {
      if (project.supportsEntitlements()) {
        TWXNavigator.navigateToEntitlementsForProject(project, collection, null, true, activity);
      }
      finish(urlCallback);
      return true;
    }
    return false;
  }

  /**
   * Returns the holder when the link was a page or position command, and null when it was not. A
   * null holder returns null before the link is read. Because && binds tighter than ||, each test
   * is either a scheme match or a whole-text match; Uri.parse("goto_next_page") has no scheme, so
   * the second test catches it.
   */
  public static IPageViewHolder onLoadArticlePageOrLocation(Uri uri, IPageViewHolder pageOrLocation) {
    if (pageOrLocation == null) return pageOrLocation;

    if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_NEXT_PAGE)
        || uri.toString().equalsIgnoreCase(TWX_FULL_NEXT_PAGE)) {
      pageOrLocation.showNextPage(true);
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_PREVIOUS_PAGE)
        || uri.toString().equalsIgnoreCase(TWX_FULL_PREVIOUS_PAGE)) {
      pageOrLocation.showPreviousPage(true);
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_GO_TO_FIRST_PAGE)
        || uri.toString().equalsIgnoreCase(TWX_FULL_GO_TO_FIRST_PAGE)) {
      // With one page or none, "first page" scrolls to the top instead of calling showPage(0).
      if (pageOrLocation.getPagesCount() <= 1) {
        pageOrLocation.goToTopOfPage(true);
      } else {
        pageOrLocation.showPage(0, true);
      }
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_GO_TO_LAST_PAGE)
        || uri.toString().equalsIgnoreCase(TWX_FULL_GO_TO_LAST_PAGE)) {
      // The last index is count - 1, so 5 pages give showPage(4).
      pageOrLocation.showPage(pageOrLocation.getPagesCount() - 1, true);
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_ARTICLE_TOP)) {
      pageOrLocation.goToTopOfPage(true);
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_ARTICLE_BOTTOM)) {
      pageOrLocation.goToBottomOfPage(true);
    } else {
      return null;
    }

    return pageOrLocation;
  }

  /**
   * Uses the default UrlCallback with no collection callback, so same-item and same-collection
   * links open normally.
   */
  public boolean start() {
    return start(null);
  }

  /**
   * Default callback: logs on success, and on failure shows the unsupported-link alert if the
   * activity still exists.
   */
  public boolean start(TpCollectionCallback tpCollectionCallback) {
    return start(new UrlCallback() {
      @Override
      public void isUrl() {
        TWXLogger.debug("IS AN URL:" + uri.toString());
      }

      @Override
      public void isNotUrl(Uri uri) {
        if (activity.get() != null) {
          TWXUrlNavigator.showUnsupportedLinkView(activity.get(), uri.toString());
        }
      }
    }, tpCollectionCallback);
  }

  /**
   * The first handler that returns true wins, so the order matters. A true result can come before
   * the navigation, because several handlers finish in a background query. If the activity is
   * gone, no handler runs.
   */
  public boolean start(UrlCallback urlCallback, TpCollectionCallback tpCollectionCallback) {
    if (activity.get() != null && (onLoadUrlSignIn(uri, project, collection, activity.get(), urlCallback)
        || onLoadUrlSetCustomVars(uri, activity.get(), project, urlCallback)
        || onLoadUrlLogout(uri, activity.get(), project, collection, urlCallback)
        || onLoadUrlSearchLink(uri, activity.get(), project, urlCallback)
        || onLoadUrlRateApp(uri, activity.get(), urlCallback)
        || onLoadUrlMailLink(uri, activity.get(), urlCallback)
        || onLoadUrlPaywall(uri, activity.get(), project, collection, urlCallback)
        || onLoadUrlTelephoneLink(uri, activity.get(), urlCallback)
        || onLoadUrlShare(uri, itemId, activity.get(), project, urlCallback)
        || onLoadUrlNavigateUp(uri, activity.get(), urlCallback)
        || onLoadUrlNavigateTpCollection(uri, activity.get(), project, collection, itemId, urlCallback, tpCollectionCallback)
        || onLoadUrlOnLoadUri(uri, project, activity.get(), urlCallback)
        || onLoadUrlTpPageLink(uri, activity.get(), project, collection, itemId, urlCallback, tpCollectionCallback)
        || onLoadUrlTpRestorePurchase(uri, activity.get(), project, urlCallback))
    ) return true;

    // Reached when no handler claimed the link or the activity was already released.
    if (urlCallback != null) {
      urlCallback.isNotUrl(uri);
    }

    return false;
  }
}
