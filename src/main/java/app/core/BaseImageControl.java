package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

/** Decodes photos from a Uri, sub-sampled to a size bound, for the image loaders. */
public class BaseImageControl {

    /** Decodes with the largest power-of-two sample size that keeps both sides within the bounds. */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Decoded, fitted into the bounds and turned upright by its EXIF orientation. */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        return ImageUtils.loadScaledBitmap(context, uri, maxWidth, maxHeight);
    }

    /**
     * Loads the photo off the main thread and sends the handler a message: what 0 with the bitmap,
     * -2 on a read error, -5 when memory ran out.
     */
    public void loadImage(final Context context, final Uri uri, final int maxWidth, final int maxHeight,
                          final Handler handler, boolean fromCamera) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Bitmap bitmap = null;
                try {
                    bitmap = loadBitmap(context, uri, maxWidth, maxHeight);
                } catch (OutOfMemoryError e) {
                    status = -5;
                } catch (IOException e) {
                    status = -2;
                }
                handler.sendMessage(Message.obtain(handler, status, bitmap));
            }
        }).start();
    }
}
