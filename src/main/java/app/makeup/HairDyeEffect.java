/*
 * Recolors hair in the buffer in place toward the params color, at intensity times the opacity
 * ratio. With params of another type it does nothing.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Color;

import effect.EffectBase;

import app.core.EffectParams;
import app.core.MakeupParams;

import cn.jingling.lib.makeup;

public class HairDyeEffect extends EffectBase {

	public MakeupParams params = null;

	public HairDyeEffect(EffectParams ep) {
		super(ep);
		if (effectParams instanceof MakeupParams) {
			params = (MakeupParams) effectParams;
		}
	}

	@Override
	public void apply(int[] dest, int width, int height, Context ctx) {
		if (params == null) {
			return;
		}
		// Channels go in blue, green, red order; the byte cast wraps 128..255 to negatives, e.g.
		// 255 becomes -1.
		makeup.hairDye(dest, dest, width, height, (byte) Color.blue(params.getColor()),
				(byte) Color.green(params.getColor()), (byte) Color.red(params.getColor()), params.getIntensity()
						* params.getOpacity().getRatio());
	}
}
