// Stands in for a PDF SDK that no registry serves: only the members the app calls.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Progressive;

/** A PDF document. */
public class PDFDoc {

    /**
     * The SDK opens documents only after Library.initialize has accepted a licence. The stand-in
     * always refuses the licence, so every document is refused here.
     */
    public PDFDoc(byte[] buffer) throws PDFException {
        throw new PDFException("The PDF SDK is not initialised: its licence was refused");
    }

    /**
     * Fixed at true here; the SDK answers for the document it actually holds.
     */
    public boolean isEmpty() {
        return true;
    }

    public Progressive startLoad(byte[] password, boolean cacheStream, Object pause) throws PDFException {
        throw new PDFException("The PDF SDK is not initialised");
    }

    public int getPageCount() throws PDFException {
        throw new PDFException("The PDF SDK is not initialised");
    }

    public PDFPage getPage(int index) throws PDFException {
        throw new PDFException("The PDF SDK is not initialised");
    }
}
