/*
 * Robolectric tests of the dialog screen in its settings, privacy policy, sign-in, paywall and
 * problem report roles, each reached by tapping the gear or an item after launching the app. Some
 * tests use edit to rewrite JSON files in a copy of the sample publication before the app reads
 * them. The outcomes are read from the window's text, from the Room database through query, or
 * from the tokens and purchases the kit's server records. shows checks the whole window for a
 * text, and every wait keys on text appearing or disappearing.
 */
package com.allalin.articlelibrary.ui.activities.dialog;

import static com.allalin.articlelibrary.TWXScreens.find;
import static com.allalin.articlelibrary.TWXScreens.tap;
import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TWXDialogActivityTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The application context, used for launch intents, string resources and database queries.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private final TWXScreens screens = new TWXScreens();

    @Test
    public void startScreenGearOpensSettingsWithProjectAndPrivacyPolicy() throws Exception {
        File copy = TWXTestKit.copySample(tmp);
        kit.start(copy);
        // Points the project's privacy policy at an item on the kit's server, so the page's url is
        // known exactly.
        edit(new File(copy, PROJECT + "/project.json"), json -> json.getAsJsonObject()
                .addProperty("privacy_policy_url", kit.server.url() + "api/" + PROJECT + "/content/item-article"));
        // Must succeed while project.json still exists, before the file is removed below.
        assertEquals(200, kit.load(PROJECT, ""));
        // the server now refuses the app: the start screen keeps its gear over the error
        assertTrue(new File(copy, PROJECT + "/project.json").delete());
        Activity start = screens.start(launcher());
        screens.waitUntil("the start screen's error", a -> a instanceof TWXProjectActivity && shows(a, "Invalid app key"));
        tap(start, context.getString(R.string.settings_title));

        // The settings show the publication name with its project id in parentheses.
        Activity dialog = screens.waitUntil("the settings", a -> shows(a, "Sample Publication (" + PROJECT + ")"));
        tap(dialog, "Privacy policy");
        // "Report a problem" disappears once the privacy policy replaces the settings list.
        screens.waitUntil("the privacy policy", a -> shows(a, "Privacy policy") && !shows(a, "Report a problem"));
        // The policy is the fragment container's first child, a WebView that must hold the edited
        // url.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(R.id.fragment_manager)).getChildAt(0);
        assertEquals(kit.server.url() + "api/" + PROJECT + "/content/item-article", page.getUrl());

        tap(dialog, context.getString(R.string.close_string)); // the back arrow: settings again
        screens.waitUntil("the settings again", a -> shows(a, "Report a problem"));
        tap(dialog, context.getString(R.string.close_string)); // the close X: back to the start screen
        // a == start demands the same start screen instance, not a new one.
        screens.waitUntil("the start screen", a -> a == start);
    }

    @Test
    public void signInStoresTokenAndReturnsMessageWrongPasswordShowsServerError() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Activity dialog = openSettings();
        tap(dialog, "Sign in");
        screens.waitUntil("the sign-in", a -> a.findViewById(R.id.entitlements_sign_in) != null);

        signIn(dialog, "wrong");
        screens.waitUntil("the server's error", a -> shows(a, "Invalid username or password"));
        // A wrong password leaves the button enabled for another attempt.
        assertTrue(dialog.findViewById(R.id.entitlements_sign_in).isEnabled());

        signIn(dialog, "secret");
        screens.waitUntil("the screen below", a -> !(a instanceof TWXDialogActivity));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // 0 is the default when the message extra is missing, so this requires the dialog to have
        // set 1.
        assertEquals(1, shadowOf(dialog).getResultIntent().getIntExtra("com.allalin.twixlreader.MESSAGE", 0));
        String token = query(context, db -> db.projectsDao().getProjectById(PROJECT)).getEntitlementToken();
        // The stored token must be one the server issued to "reader".
        assertEquals("reader", kit.server.entitlementTokens().get(token));

        // the reloaded collection's settings show the sign-in, and sign out clears the token
        String gear = context.getString(R.string.settings_title);
        // Sign-in reloads the collection, so the gear is tapped on the reloaded browse screen.
        tap(screens.waitUntil("the reloaded collection", a -> a instanceof TWXBrowseCollectionActivity && shows(a, gear)), gear);
        Activity settings = screens.waitUntil("the signed-in settings", a -> shows(a, "You are signed in."));
        tap(settings, "Sign out");
        screens.waitUntil("the screen below", a -> !(a instanceof TWXDialogActivity));
        // Signing out leaves an empty token, not null.
        assertEquals("", query(context, db -> db.projectsDao().getProjectById(PROJECT)).getEntitlementToken());
    }

    @Test
    public void paywallOfPaidItemListsOptionsUnpaidAndLeavesItemLocked() throws Exception {
        File copy = TWXTestKit.copySample(tmp);
        // Makes item-pdf paid and gives it a product id and the title the paywall shows.
        edit(new File(copy, PROJECT + "/items.json"), json -> {
            for (JsonElement item : json.getAsJsonArray()) {
                if (item.getAsJsonObject().get("id").getAsString().equals("item-pdf")) {
                    item.getAsJsonObject().addProperty("is_free", false);
                    item.getAsJsonObject().addProperty("product_identifier", "com.example.pdf");
                    item.getAsJsonObject().addProperty("purchase_title", "The PDF");
                }
            }
        });
        // Adds a one-month duration, so the paywall lists two options.
        edit(new File(copy, PROJECT + "/durations.json"), json -> {
            JsonObject month = new JsonObject();
            month.addProperty("id", "month");
            month.addProperty("project_id", PROJECT);
            month.addProperty("product_identifier", "com.example.month");
            month.addProperty("title", "One month");
            json.getAsJsonArray().add(month);
        });
        kit.start(copy);
        screens.start(launcher());
        tap(screens.waitFor(TWXBrowseCollectionActivity.class), "Sample PDF");

        Activity paywall = screens.waitUntil("the store's answer", a -> a instanceof TWXDialogActivity
                && !shows(a, context.getString(R.string.paywall_checking_store)) && shows(a, "The PDF") && shows(a, "One month"));
        String shown = TWXScreens.describe(paywall);
        // split with limit -1 keeps trailing empty strings, so pieces minus one counts the
        // occurrences; two "Not purchased." give three pieces.
        assertEquals(shown, 2, shown.split("Not purchased\\.", -1).length - 1); // the item and the month

        tap(paywall, "Buy");
        // Buy ends in an alert dialog whose message must start with the failure text.
        screens.waitUntil("the purchase error", a -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String error = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(error, error.startsWith("The purchase was not completed"));
        tap(paywall, context.getString(R.string.close_string)); // the item stays closed: back to the collection
        screens.waitFor(TWXBrowseCollectionActivity.class);
        // The stored item must stay paid with no local file, and the server must have recorded no
        // purchase.
        TWXContentItem pdf = query(context, db -> db.itemDao().getById("item-pdf"));
        assertFalse(pdf.isFree());
        assertFalse("nothing was downloaded", new File(pdf.localURL(context)).exists());
        assertTrue(kit.server.purchases().isEmpty());
    }

    @Test
    public void reportAProblemSendStartsMailIntentWithDetails() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Activity dialog = openSettings();
        tap(dialog, "Report a problem");
        screens.waitUntil("the report form", a -> a.findViewById(R.id.report_description) != null);
        ((EditText) dialog.findViewById(R.id.report_description)).setText("Pages stay blank");
        tap(dialog, "SEND");

        // The mail intent is started from the application rather than the dialog, so it is read
        // from the application's shadow.
        Intent mail = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.org", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed description and then carries the project details.
        assertTrue(text, text.startsWith("Pages stay blank") && text.contains("Project: Sample Publication (" + PROJECT + ")"));
        assertTrue(dialog.isFinishing());
    }

    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Waits for a dialog activity showing "Report a problem", which the settings list shows.
     */
    private Activity openSettings() {
        screens.start(launcher());
        tap(screens.waitFor(TWXBrowseCollectionActivity.class), context.getString(R.string.settings_title));
        return screens.waitUntil("the settings", a -> a instanceof TWXDialogActivity && shows(a, "Report a problem"));
    }

    /**
     * Fills both fields and clicks the button; the username is always "reader".
     */
    private void signIn(Activity dialog, String password) {
        ((EditText) dialog.findViewById(R.id.entitlements_username)).setText("reader");
        ((EditText) dialog.findViewById(R.id.entitlements_password)).setText(password);
        dialog.findViewById(R.id.entitlements_sign_in).performClick();
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Parses the file, lets change alter the tree in place, then rewrites the whole file as
     * compact UTF-8 JSON.
     */
    private static void edit(File file, Consumer<JsonElement> change) throws Exception {
        JsonElement json = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        change.accept(json);
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
