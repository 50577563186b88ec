/*
 * Blends an eye image and a pupil image, both under basePath, into the buffer in place at
 * intensity times the opacity ratio. Params of another type leave the buffer unchanged.
 */
package beautify;

import android.content.Context;

import app.core.EffectParams;
import app.core.ImageUtils;
import app.core.MakeupParams;
import app.makeup.FileEffectBase;

import cn.jingling.lib.makeup;

public class PupilEffect extends FileEffectBase {

	public MakeupParams params = null;

	public PupilEffect(String basePath, boolean onInternal, EffectParams ep) {
		super(basePath, onInternal, ep);
		if (effectParams instanceof MakeupParams) {
			params = (MakeupParams) effectParams;
		}
	}

	@Override
	public void apply(int[] dest, int width, int height, Context ctx) {
		if (params == null) {
			return;
		}
		String filePath1 = basePath + params.getImagePath();
		int[] wh1 = new int[2];
		int[] pixels_eye = ImageUtils.loadPixels(ctx, filePath1, onExternalStorage, wh1);
		if (pixels_eye == null) return;
		
		String filePath2 = basePath + params.getPupilPath();
		// Each image gets its own size array, so the eye and pupil images may differ in size.
		int[] wh2 = new int[2];
		int[] pixels_pupil = ImageUtils.loadPixels(ctx, filePath2, onExternalStorage, wh2);
		// If either image fails to load, the buffer stays unchanged.
		if (pixels_pupil == null) return;
		
		makeup.makeupPupil(dest, dest, width, height, pixels_eye, wh1[0], wh1[1], pixels_pupil, wh2[0], wh2[1], params.getIntensity() * params.getOpacity().getRatio());
	}

}
