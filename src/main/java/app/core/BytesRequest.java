/*
 * Pairs encoded image bytes with their EncodeOptions as an ImageRequest. The Builder's setters
 * return it for chaining, and build passes the fields as set, with null for any left unset.
 */
package app.core;

/**
 * Compress request for encoded image bytes.
 */
public class BytesRequest extends ImageRequest {
    public final byte[] bytes;

    public BytesRequest(EncodeOptions options, byte[] bytes) {
        super(options);
        this.bytes = bytes;
    }

    public static class Builder {
        public EncodeOptions options;
        public byte[] bytes;

        public Builder setOptions(EncodeOptions options) {
            this.options = options;
            return this;
        }

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public BytesRequest build() {
            return new BytesRequest(options, bytes);
        }
    }
}
