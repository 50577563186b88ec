/*
 * Pairs encode options with the path of the image file to compress; the builder collects both and
 * build hands them to the constructor unchecked, so either may be null.
 */
package app.core;

/**
 * Compress request for an image file at a path.
 */
public class FileRequest extends ImageRequest {
    public final String path;

    public FileRequest(EncodeOptions options, String path) {
        super(options);
        this.path = path;
    }

    public static class Builder {
        public EncodeOptions options;
        public String path;

        public Builder setOptions(EncodeOptions options) {
            this.options = options;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public FileRequest build() {
            return new FileRequest(options, path);
        }
    }
}
