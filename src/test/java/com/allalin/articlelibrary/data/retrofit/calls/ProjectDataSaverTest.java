/*
 * Checks that a second load of a project merges with the stored rows instead of overwriting them.
 * The test loads a copied sample, writes local-only values (a last visit, a content URL, an
 * entitlement token) into the database, edits the copied JSON so one item and one collection are
 * gone and an item is renamed, then loads again. Fields from the server must change, the local
 * values must stay, and rows missing from the new lists must be deleted. It ends by calling
 * ApplicationCalls.setProjectValues directly to show that a token sent by the server replaces the
 * stored one.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProjectDataSaverTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reloadKeepsLocalStateAndDropsRowsMissingFromTheNewLists() throws Exception {
        // Works on a copy so the JSON edits below never touch the shared sample.
        File dir = new File(TWXTestKit.copySample(tmp), PROJECT);
        kit.start(dir.getParentFile());
        assertEquals(200, kit.load(PROJECT, ""));
        // A fixed instant in milliseconds, so equality after the reload is exact.
        Date visit = new Date(1_600_000_000_000L);
        query(kit.activity(), db -> {
            TWXContentItem item = db.itemDao().getById("item-article");
            item.setLastVisit(visit);
            item.setContentUrlString("file:///stored");
            db.itemDao().insert(item);
            TWXProject project = db.projectsDao().getProjectById(PROJECT);
            project.setEntitlementToken("stored-token");
            db.projectsDao().insert(project);
            return null;
        });

        // the publication changes: an item and a collection go, an item is renamed
        JsonArray items = edit(new File(dir, "items.json"), "item-pdf");
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals("item-article")) {
                e.getAsJsonObject().addProperty("title", "Renamed");
            }
        }
        Files.write(new File(dir, "items.json").toPath(), items.toString().getBytes(StandardCharsets.UTF_8));
        // Only the file change matters here, so the returned array is not used.
        edit(new File(dir, "collections.json"), "collection-second");

        // The second load passes the stored token.
        assertEquals(200, kit.load(PROJECT, "stored-token"));

        TWXContentItem item = query(kit.activity(), db -> db.itemDao().getById("item-article"));
        assertEquals("Renamed", item.getTitle());
        assertEquals(visit, item.getLastVisit());
        assertEquals("file:///stored", item.getContentUrlString());
        assertNull(query(kit.activity(), db -> db.itemDao().getById("item-pdf")));
        assertNull(query(kit.activity(), db -> db.collectionsDao().getById("collection-second")));
        assertNotNull(query(kit.activity(), db -> db.collectionsDao().getById("collection-root")));
        // the stand-in sends no token, so the stored one stays; a token sent by the server wins
        TWXProject stored = query(kit.activity(), db -> db.projectsDao().getProjectById(PROJECT));
        assertEquals("stored-token", stored.getEntitlementToken());
        // Given the stored project, a new project and a token, the merged result carries the token
        // that was passed in.
        assertEquals("server-token", ApplicationCalls.setProjectValues(stored, new TWXProject(), "server-token").getEntitlementToken());
    }

    /** Removes the object with the given id from the JSON array file and returns the rest. */
    private static JsonArray edit(File file, String removedId) throws Exception {
        // Every element must be an object with a string "id", or getAsJsonObject and getAsString
        // throw.
        JsonArray array = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonArray.class);
        JsonArray kept = new JsonArray();
        for (JsonElement e : array) {
            // Every element with that id is dropped, not only the first; if the id is absent, the
            // file is still rewritten in Gson's own formatting.
            if (!e.getAsJsonObject().get("id").getAsString().equals(removedId)) {
                kept.add(e);
            }
        }
        Files.write(file.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
        return kept;
    }
}
