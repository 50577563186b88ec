/*
 * Replaces hair color with face color in the buffer in place. It ignores its params and reads no
 * files.
 */
package app.makeup;

import android.content.Context;

import effect.EffectBase;

import app.core.EffectParams;

import cn.jingling.lib.makeup;

public class HairToFaceColorEffect extends EffectBase {

	public HairToFaceColorEffect(EffectParams ep) {
		super(ep);
	}

	@Override
	public void apply(int[] dest, int width, int height, Context ctx) {
		makeup.changeHairColorToFaceColor(dest, dest, width, height);
		return;
	}
}
