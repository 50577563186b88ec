package app.core;

/** Same options as {@link ImageOptions}, under the name the full-screen share page uses. */
public class ImageRequestOptions extends ImageOptions {
}
