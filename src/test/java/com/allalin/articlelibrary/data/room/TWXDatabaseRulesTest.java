/*
 * Tests the Room layer without the server: the type converters round-trip values and nulls, the
 * browse, detail and collection queries filter and order hand-built rows, and a minimal version-18
 * file is migrated to version 19. roundTrip converts JSON to a value and back twice, so input
 * formatting does not affect the comparison. The migration test builds the old file with plain
 * SQLite, then opens it through Room with only the app's migrations.
 */
package com.allalin.articlelibrary.data.room;

import static com.allalin.articlelibrary.data.TWXTestKit.offMain;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.StringMapConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class TWXDatabaseRulesTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Stored once, the value reads back to the same stored text; null stays null both ways. */
    private static <T> T roundTrip(String json, Function<String, T> read, Function<T, String> store) {
        // The first store normalizes the text; the comparison is between the two stored forms, not
        // with the input, whose spacing or key order may differ.
        String stored = store.apply(read.apply(json));
        T back = read.apply(stored);
        assertEquals(stored, store.apply(back));
        // Both directions must also map null to null.
        assertNull(read.apply(null));
        assertNull(store.apply(null));
        return back;
    }

    @Test
    public void convertersRoundTripValuesAndNulls() throws Exception {
        // Reads the unmodified sample and takes its first item style as the source for several
        // converters.
        String styles = new String(Files.readAllBytes(new File(TWXTestKit.SAMPLE, TWXTestKit.PROJECT + "/item_styles.json").toPath()), StandardCharsets.UTF_8);
        JsonObject style = new JsonParser().parse(styles).getAsJsonArray().get(0).getAsJsonObject();

        assertEquals("{summary}", roundTrip(style.get("text_layers").toString(), ListTextLayerConverter::toList, ListTextLayerConverter::fromList)
                .get(0).getTextLines().get(1).getText());
        assertEquals("#CCCCCC", roundTrip(style.get("line_layers").toString(), ListLineLayerConverter::toList, ListLineLayerConverter::fromList)
                .get(0).getLineColor().getHex());
        // Image layers are given as inline JSON rather than taken from the sample style.
        assertEquals("fill", roundTrip("[{\"image\":\"cover\",\"content_mode\":\"fill\",\"relative_size\":0.5}]",
                ImageListLayerConverter::toList, ImageListLayerConverter::fromList).get(0).getContentMode());
        // A delta of 0 requires the alpha to read back exactly as 1.0.
        assertEquals(1.0, roundTrip(style.get("background_color").toString(), ColorStyleConverter::toColor, ColorStyleConverter::fromColor).getAlpha(), 0);
        assertEquals("{title}", roundTrip(style.get("toc_style").toString(), TocStyleConverter::toTocStyle, TocStyleConverter::fromTocStyle).getTocTitleText());
        assertEquals("T", roundTrip("{\"title\":\"T\"}", StringMapConverter::toMap, StringMapConverter::toString).get("title"));
        // The 123 milliseconds check that millisecond precision survives the conversion to a long
        // and back.
        Date date = new Date(1_600_000_000_123L);
        assertEquals(date, DateTypeConverter.toDate(DateTypeConverter.toLong(date)));
        assertNull(DateTypeConverter.toDate(null));
        assertNull(DateTypeConverter.toLong(null));
    }

    /**
     * Builds an article in project "p" and collection "c" with the given sort order and visibility
     * flags.
     */
    private static TWXContentItem item(String id, long sortOrder, boolean browse, boolean detail) {
        TWXContentItem item = new TWXContentItem();
        item.setId(id);
        item.setProjectId("p");
        item.setCollectionId("c");
        item.setContentType("article");
        item.setSortOrder(sortOrder);
        item.setShowInBrowse(browse);
        item.setShowInDetail(detail);
        return item;
    }

    private static TWXCollection collection(String id, String projectId, boolean root) {
        TWXCollection collection = new TWXCollection();
        collection.setId(id);
        collection.setProjectId(projectId);
        collection.setRoot(root);
        return collection;
    }

    @Test
    public void screenQueriesFilterAndOrder() throws Exception {
        List<String> browse = new ArrayList<>();
        List<String> detail = new ArrayList<>();
        String root = query(kit.activity(), db -> {
            // "other-root" is a root of project q and "c" is not a root, so getRoot("p") has to
            // pick "root".
            db.collectionsDao().insert(collection("other-root", "q", true), collection("c", "p", false), collection("root", "p", true));
            // a has sort order 2 and shows in both lists, b has 0 and shows in browse only, c has
            // 1 and shows in detail only. That gives browse b then a and detail c then a, each in
            // ascending sort order.
            db.itemDao().insert(item("a", 2, true, true));
            db.itemDao().insert(item("b", 0, true, false));
            db.itemDao().insert(item("c", 1, false, true));
            for (TWXContentItemWithRelation row : db.browseDao().getItemss("c")) {
                browse.add(row.item.getId());
            }
            // try-with-resources closes the cursor once the rows are read.
            try (Cursor cursor = db.detailDao().getIdAndContentType("c")) {
                while (cursor.moveToNext()) {
                    detail.add(cursor.getString(cursor.getColumnIndex("id")) + ":" + cursor.getString(cursor.getColumnIndex("content_type")));
                }
            }
            return db.collectionsDao().getRoot("p").getId();
        });
        assertEquals(List.of("b", "a"), browse);
        assertEquals(List.of("c:article", "a:article"), detail);
        assertEquals("root", root);
    }

    @Test
    public void version18FileMigratesToAValidDatabase() throws Exception {
        // newFile only reserves a unique path in the temporary folder; deleting it lets
        // openOrCreateDatabase create the database there.
        File file = tmp.newFile("v18.sqlite");
        file.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Both tables are minimal and unlike the current schema, so the migrations have to bring
        // the structure up to date.
        old.execSQL("CREATE TABLE projects (id TEXT NOT NULL PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE content_items (id TEXT NOT NULL PRIMARY KEY, title TEXT)");
        old.execSQL("INSERT INTO projects VALUES ('old', 'Old')");
        // Writes SQLite's user_version, which Room reads as the schema version to migrate from.
        old.setVersion(18);
        old.close();

        // no destructive fallback here: a missing or wrong migration fails the open
        TWXDatabase db = Room.databaseBuilder(kit.activity(), TWXDatabase.class, file.getPath())
                .addMigrations(TWXDatabaseHelper.getMigrations()).build();
        try {
            TWXProject project = new TWXProject();
            project.setId("new");
            // The builder does not allow main-thread queries, so Room's default would reject these
            // calls on the test thread.
            List<TWXProject> projects = offMain(() -> {
                db.projectsDao().insert(project);
                return db.projectsDao().getAll();
            });
            // Only the newly inserted row is read back, not the old one.
            assertEquals(1, projects.size());
            assertEquals("new", projects.get(0).getId());
            assertTrue(offMain(() -> db.itemDao().getAll().isEmpty()));
            // Opening the database has moved it to version 19.
            assertEquals(19, db.getOpenHelper().getReadableDatabase().getVersion());
        } finally {
            // Closed in finally so a failed assertion still releases the file.
            db.close();
        }
    }
}
