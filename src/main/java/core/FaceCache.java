package core;

import android.graphics.Bitmap;

/**
 * The picture whose face the makeup engine already holds.
 */
public class FaceCache {
    private static Bitmap photo;

    public static boolean isCached(Bitmap bitmap) {
        return bitmap != null && bitmap == photo;
    }

    public static void setCached(Bitmap bitmap) {
        photo = bitmap;
    }
}
