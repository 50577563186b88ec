/*
 * Holds the settings for one makeup step: colour and intensity are fixed at construction, while
 * gloss level and the template paths are added through chained setters. The opacity object is
 * created once per instance and changed in place.
 */
package app.core;

/**
 * Parameters of a makeup step: colour, intensity 0..100, the opacity the user set and the template
 * files (relative to the effect's base path).
 */
public class MakeupParams extends EffectParams {

    /** The user's opacity, 0..100 percent. */
    public static class Opacity {
        /**
         * Stored as given, with no check against the 0..100 range.
         */
        private int percent;

        public Opacity(int percent) {
            this.percent = percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        /**
         * Gives the percent as a fraction: 50 becomes 0.5, and 100 becomes 1.0. Values outside the
         * range carry through, so 150 becomes 1.5.
         */
        public float getRatio() {
            return percent / 100f;
        }
    }

    private int color;
    private int intensity;
    private int glossLevel;
    /**
     * Starts at 100 percent, so getRatio() returns 1.0 until setPercent is called on this shared
     * object.
     */
    private final Opacity opacity = new Opacity(100);
    private String imagePath;
    private String maskPath;
    private String shadowPath;
    private String pupilPath;

    /**
     * The gloss level starts at 0 and the four paths start as null until their setters are called.
     */
    public MakeupParams(int color, int intensity) {
        this.color = color;
        this.intensity = intensity;
    }

    public int getColor() { return color; }
    public int getIntensity() { return intensity; }
    public Opacity getOpacity() { return opacity; }
    public int getGlossLevel() { return glossLevel; }
    public String getImagePath() { return imagePath; }
    public String getMaskPath() { return maskPath; }
    public String getShadowPath() { return shadowPath; }
    public String getPupilPath() { return pupilPath; }

    /**
     * Each setter returns this, so one expression can fill gloss and every template path.
     */
    public MakeupParams setGlossLevel(int glossLevel) { this.glossLevel = glossLevel; return this; }
    public MakeupParams setImagePath(String imagePath) { this.imagePath = imagePath; return this; }
    public MakeupParams setMaskPath(String maskPath) { this.maskPath = maskPath; return this; }
    public MakeupParams setShadowPath(String shadowPath) { this.shadowPath = shadowPath; return this; }
    public MakeupParams setPupilPath(String pupilPath) { this.pupilPath = pupilPath; return this; }
}
