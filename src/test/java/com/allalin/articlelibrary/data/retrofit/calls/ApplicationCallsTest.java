/*
 * Loads the sample project through the kit's local server, then checks the database rows, the item
 * and collection styles and the unpacked templates that the load produced. A second identical load
 * must return HTTP 304.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXFileKit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApplicationCallsTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();

    @Test
    public void loadFillsDatabaseAndSecondLoadGets304() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        // A first load into an empty database answers 200.
        assertEquals(200, kit.load(PROJECT, ""));

        TWXProject project = query(kit.activity(), db -> db.projectsDao().getProjectById(PROJECT));
        assertEquals("Sample Publication", project.getTitle());
        // The entitlements URL is built from the server base URL plus the api/PROJECT path.
        assertEquals(kit.server.url() + "api/" + PROJECT + "/entitlements", project.getEntitlementsUrl());
        assertEquals("collection-root", query(kit.activity(), db -> db.collectionsDao().getRoot(PROJECT)).getId());
        // The sample holds seven items for this project.
        assertEquals(7, (int) query(kit.activity(), db -> db.itemDao().getAllFromProjectId(PROJECT).size()));
        assertTrue(query(kit.activity(), db -> db.itemDao().getById("item-article")).getContentSize() > 0);
        TWXItemStyle style = query(kit.activity(), db -> db.itemStyleDao().getById(PROJECT, "item-style-cell"));
        // The first text line of the first text layer keeps its placeholder text.
        assertEquals("{title}", style.getTextLayers().get(0).getTextLines().get(0).getText());
        assertNotNull(query(kit.activity(), db -> db.collectionStyleDao().getFromCollectionStyleId(PROJECT, "collection-style-grid")));
        // the resource half of the load unpacked the templates
        assertTrue(new File(TWXFileKit.templatesPath(kit.activity()), "default/template.html").isFile());

        assertEquals(304, kit.load(PROJECT, "")); // the same request again
    }
}
