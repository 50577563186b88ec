package core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Dimensions of the makeup screen.
 */
public final class DimenIds {
    public static final int ROUND_RADIUS = R.dimen.e_round_radius;

    private DimenIds() {
    }
}
