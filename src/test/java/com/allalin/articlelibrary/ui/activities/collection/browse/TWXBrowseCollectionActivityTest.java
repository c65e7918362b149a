/*
 * Tests the browse screen on copies of the sample: the grid laid out from the style files, a tap
 * on a collection link and back, pull to refresh, and the hamburger menu. openRoot starts the
 * server on a publication, launches the app, and waits for the root collection's cells. edit and
 * withMenu rewrite the project's JSON files as plain text before the app starts, except in the
 * refresh test, which edits after the start and relies on the server reading the files again.
 */
package com.allalin.articlelibrary.ui.activities.collection.browse;

import static com.allalin.articlelibrary.TWXScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.articlelibrary.ui.menu.TWXMenuView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/** Browsing: the grid drawn from the styles, a tap on a cell, pull to refresh, the hamburger menu. */
@RunWith(RobolectricTestRunner.class)
public class TWXBrowseCollectionActivityTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TWXScreens screens = new TWXScreens();

    /** Starts the app on the publication and waits for the root collection's cells. */
    private Activity openRoot(File publication) throws Exception {
        kit.start(publication);
        Context context = ApplicationProvider.getApplicationContext();
        screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        screens.waitFor(TWXBrowseCollectionActivity.class);
        return screens.waitUntil("the cells", a -> find(root(a), "More Items") != null);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Every occurrence of from is replaced. If from is absent the file is written back unchanged,
     * so a misspelt edit does not fail here.
     */
    private static void edit(File publication, String file, String from, String to) throws Exception {
        Path path = new File(publication, TWXTestKit.PROJECT + "/" + file).toPath();
        String text = new String(Files.readAllBytes(path));
        Files.write(path, text.replace(from, to).getBytes());
    }

    @Test
    public void twoColumnGridPlacesCellsBySpans() throws Exception {
        File publication = TWXTestKit.copySample(tmp);
        // gaps of 10 between the columns and 4 between the rows; uneven side paddings; the PDF cell two columns wide
        edit(publication, "collection_styles.json", "\"spacing_vertical\": 8", "\"spacing_vertical\": 10");
        edit(publication, "collection_styles.json", "\"spacing_horizontal\": 8", "\"spacing_horizontal\": 4");
        edit(publication, "collection_styles.json", "\"padding_top\": 8", "\"padding_top\": 2");
        edit(publication, "collection_styles.json", "\"padding_left\": 8", "\"padding_left\": 6");
        edit(publication, "collection_styles.json", "\"padding_right\": 8", "\"padding_right\": 14");
        // an image layer on the top half of the cells; Sample Article has an image for it
        edit(publication, "item_styles.json", "\"image_layers\": []", "\"image_layers\": [{\"position\": \"top\", \"relative_size\": 0.5, \"image\": \"cover\", \"content_mode\": \"scaleAspectFill\"}]");
        Path styles = new File(publication, TWXTestKit.PROJECT + "/item_styles.json").toPath();
        String style = new String(Files.readAllBytes(styles)).trim();
        // Strips the outer brackets, on the basis that item_styles.json is an array holding one
        // style object.
        style = style.substring(1, style.length() - 1);
        // Writes two styles: the original, and a copy renamed item-style-wide whose coll_span is
        // 2.
        Files.write(styles, ("[" + style + "," + style.replace("item-style-cell", "item-style-wide").replace("\"coll_span\": 1", "\"coll_span\": 2") + "]").getBytes());
        Path items = new File(publication, TWXTestKit.PROJECT + "/items.json").toPath();
        File cover = new File(publication, "cover.png");
        Files.copy(new File("src/main/res/drawable-nodpi/launch_image.png").toPath(), cover.toPath());
        // The first empty image_library points its cover at the copied image's absolute path. The
        // PDF item is found by its exact block of fields and moved to the wide style.
        Files.write(items, new String(Files.readAllBytes(items)).replaceFirst("\"image_library\": \\{}", "\"image_library\": {\"cover\": \"" + cover.getAbsolutePath() + "\"}")
                .replace("\"cell_style_id\": \"item-style-cell\",\n    \"target_content_item_id\": null,\n    \"target_collection_id\": null,\n    \"name\": \"pdf\"",
                        "\"cell_style_id\": \"item-style-wide\",\n    \"target_content_item_id\": null,\n    \"target_collection_id\": null,\n    \"name\": \"pdf\"").getBytes());
        Activity browse = openRoot(publication);

        RecyclerView list = (RecyclerView) find(root(browse), browse.getString(R.string.recycler_view));
        float d = browse.getResources().getDisplayMetrics().density;
        // Cell width: the list width, minus the side paddings (6 + 14 = 20 dp) and one 10 dp
        // column gap, split over two columns. For example, a 400 px list at density 1 gives (400 −
        // 20 − 10) / 2 = 185.
        int unit = Math.round((list.getWidth() - 20 * d - 10 * d) / 2);
        int left = Math.round(6 * d);
        // The right edge is the left padding, plus two cells, plus the gap. With the numbers above
        // that is 6 + 370 + 10 = 386.
        int right = left + 2 * unit + Math.round(10 * d);
        int top = Math.round(2 * d);
        // Each row advances by one cell height plus the 4 dp row gap. Cells are square, so with
        // the numbers above a row step is 185 + 4 = 189.
        int row = unit + Math.round(4 * d);
        // Five cells in order: two in the first row, the PDF alone across both columns in the
        // second row, and two in the third row. At density 1 the PDF frame is (6, 191, 386, 376).
        Rect[] expected = {
                new Rect(left, top, left + unit, top + unit),
                new Rect(right - unit, top, right, top + unit),
                new Rect(left, top + row, right, top + row + unit), // Sample PDF, two columns
                new Rect(left, top + 2 * row, left + unit, top + 2 * row + unit),
                new Rect(right - unit, top + 2 * row, right, top + 2 * row + unit),
        };
        for (int i = 0; i < expected.length; i++) {
            View cell = list.getLayoutManager().findViewByPosition(i);
            Rect frame = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
            assertEquals("cell " + i, expected[i], frame);
        }
        assertNotNull(find(list.getLayoutManager().findViewByPosition(2), "Sample PDF"));

        ImageView image = (ImageView) find(root(browse), "article Sample Article");
        // The image layer takes the top half of its cell, as frames are measured within the cell.
        // With a 185 px unit that is 185 × 93.
        assertEquals(new Rect(0, 0, unit, Math.round(unit / 2f)), new Rect(image.getLeft(), image.getTop(), image.getRight(), image.getBottom()));
        // The image's drawable arrives later than the layout, so the test waits for it.
        screens.waitUntil("the image", a -> image.getDrawable() != null);
    }

    @Test
    public void tapOnACollectionLinkOpensThatCollection() throws Exception {
        Activity home = openRoot(TWXTestKit.SAMPLE);
        TWXScreens.tap(home, "More Items");
        Activity more = screens.waitUntil("the second collection", a -> a != home && find(root(a), "Paged Article") != null);
        assertEquals(TWXBrowseCollectionActivity.class, more.getClass());
        assertEquals("More", ((TWXBrowseCollectionActivity) more).getSupportActionBar().getTitle().toString());
        assertNotNull(find(root(more), "Another Website"));

        more.onBackPressed(); // back: the root collection gets the "back" result and shows itself again
        screens.waitUntil("the root collection again", a -> a == home && find(root(a), "More Items") != null);
        assertEquals("Home", ((TWXBrowseCollectionActivity) home).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void pullToRefreshReloadsFromTheServer() throws Exception {
        File publication = TWXTestKit.copySample(tmp);
        Activity browse = openRoot(publication);
        // The title is changed on disk after the root is shown. Only a reload can bring the new
        // text to the screen.
        edit(publication, "items.json", "\"title\": \"More Items\"", "\"title\": \"Even More Items\"");

        SwipeRefreshLayout swipe = browse.findViewById(R.id.swipeRefreshLayout);
        long down = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // A synthetic drag: down at y = 10, moves every 20 px down to 400, then up. All events
        // share one down time.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, x, 400, 0));
        // Releasing after the drag starts a refresh.
        assertTrue(swipe.isRefreshing());
        // the spinner's move ends in a drawn frame, which Robolectric does not draw: end it as that frame would
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) { // the spinner
                animationEnd.invoke(swipe.getChildAt(i));
            }
        }

        screens.waitUntil("the reloaded cells", a -> find(root(a), "Even More Items") != null);
        // Once the reloaded cells are shown, the spinner has stopped.
        assertFalse(swipe.isRefreshing());
    }

    /** A copy of the sample whose project uses a hamburger menu showing the second collection. */
    private File withMenu() throws Exception {
        File publication = TWXTestKit.copySample(tmp);
        edit(publication, "project.json", "\"use_hamburger_menu\": false", "\"use_hamburger_menu\": true");
        edit(publication, "project.json", "\"hamburger_menu_width\": 0", "\"hamburger_menu_width\": 250");
        Path collections = new File(publication, TWXTestKit.PROJECT + "/collections.json").toPath();
        String text = new String(Files.readAllBytes(collections));
        // collection-second's is_hamburger_menu must be the last "false" followed by a newline in
        // the file. If the text is missing, last is −1 and substring throws.
        int last = text.lastIndexOf("false\n"); // collection-second's is_hamburger_menu: it becomes the menu
        // Skipping 5 characters drops "false" and keeps the newline after it.
        Files.write(collections, (text.substring(0, last) + "true" + text.substring(last + 5)).getBytes());
        return publication;
    }

    @Test
    public void hamburgerMenuShowsTheMenuCollection() throws Exception {
        Activity home = openRoot(withMenu());

        TWXScreens.tap(home, home.getString(R.string.menu_button_title));
        // the drawer slides in as frames are drawn; Robolectric draws none, so draw one when the slide is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = root(home);
        // Draws the decor view once into a bitmap of the window's size, standing in for the frame
        // that ends the slide.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        screens.step();
        // The menu drawer opens from the end side.
        assertTrue(((DrawerLayout) home.findViewById(R.id.menuDrawerLayout)).isDrawerOpen(GravityCompat.END));
        TWXScreens.tap(home, "Another Website");
        screens.waitFor(TWXWebBrowserViewController.class);
    }

    @Test
    public void hamburgerMenuWhoseStyleIsMissingShowsItsEmptyView() throws Exception {
        File publication = withMenu();
        edit(publication, "collections.json", "\"id\": \"collection-second\",\n    \"collection_style_id\": \"collection-style-grid\"",
                "\"id\": \"collection-second\",\n    \"collection_style_id\": \"collection-style-none\"");
        Activity home = openRoot(publication);
        TWXMenuView menu = find(root(home), TWXMenuView.class);
        // The menu's own error view becomes visible in place of the menu's content.
        screens.waitUntil("the menu's empty view", a -> find(menu, TWXErrorWithButtonView.class).getVisibility() == View.VISIBLE);
    }
}
