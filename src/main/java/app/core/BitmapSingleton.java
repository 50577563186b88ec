package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the last bitmap that an effect handed on, for the screen that shows it.
 */
public class BitmapSingleton {
    private static final BitmapSingleton INSTANCE = new BitmapSingleton();
    private Bitmap bitmap;

    public static BitmapSingleton getInstance() {
        return INSTANCE;
    }

    public synchronized void setBitmap(Context ctx, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }
}
