/*
 * Tests TWXUrlNavigator through real activity starts under Robolectric. Two tests launch the app
 * with a push-notification link; the table test starts the browse screen once and follows each
 * link form from it in turn. outcome() waits until an activity is started, the browse intent gains
 * a result extra, or an alert is showing, then reduces whichever happened to one short string. The
 * last step sets a custom variable through a link and waits for the reload it starts to end.
 */
package com.allalin.articlelibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.pdf.TWXPDFDownloadProgressActivity;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TWXUrlNavigatorTest {

    /**
     * Extra key that the browse intent receives when a link closes screens; outcome() reports it
     * as "finish".
     */
    private static final String MESSAGE = "com.allalin.twixlreader.MESSAGE";

    @Rule
    public TWXTestKit kit = new TWXTestKit();

    private final Application app = ApplicationProvider.getApplicationContext();
    private final TWXScreens screens = new TWXScreens();

    private void startWithPushLink(String link) throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        // The app's own launch intent plus a "notification-link" extra, as a tapped push message
        // would give.
        screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("notification-link", link));
    }

    @Test
    public void pushLinkToAnItemOfACollectionOpensThatItem() throws Exception {
        startWithPushLink("tp-collection://home/pdf");
        TWXPDFDownloadProgressActivity pdf = screens.waitFor(TWXPDFDownloadProgressActivity.class);
        assertEquals("item-pdf", pdf.getIntent().<TWXContentItem>getParcelableExtra("contentItem").getId());
        // the collection found for the link, not the start screen's (none)
        assertEquals("home", pdf.getIntent().<TWXCollection>getParcelableExtra("collection").getName());
    }

    @Test
    public void unknownSchemeShowsUnsupportedUrlThenTheRootCollection() throws Exception {
        startWithPushLink("tp-unknown://somewhere");
        // Waits until the alert for the unsupported scheme is showing.
        TWXTestKit.waitFor("an alert", () -> alert() != null);
        assertEquals("Unsupported URL: tp-unknown://somewhere", shadowOf(alert()).getMessage().toString());
        // Confirming the alert leads to the root collection, named "home".
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("home", screens.waitFor(TWXBrowseCollectionActivity.class).getIntent().<TWXCollection>getParcelableExtra("collection").getName());
    }

    @Test
    public void eachLinkFormReachesItsTarget() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TWXBrowseCollectionActivity browse = screens.waitFor(TWXBrowseCollectionActivity.class);
        // The server URL of item-pdf with a name query; the expected result is the reader for that
        // item.
        String pdf = kit.server.url() + "api/" + TWXTestKit.PROJECT + "/content/item-pdf?name=sample.pdf";
        // Each row pairs a link with its expected outcome in outcome()'s format. All rows run in
        // order on the same browse screen, so outcome() has to clear any alert or result extra
        // before the next row.
        String[][] table = {
                {"tp-collection://more", "TWXBrowseCollectionActivity more page 0"},
                {"tp-collection://home/pdf#2", "TWXPDFDownloadProgressActivity home item-pdf page 1"},
                {"tp-collection://nowhere/pdf", "alert Unsupported URL: tp-collection://nowhere/pdf"},
                {"tp-pagelink://pages/2", "TWXDetailCollectionActivity more item-pages page 1"},
                {"navto://pages", "TWXDetailCollectionActivity more item-pages page 0"},
                {"tp-search://hello", "TWXSearchActivity search hello"},
                {"tp-paywall://show", "TWXDialogActivity home fragment 4 paywall 0"},
                {"tp-subscriptions://show", "TWXDialogActivity home fragment 4 paywall 13"},
                {"tp-entitlements-signin://", "TWXDialogActivity home fragment 2"},
                {"tp-share://", "android.intent.action.SEND Sample Article"},
                {"tp-appstore-rating://", "alert If you enjoy using Reader, please take a moment to rate it."},
                {"tp-restore-purchases://", "alert No purchases to restore."},
                {"MailTo:support@example.org", "android.intent.action.SENDTO MailTo:support@example.org"},
                {"callto:+3212345", "android.intent.action.DIAL tel:+3212345"},
                {"www.example.org/a", "TWXWebBrowserViewController https://www.example.org/a"},
                {"https://example.org/a?tp-open-in-device-browser=1", "android.intent.action.VIEW https://example.org/a?tp-open-in-device-browser=1"},
                {"file:///sdcard/doc.pdf", "TWXPdfReaderActivity /sdcard/doc.pdf Sample Publication"},
                {pdf, "TWXPdfReaderActivity item-pdf"},
                {"tp-collection://parent", "finish 2"},
                {"tp-navigate-up://2", "finish 8 back 2"},
        };
        for (String[] row : table) {
            // The link serves as the assertion message, which names the row that failed.
            assertEquals(row[0], row[1], outcome(browse, row[0]));
        }
        TWXProject project = browse.getIntent().getParcelableExtra("project");
        // Built without a collection and without the item id that outcome() passes.
        new TWXUrlNavigator("tp-set-custom-vars://?edition=north", browse, project, null).start();
        assertEquals("north", TWXCustomVars.getInstance().all(app, TWXTestKit.PROJECT).get("edition"));
        // the reload that this link starts ends here, so its late answer reaches no later test
        TWXTestKit.waitFor("the reload's end", () -> !loadingInBackground(browse));
    }

    private static boolean loadingInBackground(TWXBrowseCollectionActivity browse) {
        try {
            // The field is declared on the base class, so getDeclaredField has to be called there
            // rather than on the subclass.
            Field field = TWXBaseCollectionActivity.class.getDeclaredField("isLoadingBackground");
            field.setAccessible(true);
            return field.getBoolean(browse);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** Follows the link from the browse screen as its weblink items do; tells what it led to. */
    private String outcome(TWXBrowseCollectionActivity browse, String url) {
        TWXProject project = browse.getIntent().getParcelableExtra("project");
        TWXCollection collection = browse.getIntent().getParcelableExtra("collection");
        new TWXUrlNavigator(url, browse, project, collection, "item-article").start();
        // An array so the lambda can keep the intent; getNextStartedActivity removes it from the
        // queue, so it has to be kept on the call that returns it.
        Intent[] started = {null};
        TWXTestKit.waitFor(url, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                || browse.getIntent().hasExtra(MESSAGE) || alert() != null);
        // An alert is checked first and dismissed, so alert() returns null for the next row.
        if (alert() != null) {
            String message = shadowOf(alert()).getMessage().toString();
            alert().dismiss();
            return "alert " + message;
        }
        // The extra is removed so the next row does not end at once. For example, result 8 with
        // back count 2 gives "finish 8 back 2", while a back count of 0 is left out, giving
        // "finish 2".
        if (browse.getIntent().hasExtra(MESSAGE)) {
            Bundle result = browse.getIntent().getExtras();
            browse.getIntent().removeExtra(MESSAGE);
            int back = result.getInt("com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK");
            return "finish " + result.getInt(MESSAGE) + (back > 0 ? " back " + back : "");
        }
        Intent intent = started[0];
        // An intent with no component is implicit. A chooser wraps the real intent in
        // EXTRA_INTENT, so the share row reports the inner action and subject; other rows report
        // the action and data, as with the dial row.
        if (intent.getComponent() == null) {
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return shared != null ? shared.getAction() + " " + shared.getStringExtra(Intent.EXTRA_SUBJECT) : intent.getAction() + " " + intent.getDataString();
        }
        // The regex strips everything up to the last dot, leaving the bare class name.
        StringBuilder out = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        TWXCollection to = intent.getParcelableExtra("collection");
        TWXContentItem item = intent.getParcelableExtra("contentItem");
        TWXPdfReaderOptions options = intent.getParcelableExtra("options");
        append(out, "", to == null ? null : to.getName());
        append(out, "", item == null ? null : item.getId());
        append(out, "page ", intent.hasExtra("page_number") ? intent.getIntExtra("page_number", 0) : null);
        append(out, "search ", intent.getStringExtra("searchQuery"));
        append(out, "fragment ", intent.hasExtra("ARG_START_FRAGMENT_ID") ? intent.getIntExtra("ARG_START_FRAGMENT_ID", 0) : null);
        append(out, "paywall ", intent.hasExtra("paywall_type") ? intent.getIntExtra("paywall_type", 0) : null);
        append(out, "", intent.getStringExtra("url"));
        // A path containing "external-" is left out of the text.
        append(out, "", options == null || options.getPath().contains("external-") ? null : options.getPath());
        append(out, "", options == null ? null : options.getTitle());
        return out.toString();
    }

    /**
     * Adds a space, the label and the value; a null value adds nothing.
     */
    private static void append(StringBuilder out, String label, Object value) {
        if (value != null) {
            out.append(' ').append(label).append(value);
        }
    }

    private static AlertDialog alert() {
        // Only the latest dialog counts, and only while it is showing, so a dialog dismissed in an
        // earlier row is ignored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
