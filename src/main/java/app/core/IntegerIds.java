package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Integer resource ids of the face effects (brush size range in pixels).
 */
public final class IntegerIds {
    public static final int maxFingerRound = R.integer.e_max_finger_round;
    public static final int minFingerRound = R.integer.e_min_finger_round;

    private IntegerIds() {
    }
}
