package app.core;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the native JPEG encoder: writes the bitmap as JPEG with Android's encoder. */
public class NativeEncoder {
    private static final NativeEncoder INSTANCE = new NativeEncoder();

    public static NativeEncoder getInstance() {
        return INSTANCE;
    }

    public void compress(Bitmap bitmap, EncodeOptions options, String outPath) {
        Bitmap source = bitmap.getConfig() == options.config ? bitmap : bitmap.copy(options.config, false);
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            source.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + outPath, e);
        }
    }
}
