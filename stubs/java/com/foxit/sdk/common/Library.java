// Stands in for a PDF SDK that no registry serves: only the members the app calls.
package com.foxit.sdk.common;

/** The SDK's entry point and licence check. */
public class Library {

    /** The error code of a serial number and key that are not licensed. */
    private static final int ERROR_INVALID_LICENSE = 7;

    /**
     * The licence check: 0 would mean the serial number and key are licensed. This stand-in holds
     * no licence, so it refuses every serial number and key and the SDK stays uninitialised.
     */
    public static int initialize(String sn, String key) {
        return ERROR_INVALID_LICENSE;
    }
}
