/*
 * Adjusts saturation of the buffer in place by the AdjustmentParams value. When the constructor
 * got params of another type, apply returns without change.
 */
package app.makeup;

import android.content.Context;

import effect.EffectBase;

import app.core.AdjustmentParams;
import app.core.EffectParams;

import cn.jingling.lib.makeup;

public class SaturationEffect extends EffectBase {

	public AdjustmentParams params = null;
	
	public SaturationEffect(EffectParams ep) {
		super(ep);
		if (effectParams instanceof AdjustmentParams) {
			params = (AdjustmentParams) effectParams;
		}
	}

	@Override
	public void apply(int[] img, int w, int h, Context ctx) {
		if (params == null) return;
		makeup.adjustSaturation(img, img, w, h, params.getValue());
	}

}
