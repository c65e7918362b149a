/*
 * Lays out a small publication in a temp folder and launches the app on it in preview mode. The
 * publication has preview.xml naming two articles, preview.json with one web page per article, and
 * a page.html and thumbnail for each article. The test then checks the stored project title and
 * item name, the number of pages in the pager, the first page being shown, and the copied
 * thumbnail. A JAXP system property swaps in Android's DOM parser before the test and removes it
 * after.
 */
package com.allalin.articlelibrary.ui.activities;

import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Preview mode: the launcher started with a local publication (XML, JSON, article folders, thumbnails). */
@RunWith(RobolectricTestRunner.class)
public class TWXPreviewModeTest {

    /**
     * This is the system property that DocumentBuilderFactory.newInstance reads to pick the parser
     * class.
     */
    private static final String PARSER = "javax.xml.parsers.DocumentBuilderFactory";

    @Rule
    public TWXTestKit kit = new TWXTestKit(); // closes the database after the test; no server is needed
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();

    /** Android's own DOM, whose getElementsByTagName lists are fixed copies (the JVM's are live). */
    @Before
    public void androidXmlParser() {
        // It is set before each test so that parsing done during the test uses this
        // implementation.
        System.setProperty(PARSER, "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
    }

    @After
    public void jvmXmlParser() {
        // Clearing it gives later tests in the same JVM the default parser again.
        System.clearProperty(PARSER);
    }

    private static void write(File file, String text) throws Exception {
        // mkdirs creates any missing folders, so article and thumbnail paths can be written
        // directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** One page showing the article folder's page.html. */
    private static String pages(File article) {
        return "{\"pages\":[{\"id\":\"1\",\"width\":320,\"height\":480,\"elements\":[{\"type\":\"webviewer\",\"id\":\"1\",\"x\":0,\"y\":0,"
                + "\"width\":320,\"height\":480,\"url\":\"file://" + new File(article, "page.html") + "\"}]}]}";
    }

    @Test
    public void previewOpensTheLocalPublicationInTheDetailView() throws Exception {
        File app = tmp.newFolder("app");
        write(new File(app, "preview.xml"), "<publication scrubber=\"yes\"><title>Preview Issue</title>"
                + "<article><name>first</name><title>First Story</title><tagline>The opening</tagline><thumb>thumbs/first.png</thumb></article>"
                + "<article><name>second</name><title>Second Story</title><tagline>Next</tagline><thumb>thumbs/second.png</thumb></article></publication>");
        // One pages entry per article, in the same order as the articles in preview.xml.
        write(new File(app, "preview.json"), "[" + pages(new File(app, "first")) + "," + pages(new File(app, "second")) + "]");
        for (String name : new String[]{"first", "second"}) {
            write(new File(app, name + "/page.html"), "<html><body>" + name + "</body></html>");
            new File(app, "thumbs").mkdirs();
            Files.copy(new File("src/main/res/drawable-nodpi/launch_image.png").toPath(), new File(app, "thumbs/" + name + ".png").toPath());
        }
        // The launcher intent plus the extras that select preview mode, the XML file name, and the
        // root and app folders.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("appType", "preview").putExtra("preview_filename", "preview.xml")
                .putExtra("preview_root_path", tmp.getRoot().getPath()).putExtra("preview_app_path", app.getPath());

        TWXScreens screens = new TWXScreens();
        screens.start(intent);
        TWXDetailCollectionActivity detail = screens.waitFor(TWXDetailCollectionActivity.class);

        // The preview project is stored under the id "Preview" and takes its title from the XML's
        // title element.
        assertEquals("Preview Issue", query(context, db -> db.projectsDao().getProjectById("Preview")).getTitle());
        // The id "1" belongs to the second article listed in preview.xml.
        assertEquals("second", query(context, db -> db.itemDao().getById("1")).getName());
        // The pager holds one page per article.
        assertEquals(2, ((TWXDetailViewPager) detail.findViewById(R.id.my_viewpager)).getAdapter().getCount());
        screens.waitUntil("the first article's page", a -> TWXScreens.describe(a).contains(new File(app, "first/page.html").getPath()));
        // The second article's thumbnail is copied into the app's local storage under
        // 1/v0/thumbnails.
        assertTrue(new File(TWXFileKit.localPath(context), "1/v0/thumbnails/second.png").isFile());
    }
}
