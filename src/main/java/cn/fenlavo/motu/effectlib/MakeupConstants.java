package cn.fenlavo.motu.effectlib;

import android.graphics.Path;

import app.core.BitmapUtils;
import app.core.SmoothPaint;

/**
 * Makeup types with their menu index and asset path, and array helpers of the makeup screen.
 */
public class MakeupConstants {

    public enum MakeupType {
        ONEKEY(0, "onekey", false), FOUNDATION(1, "foundation", true), LIPSTICK(2, "lipstick", false),
        BLUSH(3, "blush", false), HAIR(4, "hair", true), EYESHADOW(5, "eyeshadow", false),
        EYELINE(6, "eyeline", false), EYELASH(7, "eyelash", false), COOLEYE(8, "cooleye", false);

        private final int index;
        private final String path;
        private final boolean useMask;

        MakeupType(int index, String path, boolean useMask) {
            this.index = index;
            this.path = path;
            this.useMask = useMask;
        }

        public int getIndex() { return index; }
        public String getPath() { return path; }
        /** Types that act on a face-region mask the user may paint, rather than on placed templates. */
        public boolean isUseMask() { return useMask; }
        /** The default alpha progress, in percent. */
        public int getAlpha() { return 60; }
    }

    /**
     * Marks (or, erasing, clears) with 1 the bytes of mask that the stroked path covers; mask holds
     * one byte per pixel of a width x height picture.
     */
    public static byte[] markByteBitmap(int width, int height, Path path, SmoothPaint paint, boolean erase, byte[] mask) {
        byte[] stroke = BitmapUtils.getPathMaskBytes(width, height, path, paint);
        for (int i = 0; i < Math.min(stroke.length, mask.length); i++) {
            if (stroke[i] != 0) mask[i] = (byte) (erase ? 0 : 1);
        }
        return mask;
    }

    public static float[] convertIntArray2FloatArray(int[] values) {
        float[] out = new float[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i];
        return out;
    }
}
