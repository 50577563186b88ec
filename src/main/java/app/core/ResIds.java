package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Raw resource ids of the face renderers' shaders.
 */
public final class ResIds {
    public static final int makeupVertexShader = R.raw.e_makeup_vertex;
    public static final int makeupFragmentShader = R.raw.e_makeup_fragment;

    private ResIds() {
    }
}
