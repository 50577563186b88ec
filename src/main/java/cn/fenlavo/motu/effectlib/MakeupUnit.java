/*
 * The type, id, colour and template are fixed, while alpha and lipstick type can change; copy
 * duplicates all of them. createEffect maps each type to its renderer. It passes a MakeupParams
 * built from the colour, with opacity taken from alpha and image names formed from the template
 * plus .png, resolved under makeup/.
 */
package cn.fenlavo.motu.effectlib;

import android.graphics.Color;

import app.core.MakeupParams;
import app.makeup.EyePartsEffect;
import app.makeup.EyeShadowEffect;
import app.makeup.FoundationEffect;
import app.makeup.HairDyeEffect;
import app.makeup.LipGlossEffect;
import beautify.BlusherEffect;
import beautify.PupilEffect;
import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;
import effect.EffectBase;

/**
 * One makeup material: its type, id (0 stands for "none"), colour, template (asset names under
 * makeup/), alpha 0..1 and, for lipstick, the lipstick type (1 matte, 2 moist, 3 glossy).
 */
public class MakeupUnit {
    public static final String BASE_PATH = "makeup/";

    private final MakeupType type;
    private final int id;
    private final int color;
    private final String template;
    private float alpha = 1f;
    private int lipstickType = 1;

    public MakeupUnit(MakeupType type, int id, int color, String template) {
        this.type = type;
        this.id = id;
        this.color = color;
        this.template = template;
    }

    public MakeupType getMakeupType() { return type; }
    public int getId() { return id; }
    public int getColor() { return color; }
    public String getTemplate() { return template; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public int getLipstickType() { return lipstickType; }
    public void setLipstickType(int lipstickType) { this.lipstickType = lipstickType; }

    public MakeupUnit copy() {
        MakeupUnit u = new MakeupUnit(type, id, color, template);
        u.alpha = alpha;
        u.lipstickType = lipstickType;
        return u;
    }

    /** The pixel effect that renders this unit, or null for "none" and one-key. */
    public EffectBase createEffect() {
        // Id 0 yields no effect, matching MakeupController, which drops such units.
        if (id == 0) return null;
        MakeupParams p = new MakeupParams(color, 100);
        // Alpha 0..1 becomes a percent; for example, 0.35 rounds to 35.
        p.getOpacity().setPercent(Math.round(alpha * 100));
        switch (type) {
            case FOUNDATION: return new FoundationEffect(p);
            case HAIR: return new HairDyeEffect(p);
            // Gloss level comes from the lipstick type: 1 gives 0, 2 gives 40 and 3 gives 80.
            case LIPSTICK: return new LipGlossEffect(BASE_PATH, true, p.setGlossLevel((lipstickType - 1) * 40));
            case BLUSH: return new BlusherEffect(BASE_PATH, true, p.setImagePath(template + ".png"));
            // Eye shadow uses a fixed mask asset, with the template as the shadow image.
            case EYESHADOW: return new EyeShadowEffect(BASE_PATH, true,
                    p.setMaskPath("eyeshadow_mask_1.png").setShadowPath(template + ".png"));
            case EYELINE:
            case EYELASH: return new EyePartsEffect(BASE_PATH, true, p.setImagePath(template + ".png"));
            // Cool eye keeps a fixed eye image, and the template picks the pupil.
            case COOLEYE: return new PupilEffect(BASE_PATH, true,
                    p.setImagePath("cooleye_eye_1.png").setPupilPath(template + ".png"));
            // ONEKEY has no renderer of its own and ends up here.
            default: return null;
        }
    }

    public static int rgb(String hex) {
        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on
        // input it cannot parse.
        return Color.parseColor(hex);
    }
}
