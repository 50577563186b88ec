package app.core;

import android.graphics.Bitmap;

/**
 * How an image is encoded: JPEG quality (0-100), the pixel config it is decoded to, and whether
 * the encoder optimises its Huffman tables.
 */
public class EncodeOptions {
    public final int quality;
    public final Bitmap.Config config;
    public final boolean optimize;

    public EncodeOptions(int quality, Bitmap.Config config, boolean optimize) {
        this.quality = quality;
        this.config = config;
        this.optimize = optimize;
    }

    public static class Builder {
        public int quality = 100;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public boolean optimize;

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder setOptimize(boolean optimize) {
            this.optimize = optimize;
            return this;
        }

        public EncodeOptions build() {
            return new EncodeOptions(quality, config, optimize);
        }
    }
}
