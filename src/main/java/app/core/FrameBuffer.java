/*
 * Wraps a GL framebuffer object with an RGBA texture as its colour target, so drawing can go to a
 * texture. create allocates both and leaves the default framebuffer bound; bind redirects drawing
 * and sets the viewport to the buffer's size, unbind returns to the default framebuffer, and
 * release deletes both GL objects. All calls need a current GL context.
 */
package app.core;

import android.opengl.GLES20;

/** An offscreen GL frame buffer with a colour texture of the surface's size. */
public final class FrameBuffer {
    public final int framebuffer;
    public final int texture;
    public final int width;
    public final int height;

    private FrameBuffer(int framebuffer, int texture, int width, int height) {
        this.framebuffer = framebuffer;
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    public static FrameBuffer create(int width, int height) {
        int texture = GlUtils.loadTexture(null);
        // glTexImage2D acts on the texture bound to GL_TEXTURE_2D, which must be the one
        // loadTexture returned; null pixels only allocate width × height storage.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtils.checkGlError("FrameBuffer.create");
        return new FrameBuffer(fb[0], texture, width, height);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public static void release(FrameBuffer buffer) {
        GLES20.glDeleteFramebuffers(1, new int[]{buffer.framebuffer}, 0);
        GlUtils.deleteTexture(buffer.texture);
    }
}
