/*
 * Builds a skin mask with a YCbCr colour test, hands the pixels and the mask to
 * SmoothSkinProcessor, then writes the pixels back into the bitmap; null or immutable bitmaps are
 * left as they are.
 */
package cn.fenlavo.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.jingling.lib.filters.SmoothSkinProcessor;

/**
 * Smooths the skin-coloured pixels of a bitmap in place.
 */
public class LiveSmoothManager {
    private static final LiveSmoothManager INSTANCE = new LiveSmoothManager();

    public static LiveSmoothManager getInstance() {
        return INSTANCE;
    }

    public void applySmoothBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || !bitmap.isMutable()) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] mask = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i], r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            // Standard full-range BT.601 chroma: pure white (255,255,255) gives cb = cr = 128,
            // which falls outside the cr window 133..173, so it is not marked as skin.
            double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b, cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
            if (cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173) mask[i] = 1;
        }
        SmoothSkinProcessor.produceArea(pixels, mask, w, h, new int[1]);
        // The processor worked on the pixel array, so setPixels is needed to copy the result into
        // the bitmap.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
