package core;

import android.graphics.Bitmap;

/**
 * Eye placement of the makeup screen: whether the user may place the eyes by hand, and the check
 * that hand-placed eye points lie on eyes (a dark iris near each point), which moves each point
 * onto its iris.
 */
public class EyeLocator {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static boolean locate(Bitmap bitmap, float[] irisX, float[] irisY) {
        if (bitmap == null || irisX.length < 2 || irisY.length < 2) return false;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float r = Math.max(4, Math.abs(irisX[1] - irisX[0]) / 4);
        boolean all = true;
        for (int e = 0; e < 2; e++) {
            int x0 = (int) Math.max(0, irisX[e] - r), x1 = (int) Math.min(w, irisX[e] + r);
            int y0 = (int) Math.max(0, irisY[e] - r), y1 = (int) Math.min(h, irisY[e] + r);
            if (x1 <= x0 || y1 <= y0) return false;
            int[] px = new int[(x1 - x0) * (y1 - y0)];
            bitmap.getPixels(px, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
            double sum = 0;
            for (int c : px) sum += luma(c);
            double mean = sum / px.length, sx = 0, sy = 0;
            int n = 0;
            for (int i = 0; i < px.length; i++) {
                if (luma(px[i]) < mean - 40) {
                    sx += x0 + i % (x1 - x0);
                    sy += y0 + i / (x1 - x0);
                    n++;
                }
            }
            if (n > 3) {
                irisX[e] = (float) (sx / n);
                irisY[e] = (float) (sy / n);
            } else {
                all = false;
            }
        }
        return all;
    }

    private static double luma(int c) {
        return 0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255);
    }
}
