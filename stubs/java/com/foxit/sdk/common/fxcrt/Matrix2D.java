// Stands in for a PDF SDK that no registry serves: only the members the app calls.
package com.foxit.sdk.common.fxcrt;

/** A transformation from page space to bitmap space. */
public class Matrix2D {
}
