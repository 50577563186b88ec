package core;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/** Chooses the camera's picture and preview sizes. */
public final class SizeUtils {
    /**
     * The smallest size whose short side reaches target; the largest one when none does. Null for
     * an empty list.
     */
    public static SizeInfo getPictureSize(Context context, List<Camera.Size> sizes, boolean front, int target) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (largest == null || area > largest.width * largest.height) {
                largest = s;
            }
            if (Math.min(s.width, s.height) >= target && (best == null || area < best.width * best.height)) {
                best = s;
            }
        }
        Camera.Size chosen = best != null ? best : largest;
        return new SizeInfo(chosen.width, chosen.height);
    }

    /**
     * The largest size whose width/height ratio is within 0.05 of ratio; without one, the size of
     * the nearest ratio. With largest false the smallest match is taken instead.
     */
    public static Camera.Size getPreviewSize(Context context, List<Camera.Size> sizes, double ratio, boolean largest) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size match = null;
        Camera.Size nearest = null;
        double nearestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double diff = Math.abs((double) s.width / s.height - ratio);
            if (diff < nearestDiff) {
                nearestDiff = diff;
                nearest = s;
            }
            if (diff <= 0.05) {
                int area = s.width * s.height;
                if (match == null || (largest ? area > match.width * match.height : area < match.width * match.height)) {
                    match = s;
                }
            }
        }
        return match != null ? match : nearest;
    }

    private SizeUtils() {
    }
}
