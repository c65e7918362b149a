package com.allalin.pdflibrary.models;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.pdf.PDFDoc;

/**
 * A document opened from the bytes of a PDF file.
 */
public class TWXPdfContainer {
    private final PDFDoc doc;

    /** path names the file the bytes were read from. */
    public TWXPdfContainer(byte[] bytes, String path) throws PDFException {
        this.doc = new PDFDoc(bytes);
    }

    public PDFDoc getDoc() {
        return doc;
    }
}
