package com.allalin.allalin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips an archive, reporting progress in percent of the entries.
 */
public class ZipArchive {

    public interface Listener {
        void onProgress(int percent);
    }

    private final String zipPath;

    public ZipArchive(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * Extracts every entry into destDir, which is created when missing. Existing files are kept
     * unless overwrite is set. The archives are not encrypted, so password is not used.
     */
    public void extractAll(String destDir, boolean overwrite, String password, Listener listener) throws Exception {
        new File(destDir).mkdirs();
        try (ZipFile zip = new ZipFile(zipPath)) {
            int done = 0;
            // One buffer is reused for every entry of the archive.
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (overwrite || !file.exists()) {
                    // An archive need not hold a directory entry for every folder, so the parent
                    // folders are created before each file is written.
                    file.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                        // read returns -1 at the end of the entry. Only count bytes are written,
                        // because the last read may fill just part of the buffer.
                        for (int count; (count = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, count);
                        }
                    }
                }
                // Progress counts every entry, including directories and skipped files. Integer
                // division rounds down, so with 3 entries it reports 33, 66, 100. The loop never
                // runs on an empty archive, so size() is never 0 here.
                listener.onProgress(++done * 100 / zip.size());
            }
        }
    }
}
