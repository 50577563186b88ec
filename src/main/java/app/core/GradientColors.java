/*
 * Holds a gradient as parallel arrays of stop positions and ARGB colors, and can overwrite its own
 * arrays with a blend of two other gradients at a given progress.
 */
package app.core;

import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.utils.MiscUtils;

public class GradientColors {
    public final float[] positions;
    public final int[] colors;

    /**
     * The arrays are stored as given, not copied, so getPositions, getColors and lerp all share
     * and change the caller's arrays.
     */
    public GradientColors(float[] positions, int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    public float[] getPositions() {
        return this.positions;
    }

    public int[] getColors() {
        return this.colors;
    }

    /**
     * Counts colors only; positions is expected to have the same length.
     */
    public int getSize() {
        return this.colors.length;
    }

    /**
     * Both inputs must have the same number of colors, and this object's arrays must be at least
     * that long. Positions blend linearly: 0.2 and 0.6 at progress 0.5 give 0.4. Colors blend
     * through GammaEvaluator.
     */
    public void lerp(GradientColors gradientColor1, GradientColors gradientColor2, float progress) {
        if (gradientColor1.colors.length != gradientColor2.colors.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + gradientColor1.colors.length + " vs " + gradientColor2.colors.length + ")");
        }
        for (int i = 0; i < gradientColor1.colors.length; i++) {
            this.positions[i] = MiscUtils.lerp(gradientColor1.positions[i], gradientColor2.positions[i], progress);
            this.colors[i] = GammaEvaluator.evaluate(progress, gradientColor1.colors[i], gradientColor2.colors[i]);
        }
    }
}
