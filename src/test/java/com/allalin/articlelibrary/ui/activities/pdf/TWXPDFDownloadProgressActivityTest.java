package com.allalin.articlelibrary.ui.activities.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.pdflibrary.TWXPdfReaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class TWXPDFDownloadProgressActivityTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = ApplicationProvider.getApplicationContext();
    private final TWXScreens screens = new TWXScreens();

    /**
     * Needs the publication folder in its final state, since kit.start reads it first.
     */
    private void tapSamplePdf(File publication) throws Exception {
        kit.start(publication);
        screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        TWXScreens.tap(screens.waitFor(TWXBrowseCollectionActivity.class), "Sample PDF");
    }

    @Test
    public void pdfItemDownloadsWithProgressThenTheReaderStopsAtTheLicenceCheck() throws Exception {
        // a PDF large enough for the download to report progress before it ends
        File publication = TWXTestKit.copySample(tmp);
        Path pdf = new File(publication, "PROJECT_ID_PLACEHOLDER/content/item-pdf/sample.pdf").toPath();
        // Appends 4 << 20 = 4,194,304 zero bytes (4 MiB) to the copy's PDF.
        Files.write(pdf, new byte[4 << 20], StandardOpenOption.APPEND);
        tapSamplePdf(publication);
        // The waits run in order: the progress screen first, then the reader it opens.
        TWXPDFDownloadProgressActivity progress = screens.waitFor(TWXPDFDownloadProgressActivity.class);
        TWXPdfReaderActivity reader = screens.waitFor(TWXPdfReaderActivity.class);

        ProgressBar bar = progress.findViewById(R.id.progressBar);
        // A determinate bar above zero shows the download reported measured progress rather than
        // only spinning.
        assertFalse(bar.isIndeterminate());
        assertTrue(bar.getProgress() > 0);
        // Once the reader shows, the progress screen is finishing.
        assertTrue(progress.isFinishing());
        TWXContentItem item = progress.getIntent().getParcelableExtra("contentItem");
        // The stored file must have the same length as the padded source, so the whole download
        // was written.
        assertEquals(Files.size(pdf), new File(item.localURL(context)).length());
        // the PDF SDK refuses its licence, so the reader says so and closes
        assertEquals(context.getString(R.string.pdf_cannot_be_shown), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        // With the reader closed, the browse screen shows again.
        screens.waitFor(TWXBrowseCollectionActivity.class);
    }

    @Test
    public void pdfOfACollectionWithoutItsStyleRowStillOpens() throws Exception {
        File publication = TWXTestKit.copySample(tmp);
        Path collections = new File(publication, "PROJECT_ID_PLACEHOLDER/collections.json").toPath();
        // replaceFirst changes only the first "collection-style-grid" to "collection-style-none".
        Files.write(collections, new String(Files.readAllBytes(collections)).replaceFirst("collection-style-grid", "collection-style-none").getBytes());
        kit.start(publication);
        // The link opens the home collection's pdf item directly, with no tap.
        screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtra("notification-link", "tp-collection://home/pdf"));
        screens.waitFor(TWXPDFDownloadProgressActivity.class);
        // Passing means the reader still opens with the changed style.
        screens.waitFor(TWXPdfReaderActivity.class);
    }
}
