/*
 * Shifts the buffer's foundation tone in place toward the params color, with a strength of
 * intensity times the opacity ratio. Without MakeupParams it does nothing.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Color;

import effect.EffectBase;

import app.core.EffectParams;
import app.core.MakeupParams;

import cn.jingling.lib.makeup;

public class FoundationEffect extends EffectBase {

	public MakeupParams params = null;
	
	public FoundationEffect(EffectParams ep) {
		super(ep);
		if (effectParams instanceof MakeupParams) {
			params = (MakeupParams) effectParams;
		}
	}

	@Override
	public void apply(int[] img, int w, int h, Context ctx) {
		if (params == null) return;
		// Channels go in blue, green, red order, each cast to a signed byte, so values above 127
		// arrive negative, e.g. 200 becomes -56.
		makeup.changeFoundation(img, img, w, h, (byte) Color.blue(params.getColor()), 
				(byte) Color.green(params.getColor()), (byte) Color.red(params.getColor()), params.getIntensity() * params.getOpacity().getRatio());
	}

}
