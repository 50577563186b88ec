package core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Frame-animation drawables of the makeup screen.
 */
public final class AnimationIds {
    public static final int LOADING = R.drawable.e_face_search_anim;

    private AnimationIds() {
    }
}
