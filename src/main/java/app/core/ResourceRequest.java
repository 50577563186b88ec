/*
 * An image request that carries encode options, a Drawable and a resource id. Its Builder collects
 * the three and passes them unchanged to the constructor.
 */
package app.core;

import android.graphics.drawable.Drawable;

/**
 * Compress request for a Drawable, or else a drawable resource id.
 */
public class ResourceRequest extends ImageRequest {
    public final Drawable drawable;
    public final int resId;

    /**
     * The options go to ImageRequest, and both sources are stored even when both are set.
     */
    public ResourceRequest(EncodeOptions options, Drawable drawable, int resId) {
        super(options);
        this.drawable = drawable;
        this.resId = resId;
    }

    /**
     * Builder fields that are never set keep Java defaults: null for options and drawable, and 0
     * for resId. build() checks nothing, so a request with neither source can be built.
     */
    public static class Builder {
        public EncodeOptions options;
        public Drawable drawable;
        public int resId;

        public Builder setOptions(EncodeOptions options) {
            this.options = options;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public ResourceRequest build() {
            return new ResourceRequest(options, drawable, resId);
        }
    }
}
