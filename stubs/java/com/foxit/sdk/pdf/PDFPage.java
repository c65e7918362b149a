// Stands in for a PDF SDK that no registry serves: only the members the app calls.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Progressive;
import com.foxit.sdk.common.fxcrt.Matrix2D;

/** A page of a PDF document; none exists without a loaded document (see PDFDoc). */
public class PDFPage {

    public static final int e_ParsePageNormal = 0;

    private PDFPage() {
    }

    public boolean isEmpty() {
        return true;
    }

    public boolean isParsed() {
        return false;
    }

    public Progressive startParse(int flags, Object pause, boolean isReparse) throws PDFException {
        throw new PDFException("The PDF SDK is not initialised");
    }

    /**
     * Fixed at 0 here, like getHeight; the SDK gives the page's size.
     */
    public float getWidth() {
        return 0;
    }

    public float getHeight() {
        return 0;
    }

    public Matrix2D getDisplayMatrix(int left, int top, int width, int height, int rotate) throws PDFException {
        throw new PDFException("The PDF SDK is not initialised");
    }
}
