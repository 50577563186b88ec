/*
 * Caches bitmaps as files in the app temp directory, but only for keys that were first passed to
 * register. Two static sets control it: registeredKeys gates both saving and loading, and
 * savedKeys records which keys have a successfully written file, so loadFromDisk reads the disk
 * only for those. Both sets are shared across the whole process.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.util.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 位图的磁盘缓存
 */
public class BitmapDiskCache {

    /**
     * Filled only by writeToDisk, after saveImageByType returns without an IOException.
     * clearSavedKeys empties it but deletes no files.
     */
    public static Set<String> savedKeys = new HashSet<>();

    public static Set<String> registeredKeys = new HashSet<>();

    public static void saveIfRegistered(final Context context, final String key, final Bitmap bitmap) {
        if (registeredKeys.contains(key)) {
            writeToDisk(context, key, bitmap);
        }
    }

    public static void register(String key) {
        registeredKeys.add(key);
    }

    public static void writeToDisk(Context context, String key, Bitmap bitmap) {
        // The key is cleared before the write and recorded again only when saving succeeds.
        savedKeys.remove(key);
        try {
            ImageUtils.saveImageByType(context, bitmap, AppPaths.getTempDir(), key, 1, 100);
            savedKeys.add(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearSavedKeys() {
        savedKeys.clear();
    }

    /***
     * 在已注册要缓存的情况下，加载对应位图。
     */
    public static Bitmap loadIfRegistered(Context context, String key) {
        if (!registeredKeys.contains(key)) return null;
        Bitmap bitmap = loadFromDisk(context, key);

        if (bitmap == null) return null;

        // A recycled bitmap cannot be drawn, so it is treated like a cache miss.
        if (bitmap.isRecycled()) return null;

        return bitmap;
    }

    public static Uri fileUri(String key) {
        String tempDir = AppPaths.getTempDir();
        String filename = key + ".png";
        // The temp directory string and the file name are joined by plain concatenation, with no
        // separator added.
        return Uri.fromFile(new File(tempDir + filename));
    }

    public static Bitmap loadFromDisk(Context context, String key) {
        if (savedKeys.contains(key)) {
            Uri uri = fileUri(key);
            try {
                // Any Throwable from decoding, including errors, is printed and turns into a null
                // result.
                return BaseImageControl.loadBitmap(context, uri, 9999, 9999);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
