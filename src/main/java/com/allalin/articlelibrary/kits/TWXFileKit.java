package com.allalin.articlelibrary.kits;

import android.content.Context;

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
        return context.getDatabasePath("twx").getParent() + File.separator;
    }

    /** A folder in the cache, ending with a separator; "" gives the cache root. */
    public static String cachesPath(String sub, Context context) {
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
        new File(path).mkdirs();
    }

    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /** Renames a file or folder; throws when it cannot be moved. */
    public static void moveItemFromPath(String from, String to) throws IOException {
        if (!new File(from).renameTo(new File(to))) {
            throw new IOException("Could not move " + from + " to " + to);
        }
    }

    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
