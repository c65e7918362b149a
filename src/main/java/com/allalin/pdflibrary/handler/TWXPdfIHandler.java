package com.allalin.pdflibrary.handler;

import android.os.Parcelable;

import com.foxit.sdk.PDFException;

/**
 * Receives the errors of loading a PDF for the app; travels inside TWXPdfReaderOptions, so it is
 * Parcelable.
 */
public interface TWXPdfIHandler extends Parcelable {

    /** extra is whatever the reporter adds to the error; the callers so far pass null. */
    void onPDFException(PDFException e, Object extra);
}
