/*
 * Adds lip gloss to the buffer in place. A fixed highlight image is tinted with the params color
 * and blended at intensity times the opacity ratio, using the params gloss level.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Color;

import cn.jingling.lib.makeup;

import app.core.EffectParams;
import app.core.ImageUtils;
import app.core.MakeupParams;

public class LipGlossEffect extends FileEffectBase {

    public MakeupParams params;

    public LipGlossEffect(String basePath, boolean onInternal, EffectParams ep) {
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
        // The path is fixed and loaded with the storage flag set to true, so every instance uses
        // the same highlight image whatever its basePath.
        String filePath = "makeup/lipstick_highlight";
        int[] wh = new int[2];
        int[] pixels_highlight = ImageUtils.loadPixels(ctx, filePath, true, wh);
        if (pixels_highlight == null) return;

        // Color channels are passed in blue, green, red order as signed bytes, so channel values
        // above 127 wrap to negatives.
        makeup.makeupLipGlosscolo(dest, dest, width, height, pixels_highlight,
                wh[0], wh[1], (byte) Color.blue(params.getColor()),
                (byte) Color.green(params.getColor()),
                (byte) Color.red(params.getColor()),
                params.getIntensity() * params.getOpacity().getRatio(), params.getGlossLevel());
    }

}
