package com.allalin.articlelibrary.kits;

import android.content.Context;

import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Layout of the app's storage and plain file operations.
 */
public final class TWXFileKit {

    private TWXFileKit() {
    }

    /** The publication root. */
    public static String localPath(Context context) {
        return new File(context.getFilesDir(), "publication").getPath();
    }

    /** The databases folder, ending with a separator. */
    public static String databasePath(Context context) {
        // getDatabasePath only builds a path; the "twx" file need not exist, and its parent is the
        // databases folder.
        return context.getDatabasePath("twx").getParent() + File.separator;
    }

    /** A folder in the cache, ending with a separator; "" gives the cache root. */
    public static String cachesPath(String sub, Context context) {
        // An empty sub gives the cache root with a trailing separator.
        return new File(context.getCacheDir(), sub).getPath() + File.separator;
    }

    public static String templatesPath(Context context) {
        return new File(context.getFilesDir(), "content-templates").getPath();
    }

    public static String fontsPath(Context context) {
        return new File(context.getFilesDir(), "custom-fonts").getPath();
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    /** Creates the folder and its missing parents. */
    public static void createDirectory(String path) {
        // The result of mkdirs is ignored; a folder that already exists is fine.
        new File(path).mkdirs();
    }

    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    public static void deleteRecursive(File file) {
        // listFiles is null for a plain file or an unreadable folder, which is then deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // A failed delete is ignored, so a folder holding an undeletable child stays.
        file.delete();
    }

    /** Renames a file or folder; throws when it cannot be moved. */
    public static void moveItemFromPath(String from, String to) throws IOException {
        // renameTo reports failure, for example across storage volumes, by returning false rather
        // than by throwing.
        if (!new File(from).renameTo(new File(to))) {
            throw new IOException("Could not move " + from + " to " + to);
        }
    }

    /** Where earlier versions kept the publication: the external files folder. */
    private static File legacyPath(Context context) {
        File external = context.getExternalFilesDir(null);
        // Null when external storage is not available.
        return external == null ? null : new File(external, "publication");
    }

    /** True when content of an earlier version still has to move into the app's data folder. */
    public static boolean checkIfMovesToDataAreNeeded(Context context) {
        File legacy = legacyPath(context);
        return legacy != null && legacy.isDirectory();
    }

    /** Moves the earlier version's content into localPath; runs on a background thread. */
    public static void moveEverythingToData(Context context) {
        // Call only after checkIfMovesToDataAreNeeded returned true; a null legacy throws from
        // moveTree and is not caught here.
        File legacy = legacyPath(context);
        try {
            moveTree(legacy, new File(localPath(context)));
            // Runs only after the whole tree moved; an IOException skips it, so the legacy folder
            // stays and the check stays true.
            deleteRecursive(legacy);
        } catch (IOException e) {
            TWXLogger.error("Moving the content to the data folder failed", e);
        }
    }

    private static void moveTree(File from, File to) throws IOException {
        File[] children = from.listFiles();
        // A plain file: rename first, and copy when rename fails; a copied original is removed by
        // the deleteRecursive above.
        if (children == null) {
            if (!from.renameTo(to)) {
                copy(from, to);
            }
            return;
        }
        // An existing target folder is merged into, not replaced.
        createDirectory(to.getPath());
        for (File child : children) {
            moveTree(child, new File(to, child.getName()));
        }
    }

    public static void copy(File src, File dst) throws IOException {
        // Both streams close even when the copy fails; dst is created or truncated.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
