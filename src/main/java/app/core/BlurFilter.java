/*
 * Blurs images for Glide. transform shrinks the input by the sampling factor, and blur runs three
 * box passes, each first along rows and then along columns. Radius and sampling alone decide
 * equality and the cache key.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image: it scales the image down by sampling, then runs a
 * box blur of the given radius three times (close to a Gaussian) on the pixels.
 */
public class BlurFilter extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurFilter(int radius, int sampling) {
        this.radius = radius;
        // Sampling below 1 is raised to 1, so the divisions in transform never divide by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Each side keeps at least one pixel after the integer division; e.g. 300x200 with
        // sampling 4 gives 75x50.
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        // The radius shrinks with the image and is at least 1; e.g. radius 25 with sampling 4
        // gives 6.
        Bitmap out = blur(small, Math.max(1, radius / sampling));
        // The scaled copy is freed only when it is neither the input nor the returned bitmap.
        if (small != toTransform && small != out) {
            small.recycle();
        }
        return out;
    }

    /** A new bitmap: src blurred with three box-blur passes of radius r in each direction. */
    public static Bitmap blur(Bitmap src, int r) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // Each pass writes rows into tmp and then columns back into px, so px holds the result
        // after the third pass.
        for (int pass = 0; pass < 3; pass++) {
            boxPass(px, tmp, w, h, r, true);
            boxPass(tmp, px, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, rr = 0, g = 0, b = 0;
            int n = 0;
            // Seeds the sums for position 0 with the window -r..r, indexes clamped to the line, so
            // edge pixels repeat; n ends at 2r+1.
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, Math.min(Math.max(i, 0), len - 1), w, horizontal)];
                a += c >>> 24; rr += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                // Slides the window one step by dropping the pixel at i-r and adding the one at
                // i+r+1, both clamped to the line.
                int cOut = in[index(line, Math.max(i - r, 0), w, horizontal)];
                int cIn = in[index(line, Math.min(i + r + 1, len - 1), w, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                rr += ((cIn >> 16) & 255) - ((cOut >> 16) & 255);
                g += ((cIn >> 8) & 255) - ((cOut >> 8) & 255);
                b += (cIn & 255) - (cOut & 255);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurFilter && ((BlurFilter) o).radius == radius && ((BlurFilter) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // This uses the same string as the disk cache key, so filters that are equal by equals
        // also hash and cache alike.
        return ("app.core.BlurFilter" + radius + "," + sampling).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("app.core.BlurFilter" + radius + "," + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
