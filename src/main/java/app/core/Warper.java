package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zalratec.funface.faceswap.FaceSwapeUtils;

/**
 * Warps the face of the photo toward a reference shape with OpenGL ES 2.0: the face mesh
 * (triangles over the landmarks) is drawn with each landmark's photo pixel moved strength of the
 * way to the matching reference point, the reference shape first placed on the face by a
 * least-squares similarity. prepare and warp run on the GL thread.
 */
public abstract class Warper {
    protected final Context context;
    protected final LandmarkSet face;
    protected final Bitmap bitmap;
    protected double[][] landmarks;
    protected double[][] reference;
    protected double[][] placed;
    protected int[][] triangles;
    protected float[] faceSize;
    protected float[] faceCenter;
    protected int bitmapWidth;
    protected int bitmapHeight;
    protected float strength = 1f;
    private int program;
    private int texture;

    protected Warper(Context context, LandmarkSet face, Bitmap bitmap) {
        this.context = context;
        this.face = face;
        this.bitmap = bitmap;
    }

    public void setLandmarks(double[][] landmarks) {
        this.landmarks = landmarks;
    }

    public void setTriangles(int[][] triangles) {
        this.triangles = triangles;
    }

    /** The face size and centre as fractions of the photo. */
    public void setFaceSize(float[] faceSize) {
        this.faceSize = faceSize;
    }

    public void setFaceCenter(float[] faceCenter) {
        this.faceCenter = faceCenter;
    }

    /** The reference shape the face moves toward (rows x and y, the landmarks' layout). */
    public void setShapeParams(double[][] reference) {
        this.reference = reference;
    }

    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void prepare() {
        int n = Math.min(landmarks[0].length, reference[0].length);
        int[] idx = new int[n];
        for (int i = 0; i < n; i++) idx[i] = i;
        ShapeModel pose = new ShapeModel(0);
        double[] params = pose.initParams();
        pose.estimateParams(reference, idx, landmarks, idx, params);
        placed = FaceSwapeUtils.buildShape(reference, new double[0][][], params);
        program = GlUtils.createProgram(GlUtils.QUAD_VERTEX, GlUtils.QUAD_FRAGMENT);
        texture = GlUtils.loadTexture(bitmap);
    }

    public void warp() {
        if (triangles == null || placed == null || bitmapWidth == 0 || bitmapHeight == 0) return;
        float[] pos = new float[triangles.length * 6];
        float[] uv = new float[triangles.length * 6];
        int k = 0;
        for (int[] t : triangles) {
            for (int j = 0; j < 3; j++, k += 2) {
                int v = t[j];
                double sx = landmarks[0][v], sy = landmarks[1][v];
                double dx = sx + strength * (placed[0][v] - sx), dy = sy + strength * (placed[1][v] - sy);
                uv[k] = (float) (sx / bitmapWidth);
                uv[k + 1] = (float) (sy / bitmapHeight);
                pos[k] = (float) (dx / bitmapWidth * 2 - 1);
                pos[k + 1] = (float) (1 - dy / bitmapHeight * 2);
            }
        }
        GLES20.glUseProgram(program);
        int posAttr = GLES20.glGetAttribLocation(program, "aPosition");
        int uvAttr = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(posAttr);
        GLES20.glVertexAttribPointer(posAttr, 2, GLES20.GL_FLOAT, false, 0, GlUtils.toBuffer(pos));
        GLES20.glEnableVertexAttribArray(uvAttr);
        GLES20.glVertexAttribPointer(uvAttr, 2, GLES20.GL_FLOAT, false, 0, GlUtils.toBuffer(uv));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), 1f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, pos.length / 2);
        GLES20.glDisableVertexAttribArray(posAttr);
        GLES20.glDisableVertexAttribArray(uvAttr);
        GlUtils.checkGlError("warp");
    }
}
