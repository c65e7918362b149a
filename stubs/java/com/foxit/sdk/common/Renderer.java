// Stands in for a PDF SDK that no registry serves: only the members the app calls.
package com.foxit.sdk.common;

import android.graphics.Bitmap;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.fxcrt.Matrix2D;
import com.foxit.sdk.pdf.PDFPage;

/** Renders PDF pages into a bitmap. */
public class Renderer {

    /**
     * Both arguments are ignored here; the SDK's Renderer draws into the given bitmap.
     */
    public Renderer(Bitmap bitmap, boolean rgbOrder) {
    }

    /** Never reached: a page exists only in a document, and none loads without a licensed SDK. */
    public Progressive startRender(PDFPage page, Matrix2D matrix, Object pause) throws PDFException {
        throw new PDFException("The PDF SDK is not initialised");
    }
}
