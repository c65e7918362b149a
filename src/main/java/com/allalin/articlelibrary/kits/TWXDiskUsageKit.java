/*
 * Turns a byte count into a short text with a 1024-based unit.
 */
package com.allalin.articlelibrary.kits;

import java.text.DecimalFormat;

public final class TWXDiskUsageKit {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private TWXDiskUsageKit() {
    }

    /** Formats a byte count, e.g. 12902400 gives "12.3 MB". */
    public static String readableFileSize(long bytes) {
        // Zero or negative counts stop here, which also keeps the logarithm below away from
        // non-positive input.
        if (bytes <= 0) {
            return "0 B";
        }
        // Example: 12902400 bytes gives log1024 ≈ 2.36, so group 2 (MB). The cap at the last unit
        // keeps huge counts in TB.
        int group = Math.min((int) (Math.log10(bytes) / Math.log10(1024)), UNITS.length - 1);
        // With 1023 bytes the group is 0, so the text is "1,023 B", using the default locale's
        // separators.
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, group)) + " " + UNITS[group];
    }
}
