/*
 * Adjusts the hue of the buffer in place by the AdjustmentParams value. With params of any other
 * type, apply leaves the buffer untouched.
 */
package app.makeup;

import android.content.Context;

import effect.EffectBase;

import app.core.AdjustmentParams;
import app.core.EffectParams;

import cn.jingling.lib.makeup;

public class HueEffect extends EffectBase {

	public AdjustmentParams params = null;
	
	public HueEffect(EffectParams ep) {
		super(ep);
		if (effectParams instanceof AdjustmentParams) {
			params = (AdjustmentParams) effectParams;
		}
	}

	@Override
	public void apply(int[] img, int w, int h, Context ctx) {
		if (params == null) return;
		makeup.adjustHue(img, img, w, h, params.getValue());
	}

}
