// Stands in for a PDF SDK that no registry serves: only the members the app calls.
package com.foxit.sdk;

/** A failure reported by the PDF SDK. */
public class PDFException extends Exception {

    public PDFException(String message) {
        super(message);
    }
}
