package com.allalin.articlelibrary.ui.activities.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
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
        Files.write(pdf, new byte[4 << 20], StandardOpenOption.APPEND);
        tapSamplePdf(publication);
        TWXPDFDownloadProgressActivity progress = screens.waitFor(TWXPDFDownloadProgressActivity.class);
        TWXPdfReaderActivity reader = screens.waitFor(TWXPdfReaderActivity.class);

        ProgressBar bar = progress.findViewById(R.id.progressBar);
        assertFalse(bar.isIndeterminate());
        assertTrue(bar.getProgress() > 0);
        assertTrue(progress.isFinishing());
        TWXContentItem item = progress.getIntent().getParcelableExtra("contentItem");
        assertEquals(Files.size(pdf), new File(item.localURL(context)).length());
        // the PDF SDK refuses its licence, so the reader says so and closes
        assertEquals(context.getString(R.string.pdf_cannot_be_shown), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        screens.waitFor(TWXBrowseCollectionActivity.class);
    }

    @Test
    public void paidPdfGoesToThePaywallWithoutDownloading() throws Exception {
        File publication = TWXTestKit.copySample(tmp);
        File items = new File(publication, "PROJECT_ID_PLACEHOLDER/items.json");
        String json = new String(Files.readAllBytes(items.toPath()));
        int pdf = json.indexOf("\"id\": \"item-pdf\"");
        json = json.substring(0, pdf) + json.substring(pdf).replaceFirst("\"is_free\": true", "\"is_free\": false");
        Files.write(items.toPath(), json.getBytes());

        tapSamplePdf(publication);
        Activity paywall = screens.waitFor(TWXDialogActivity.class);
        Intent request = paywall.getIntent();
        assertEquals(TWXDialogActivity.TWX_PAYWALL_FRAGMENT, request.getIntExtra(TWXDialogActivity.ARG_START_FRAGMENT_ID, -1));
        assertEquals(1, request.getIntExtra("paywall_type", -1));
        TWXContentItem item = request.getParcelableExtra("contentItem");
        assertEquals("item-pdf", item.getId());
        assertFalse(new File(item.localURL(context)).exists());

        paywall.onBackPressed(); // not bought: back past the download screen to the collection
        screens.waitFor(TWXBrowseCollectionActivity.class);
    }
}
