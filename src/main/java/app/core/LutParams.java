package app.core;

/**
 * A texture file (LUT or curve) applied at alpha 0..255.
 */
public class LutParams extends EffectParams {

    private final String fileName;
    private final int alpha;

    public LutParams(String fileName, int alpha) {
        this.fileName = fileName;
        this.alpha = alpha;
    }

    public String getFileName() { return fileName; }
    public int getAlpha() { return alpha; }
}
