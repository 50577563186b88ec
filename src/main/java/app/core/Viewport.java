package app.core;

/**
 * The offscreen target of the face warp renderer, of the surface's size: bound while the photo
 * and the warped face are drawn; bounds is its colour texture, which the overlay then draws.
 */
public class Viewport {
    public final FrameBuffer buffer;
    public final int bounds;

    private Viewport(FrameBuffer buffer) {
        this.buffer = buffer;
        this.bounds = buffer.texture;
    }

    public static Viewport create(int width, int height) {
        return new Viewport(FrameBuffer.create(width, height));
    }

    public void bind() {
        buffer.bind();
    }

    public void unbind() {
        buffer.unbind();
    }
}
