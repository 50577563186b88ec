/*
 * Pairs a decoded Bitmap with its EncodeOptions as an ImageRequest. The nested Builder gathers
 * both values through chained setters, and build passes them to the constructor.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * Compress request for a decoded Bitmap.
 */
public class BitmapRequest extends ImageRequest {
    public final Bitmap bitmap;

    public BitmapRequest(EncodeOptions options, Bitmap bitmap) {
        super(options);
        this.bitmap = bitmap;
    }

    public static class Builder {
        public EncodeOptions options;
        public Bitmap bitmap;

        public Builder setOptions(EncodeOptions options) {
            this.options = options;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * A value that was never set reaches the request as null.
         */
        public BitmapRequest build() {
            return new BitmapRequest(options, bitmap);
        }
    }
}
