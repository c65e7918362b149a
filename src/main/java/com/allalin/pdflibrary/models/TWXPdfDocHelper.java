package com.allalin.pdflibrary.models;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.pdf.PDFDoc;
import com.foxit.sdk.pdf.PDFPage;

import java.io.File;

/**
 * Static helpers that work out reader settings from a loaded document.
 */
public class TWXPdfDocHelper {

    /** The file name without ".pdf". */
    public static String getTitle(PDFDoc doc, String path) {
        return new File(path).getName().replaceFirst("(?i)\\.pdf$", "");
    }

    /** 1 (two pages side by side) for a document of several portrait pages, else 0 (one page). */
    public static int getOptimalViewMode(PDFDoc doc) throws PDFException {
        PDFPage first = doc.getPage(0);
        return doc.getPageCount() > 1 && first.getHeight() > first.getWidth() ? 1 : 0;
    }
}
