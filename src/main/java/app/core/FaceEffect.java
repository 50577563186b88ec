/*
 * Draws a bitmap as a textured quad over the camera frame with OpenGL ES 2.0. draw builds the
 * shader program on first use, derives scale and aspect factors from StickerManager's frame size
 * and binds the quad's positions. Placement is multiplied into tempMatrix and copied to mvpMatrix
 * by commitTransform; loadTexture uploads the sticker once.
 */
package app.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.baidu.idl.facesdk.FaceInfo;

/**
 * A textured quad drawn on a face in the camera preview (OpenGL ES 2.0). draw prepares the program,
 * the quad and the frame scales; subclasses place it through the matrices and commitTransform.
 */
public abstract class FaceEffect {
    private static final String VERTEX = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec4 aTexCoord;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n gl_Position = uMVPMatrix * aPosition;\n vTexCoord = (uTexMatrix * aTexCoord).xy;\n}\n";
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\nvoid main() {\n gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";

    public String stickerPath;
    public float scaleFactor = 1f;
    public float[] modelMatrix = new float[16];
    public float[] mvpMatrix = new float[16];
    public float[] tempMatrix = new float[16];
    public float[] transformMatrix = new float[16];
    public float aspectX = 1f;
    public float aspectY = 1f;
    public float widthScale;
    public float heightScale;
    /**
     * A unit square centred on the origin, ordered bottom-left, bottom-right, top-left, top-right
     * as a triangle strip expects.
     */
    public FloatBuffer vertexBuffer = floats(new float[] { -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f });
    /**
     * V runs from 1 at the bottom to 0 at the top because texImage2D stores the bitmap's top row
     * first.
     */
    public FloatBuffer texCoordBuffer = floats(new float[] { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f });
    public int program;
    public int positionHandle;
    public int texCoordHandle;
    public int textureHandle;
    public int texMatrixHandle;
    public int mvpMatrixHandle;
    public int textureId = -1;

    public FaceEffect() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    private static FloatBuffer floats(float[] v) {
        // GL reads attributes from native memory, so the buffer is direct, native-ordered, 4 bytes
        // per float; position(0) starts reads at the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(v).position(0);
        return b;
    }

    public abstract String getStickerType();

    public boolean draw(int colorType, float[] matrix, float[] mvMatrix, FaceInfo faceInfo) {
        // Zero means not built yet; building on the first draw puts it on the GL thread with a
        // current context.
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
            textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
            texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
            mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        }
        StickerManager sm = StickerManager.getInstance();
        // Clip space spans 2 units, so a 720-pixel-wide frame gives 2/720, about 0.0028 per pixel;
        // Math.max(1, ...) avoids dividing by zero before the frame size is set.
        widthScale = 2f / Math.max(1, sm.frameWidth);
        heightScale = 2f / Math.max(1, sm.frameHeight);
        // The longer side gets the ratio, the other stays 1: 1280x720 gives aspectX 1.78 and
        // aspectY 1, 720x1280 the reverse, a square frame 1 and 1.
        aspectX = sm.frameWidth >= sm.frameHeight ? sm.frameWidth / (float) Math.max(1, sm.frameHeight) : 1f;
        aspectY = sm.frameHeight > sm.frameWidth ? sm.frameHeight / (float) Math.max(1, sm.frameWidth) : 1f;
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        return true;
    }

    private static int shader(int type, String src) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, src);
        GLES20.glCompileShader(s);
        return s;
    }

    /** Makes the product just computed into tempMatrix the current MVP matrix. */
    public void commitTransform() {
        // Matrix.multiplyMM gives undefined results when its output overlaps an input, hence the
        // separate tempMatrix.
        System.arraycopy(tempMatrix, 0, mvpMatrix, 0, 16);
    }

    /** Uploads the sticker bitmap once and returns its texture name. */
    public int loadTexture(Bitmap bmp) {
        // Once a texture exists, later bitmaps are ignored and the first upload's name is
        // returned.
        if (textureId > 0) return textureId;
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t[0]);
        // The default minifying filter needs mipmaps; without them the texture would be
        // incomplete, so linear filtering is set.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        textureId = t[0];
        return textureId;
    }
}
