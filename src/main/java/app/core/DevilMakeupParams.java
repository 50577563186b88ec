package app.core;

/**
 * A face-sized template image laid over the face at intensity 0..100.
 */
public class DevilMakeupParams extends EffectParams {

    private final String imagePath;
    private final int intensity;

    public DevilMakeupParams(String imagePath, int intensity) {
        this.imagePath = imagePath;
        this.intensity = intensity;
    }

    public String getImagePath() { return imagePath; }
    public int getIntensity() { return intensity; }
}
