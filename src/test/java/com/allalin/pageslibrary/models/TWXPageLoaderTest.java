/*
 * Writes a two-page publication.json into a temporary article folder and checks the page models
 * that TWXPageLoader.load builds from it. The first page holds a Button with a pagelink action, an
 * element of type hologram and a multistate with two states; the second page has only a size. The
 * element count shows what the loader adds and drops: 1 thumbnail + 4 background tiles + the
 * button + the multistate = 7, so the hologram element yields nothing.
 */
package com.allalin.pageslibrary.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.allalin.pageslibrary.models.background.TWXBackgroundImage;
import com.allalin.pageslibrary.models.background.TWXTumb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The page model of a downloaded InDesign article, read from the publication.json of its folder. */
@RunWith(RobolectricTestRunner.class)
public class TWXPageLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagesTheirBackgroundTilesAndElementsAreReadFromTheArticleFolder() throws Exception {
        File article = tmp.newFolder("article");
        Files.write(new File(article, "publication.json").toPath(), ("{\"pages\": ["
                + "{\"id\": \"p1\", \"url\": \"a_full.pdf\", \"full\": \"a_full.pdf\", \"width\": 1024, \"height\": 600, \"elements\": ["
                + "  {\"type\": \"Button\", \"id\": \"7\", \"x\": 10, \"y\": 20, \"width\": 100, \"height\": 40, \"normal\": \"b.png\","
                + "   \"actions\": [{\"actionWidget\": \"pagelink\", \"article\": \"other\", \"page\": 3}]},"
                + "  {\"type\": \"hologram\", \"id\": \"8\"},"
                + "  {\"type\": \"multistate\", \"id\": \"9\", \"width\": 200, \"height\": 100, \"showFullscreen\": true,"
                + "   \"states\": [{\"url\": \"s.pdf\", \"elements\": [{\"type\": \"movie\", \"id\": \"10\", \"url\": \"m.mp4\"}]}, {}]}]},"
                + "{\"width\": 320, \"height\": 480}]}").getBytes());

        // The file written above is the loader's only input.
        List<TWXPage> pages = TWXPageLoader.load(article);

        assertEquals(2, pages.size());
        TWXPage first = pages.get(0);
        assertEquals("p1", first.getId());
        // Page numbers are zero-based places in the pages array.
        assertEquals(0, first.getNumber());
        assertEquals("a_full.pdf", first.getFull());
        // the thumbnail, then 2 x 2 tiles of the 1024 x 600 background, then the known elements in order
        List<TWXTwixlElement> elements = first.getElements();
        assertEquals(7, elements.size());
        assertTrue(elements.get(0) instanceof TWXTumb);
        // The thumbnail carries an id of its own, not the page's id.
        assertTrue(!elements.get(0).getId().equals(first.getId()));
        for (int i = 1; i <= 4; i++) {
            // Elements 1 to 4 are the tiles, and each points back to the page that owns it.
            assertEquals(first, ((TWXBackgroundImage) elements.get(i)).getParent());
        }
        TWXButton button = (TWXButton) elements.get(5);
        // The frame is left, top, left + width, top + height: 10 + 100 = 110 and 20 + 40 = 60.
        assertEquals(new RectF(10, 20, 110, 60), button.getFrame());
        assertEquals("b.png", button.getNormal());
        TWXAction action = button.getActions().get(0);
        assertEquals("pagelink", action.getActionWidget());
        assertEquals("other", action.getArticle());
        assertEquals(3, action.getPage());
        TWXMultistate multistate = (TWXMultistate) elements.get(6);
        assertTrue(multistate.isShowFullscreen());
        assertEquals(2, multistate.getStates().size());
        TWXState state = multistate.getStates().get(0);
        // The state's JSON gives no width, so this 200 comes from the multistate; a delta of 0
        // asks for an exact match.
        assertEquals(200, state.getWidth(), 0);
        // The movie is the state's only listed element, yet it sits at index 1 behind an element
        // the loader puts first.
        assertTrue(state.getElements().get(1) instanceof TWXMovie);
        // a state without a background file gets one tile with no parent
        assertNull(((TWXBackgroundImage) multistate.getStates().get(1).getElements().get(0)).getParent());

        // a page without an id is known by its place
        assertEquals("1", pages.get(1).getId());
        // Without an id, the second page takes its zero-based place, 1, as its id.
        assertEquals(1, pages.get(1).getNumber());
    }
}
