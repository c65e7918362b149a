/*
 * Launches the app from the launcher intent against the test server and checks what the start
 * screen does with each kind of answer. A good sample opens the root collection with its cells. A
 * broken project file or no network shows a popup whose Retry loads again once the cause is
 * undone. An unknown project, a deep link to another project, or a licence message shows an error
 * view. Each test starts the server on a publication first, then waits on the screens for the
 * expected activity or text.
 */
package com.allalin.articlelibrary.ui.activities;

import static com.allalin.articlelibrary.TWXScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The start: the launcher loads the project from the server and opens the root collection, or shows why not. */
@RunWith(RobolectricTestRunner.class)
public class TWXProjectActivityTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TWXScreens screens = new TWXScreens();

    private static Intent launcher() {
        Context context = ApplicationProvider.getApplicationContext();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private int errorViews(Activity activity) {
        // One step lets pending work run before counting. Only direct children of the container
        // are counted.
        screens.step();
        ViewGroup container = activity.findViewById(R.id.container);
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            count += container.getChildAt(i) instanceof TWXErrorWithButtonView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startOpensTheRootCollectionWithItsCells() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        screens.start(launcher());
        TWXBrowseCollectionActivity browse = screens.waitFor(TWXBrowseCollectionActivity.class);
        screens.waitUntil("the cells", a -> find(root(a), "More Items") != null);
        assertEquals("Home", browse.getSupportActionBar().getTitle().toString());
        for (String title : new String[]{"Sample Article", "Example Website", "Sample PDF", "Sample Movie"}) {
            assertNotNull(title, find(root(browse), title));
        }
    }

    @Test
    public void serverErrorShowsThePopupAndRetryLoads() throws Exception {
        // The sample is copied first so the test can change project.json without touching the
        // shared sample.
        File publication = TWXTestKit.copySample(tmp);
        File projectJson = new File(publication, TWXTestKit.PROJECT + "/project.json");
        byte[] good = Files.readAllBytes(projectJson.toPath());
        Files.write(projectJson.toPath(), "{ broken".getBytes()); // the server answers 500
        kit.start(publication);
        screens.start(launcher());
        Activity popup = screens.waitUntil("the error popup", a -> find(root(a), "Retry") != null);
        assertEquals(TWXProjectActivity.class, popup.getClass());

        // Putting back the saved bytes lets the Retry load succeed.
        Files.write(projectJson.toPath(), good);
        TWXScreens.tap(popup, "Retry");
        screens.waitFor(TWXBrowseCollectionActivity.class);
        screens.waitUntil("the cells", a -> find(root(a), "Sample Article") != null);
    }

    @Test
    public void startWithNoNetworkShowsThePopupAndRetryWithTheNetworkBackLoads() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Context context = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The current network is saved before being set to null, so it can be restored for the
        // Retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screens.start(launcher());
        String message = context.getString(R.string.error_no_network_connection);
        Activity popup = screens.waitUntil("the no-network popup", a -> find(root(a), message) != null);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        TWXScreens.tap(popup, "Retry");
        screens.waitUntil("the cells", a -> a instanceof TWXBrowseCollectionActivity && find(root(a), "Sample Article") != null);
    }

    @Test
    public void invalidAppKeyShowsTheErrorView() throws Exception {
        // An empty folder holds no project, so the server does not know the app's project.
        kit.start(tmp.newFolder()); // a server that does not know the project
        screens.start(launcher());
        Activity shown = screens.waitUntil("the error view", a -> find(root(a), "Invalid app key") != null);
        assertEquals(TWXProjectActivity.class, shown.getClass());
        assertNotNull(find(root(shown), "Something went wrong"));
    }

    @Test
    public void deepLinkToAnotherProjectShowsTheErrorView() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        // A VIEW intent whose URI names a project other than the one the app is built for.
        screens.start(launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("articlereader://another-project")));
        Activity shown = screens.waitUntil("the error view", a -> find(root(a), "Something went wrong") != null);
        assertEquals(TWXProjectActivity.class, shown.getClass());
        assertNotNull(find(root(shown), "The project id given in data is not the correct with your project id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring
    public void unlicensedAppShowsTheErrorViewWithReportAProblem() throws Exception {
        File publication = TWXTestKit.copySample(tmp);
        // the server's error text for this broken project file names the key, i.e. the licence message
        Files.write(new File(publication, TWXTestKit.PROJECT + "/project.json").toPath(), "{\"This app is not licensed\": ".getBytes());
        kit.start(publication);
        screens.start(launcher());
        Activity shown = screens.waitUntil("the error view", a -> find(root(a), "Report a problem") != null);
        TextView button = (TextView) find(root(shown), "Report a problem");
        // A line count of 1 needs real text measuring, which is why this test uses native
        // graphics.
        assertEquals("the button fits its text", 1, button.getLineCount());
        // Exactly one error view in the container shows that the failed load was answered only
        // once.
        assertEquals("the load answers once", 1, errorViews(shown));
        TWXScreens.tap(shown, "Report a problem");
        // Report a problem opens the dialog activity.
        screens.waitFor(TWXDialogActivity.class);
    }
}
