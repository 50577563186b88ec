package app.core;

import android.graphics.Bitmap;

/** A bitmap drawn over photos (the watermark). */
public class FilterBean {
    public final Bitmap bitmap;

    public FilterBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
