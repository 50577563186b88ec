/*
 * Converts between bitmaps and Base64 text. Encoding writes JPEG at quality 95 as one line with no
 * wrapping, and decoding leaves BitmapFactory to decide whether the bytes form an image.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Base64 encoding of images for the web APIs. */
public final class ImageCodec {
    private ImageCodec() {
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent pixels do not survive the round trip.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Null when the text is no image. */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes;
        try {
            // Malformed Base64 throws IllegalArgumentException, which becomes null. Valid Base64
            // that is not an image gives null from decodeByteArray.
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
