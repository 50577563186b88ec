/*
 * Static OpenGL ES 2 helpers, to be called on a thread that has a current GL context.
 * createProgram compiles both shaders through loadShader and links them. drawTexture draws a
 * full-screen quad with a program that declares aPosition, aTexCoord, uTexture and uAlpha, as
 * QUAD_VERTEX and QUAD_FRAGMENT do, and it reads the static QUAD and QUAD_UV buffers that toBuffer
 * builds at class load. captureFrame copies the bound frame buffer back into an upright ARGB
 * bitmap. GL failures are only logged, through loadShader and checkGlError, and no method throws
 * because of one.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

/** OpenGL ES 2 helpers of the face renderers: shaders, textures, frame read-back. */
public final class GlUtils {
    private GlUtils() {
    }

    /**
     * Copies the raw resource into memory in 4096-byte chunks and decodes it as UTF-8. An
     * IOException while reading returns null instead of throwing, so a caller must check the
     * result before compiling it.
     */
    public static String readTextResource(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }

    /** A compiled shader, or 0 when it does not compile. */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] ok = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, ok, 0);
        // On a failed compile the info log is written out and the shader deleted. createProgram
        // hands the returned 0 straight to glAttachShader.
        if (ok[0] == 0) {
            Logger.error("GlUtils", "shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
        // The link status is never queried; only glGetError is drained, so the program id is
        // returned whether or not it linked.
        GLES20.glLinkProgram(program);
        checkGlError("link program");
        return program;
    }

    public static void checkGlError(String op) {
        int error;
        // glGetError returns one flag per call, so the loop repeats until GL_NO_ERROR. This logs
        // every pending flag and keeps stale errors out of later checks.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.error("GlUtils", op + ": glError " + error);
        }
    }

    public static int loadTexture(Bitmap bitmap) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        // Linear filtering without mipmaps and clamp-to-edge on both axes, which GL ES 2 requires
        // for sampling bitmaps whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // With a null bitmap the id gets its parameters but no storage, ready for a later upload.
        // The texture stays bound to GL_TEXTURE_2D on return.
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return tex[0];
    }

    public static void deleteTexture(int texture) {
        // 0 is never a generated texture name, so it is skipped.
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }

    public static FloatBuffer toBuffer(float[] values) {
        // 4 bytes per float, in a direct, native-order buffer that GL can read. The position is
        // reset to 0 after put so glVertexAttribPointer starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** The current frame buffer's pixels as a bitmap, turned upright. */
    public static Bitmap captureFrame(int width, int height) {
        // A non-positive size returns null before any buffer is allocated.
        if (width <= 0 || height <= 0) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        int[] rgba = new int[width * height];
        buf.asIntBuffer().get(rgba);
        int[] argb = new int[width * height];
        // GL row 0 is the bottom of the frame, so row y is written to row height-1-y. With height
        // 4, GL row 0 becomes bitmap row 3.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Example: an opaque red pixel reads as 0xFF0000FF. The mask keeps 0xFF000000, the
                // low byte moved up adds 0x00FF0000, and the top red/blue byte moved down is 0,
                // which gives ARGB 0xFFFF0000.
                int c = rgba[y * width + x];
                // Little-endian RGBA bytes read as int are ABGR.
                argb[(height - 1 - y) * width + x] = (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Draws texture over the whole viewport with a plain textured quad. */
    public static void drawTexture(int program, int texture, float alpha) {
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int uv = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(pos);
        // The strip order is bottom-left, bottom-right, top-left, top-right, so the 4 vertices
        // cover clip space -1..1. QUAD_UV gives the bottom edge v=1 because texImage2D puts the
        // bitmap's top row at v=0, which shows the bitmap upright.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(uv);
        GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 0, QUAD_UV);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha);
        // Blending is left enabled after return, so later draws on this context also blend.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(uv);
        checkGlError("drawTexture");
    }

    public static final String QUAD_VERTEX = "attribute vec4 aPosition;attribute vec2 aTexCoord;varying vec2 vTexCoord;"
            + "void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    /**
     * Only alpha is scaled by uAlpha. With SRC_ALPHA blending, uAlpha 0.5 over an opaque texel
     * mixes it half and half with the destination.
     */
    public static final String QUAD_FRAGMENT = "precision mediump float;varying vec2 vTexCoord;uniform sampler2D uTexture;"
            + "uniform float uAlpha;void main(){vec4 c=texture2D(uTexture,vTexCoord);gl_FragColor=vec4(c.rgb,c.a*uAlpha);}";
    private static final FloatBuffer QUAD = toBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private static final FloatBuffer QUAD_UV = toBuffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});
}
