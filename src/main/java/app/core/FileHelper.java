package app.core;

import java.io.File;

/** File system helpers. */
public final class FileHelper {
    /** Deletes a file, or a folder with everything in it. */
    public static boolean deletePath(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private FileHelper() {
    }
}
