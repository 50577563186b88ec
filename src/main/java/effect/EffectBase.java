package effect;

import android.content.Context;

import app.core.EffectParams;

/**
 * One pixel effect of a makeup step: works in place on ARGB pixels with the params it was made with.
 */
public class EffectBase {

	public EffectParams effectParams;

	public EffectBase(EffectParams ep) {
		effectParams = ep;
	}

	/** Works in place on the pixels; effects that build a new buffer instead leave them as they are. */
	public void apply(int[] pixels, int width, int height, Context ctx) {
	}
}
