/*
 * Flattens matrices for the face renderers and logs matrices and arrays through Logger. It also
 * checks whether the camera and storage permissions are granted.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

/** Array helpers of the face renderers, and the camera and storage permission checks. */
public final class BufferUtils {
    private BufferUtils() {
    }

    /** The rows of m, one after the other, as floats. */
    public static float[] toFloatArray(double[][] m) {
        // The column count comes from the first row; e.g. a 2x3 matrix becomes six floats, with
        // row 0 at 0..2 and row 1 at 3..5. An empty matrix gives an empty array.
        int cols = m.length == 0 ? 0 : m[0].length;
        float[] out = new float[m.length * cols];
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < cols; j++) {
                out[i * cols + j] = (float) m[i][j];
            }
        }
        return out;
    }

    public static void printMatrix(double[][] m) {
        for (double[] row : m) {
            Logger.debug("BufferUtils", Arrays.toString(row));
        }
    }

    public static void printArray(float[] a) {
        Logger.debug("BufferUtils", Arrays.toString(a));
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        // Storage counts as granted only when both write and read permission are held.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
