/*
 * Pairs encode options with a source Uri. The nested Builder collects both, and build() creates
 * the request.
 */
package app.core;

import android.net.Uri;

/**
 * Compress request for an image at a content or file Uri.
 */
public class UriRequest extends ImageRequest {
    public final Uri uri;

    public UriRequest(EncodeOptions options, Uri uri) {
        super(options);
        this.uri = uri;
    }

    public static class Builder {
        public EncodeOptions options;
        public Uri uri;

        public Builder setOptions(EncodeOptions options) {
            this.options = options;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * build() checks nothing, so an option or Uri that was never set is passed on as null.
         */
        public UriRequest build() {
            return new UriRequest(options, uri);
        }
    }
}
