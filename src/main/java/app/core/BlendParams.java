package app.core;

/**
 * A texture file blended over the image: blend mode (1 cover ... 11 vivid light), layout type
 * (1 normal, 2 rotatable, 3 crop) and alpha 0..255.
 */
public class BlendParams extends EffectParams {

    private final String fileName;
    private final int blendMode;
    private final int blendType;
    private final int alpha;

    public BlendParams(String fileName, int blendMode, int blendType, int alpha) {
        this.fileName = fileName;
        this.blendMode = blendMode;
        this.blendType = blendType;
        this.alpha = alpha;
    }

    public String getFileName() { return fileName; }
    public int getBlendMode() { return blendMode; }
    public int getBlendType() { return blendType; }
    public int getAlpha() { return alpha; }
}
