// Stands in for a PDF SDK that no registry serves: only the members the app calls.
package com.foxit.sdk.common;

import com.foxit.sdk.PDFException;

/** A step-by-step SDK task (load, parse, render). */
public class Progressive {

    public static final int e_Error = 0;
    public static final int e_ToBeContinued = 1;

    private Progressive() {
    }

    /** Runs the next step; never reached, as no task starts without a licensed SDK. */
    public int resume() throws PDFException {
        throw new PDFException("The PDF SDK is not initialised");
    }
}
