package app.core;

/**
 * A request to compress one image source with the given encode options.
 */
public abstract class ImageRequest {
    public final EncodeOptions options;

    protected ImageRequest(EncodeOptions options) {
        this.options = options;
    }
}
