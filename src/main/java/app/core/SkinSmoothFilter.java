/*
 * Loads tone-curve points from an asset file and applies them at a strength set by level, moving
 * each point's output toward its input.
 */
package app.core;

/**
 * Skin tone curve whose strength follows the level 0..100: the curve file's points are mixed with
 * the identity line.
 */
public class SkinSmoothFilter extends CurveFilter {
    private android.graphics.PointF[] curve;
    private int level = 100;

    @Override
    public boolean loadCurve(String assetPath) {
        if (context == null) return false;
        // DataInputStream reads big-endian shorts: one is skipped, then a count that must be at
        // least 1, then the point total n, then n pairs.
        try (java.io.InputStream in = context.getAssets().open(assetPath)) {
            java.io.DataInputStream d = new java.io.DataInputStream(in);
            d.readShort();
            int count = d.readShort();
            if (count < 1) return false;
            int n = d.readShort();
            curve = new android.graphics.PointF[n];
            for (int i = 0; i < n; i++) {
                // Each pair stores the output before the input, and both are scaled from 0..255 to
                // 0..1.
                float y = d.readShort() / 255f, x = d.readShort() / 255f;
                curve[i] = new android.graphics.PointF(x, y);
            }
            // Applying the stored level again lets a level set before loading take effect.
            setLevel(level);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public void setLevel(int value) {
        level = Math.max(0, Math.min(100, value));
        if (curve == null) return;
        android.graphics.PointF[] p = new android.graphics.PointF[curve.length];
        float k = level / 100f;
        // Output is x + (y - x) * level/100, so at level 50 the point (0.4, 0.6) becomes (0.4,
        // 0.5), and at level 0 every point lies on the identity line.
        for (int i = 0; i < p.length; i++) p[i] = new android.graphics.PointF(curve[i].x, curve[i].x + (curve[i].y - curve[i].x) * k);
        setRgbCompositeControlPoints(p);
    }
}
