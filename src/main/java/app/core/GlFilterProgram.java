/*
 * Compiles and links a shader pair that samples one texture and applies one of two colour filters
 * per fragment, chosen by whether the fragment's clip-space x lies left of the bound uniform. init
 * must run on the GL thread before onDraw; setBound and setFilterParams only store values, which
 * onDraw uploads as uniforms on every draw together with the vertex and texture coordinate buffers
 * before drawing a four-vertex triangle strip.
 */
package app.core;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The colour filter page's GL program: draws a texture with one colour filter right of a split
 * line and another left of it. The bound (-1..1, in clip space) places the line. Must be used
 * on the GL thread.
 */
public class GlFilterProgram {
    /**
     * Copies each vertex's clip-space x into a varying, so every fragment gets its own x to
     * compare with bound.
     */
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying float clipX;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  clipX = position.x;\n"
            + "  textureCoordinate = inputTextureCoordinate;\n"
            + "}";

    /** Same colour model as ColorFilterParams.apply. */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying float clipX;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec3 leftParams;\n"
            + "uniform vec3 rightParams;\n"
            + "uniform float bound;\n"
            + "float hue2rgb(float p, float q, float t) {\n"
            + "  if (t < 0.0) t += 1.0;\n"
            + "  if (t > 1.0) t -= 1.0;\n"
            + "  if (t < 1.0 / 6.0) return p + (q - p) * 6.0 * t;\n"
            + "  if (t < 0.5) return q;\n"
            + "  if (t < 2.0 / 3.0) return p + (q - p) * (2.0 / 3.0 - t) * 6.0;\n"
            + "  return p;\n"
            + "}\n"
            + "vec3 hsl2rgb(vec3 c) {\n"
            + "  if (c.y == 0.0) return vec3(c.z);\n"
            + "  float q = c.z < 0.5 ? c.z * (1.0 + c.y) : c.z + c.y - c.z * c.y;\n"
            + "  float p = 2.0 * c.z - q;\n"
            + "  return vec3(hue2rgb(p, q, c.x + 1.0 / 3.0), hue2rgb(p, q, c.x), hue2rgb(p, q, c.x - 1.0 / 3.0));\n"
            + "}\n"
            + "vec3 filterColor(vec3 rgb, vec3 params) {\n"
            + "  float mode = floor(params.z + 0.5);\n"
            + "  if (mode < 0.5) return rgb;\n"
            + "  float mx = max(rgb.r, max(rgb.g, rgb.b));\n"
            + "  float mn = min(rgb.r, min(rgb.g, rgb.b));\n"
            + "  float l = (mx + mn) / 2.0;\n"
            + "  float d = mx - mn;\n"
            + "  float s = d == 0.0 ? 0.0 : d / (1.0 - abs(2.0 * l - 1.0));\n"
            + "  vec3 colored = hsl2rgb(vec3(params.x, mode < 1.5 ? params.y : s, l));\n"
            + "  return mode < 1.5 ? colored : mix(rgb, colored, params.y);\n"
            + "}\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 params = clipX < bound ? leftParams : rightParams;\n"
            + "  gl_FragColor = vec4(filterColor(color.rgb, params), color.a);\n"
            + "}";

    public final Context context;
    public int program;
    public int positionHandle;
    public int textureCoordHandle;
    public int textureHandle;
    public int leftParamsHandle;
    public int rightParamsHandle;
    public int boundHandle;
    /**
     * At -1 no on-screen fragment has clipX below the bound, so the whole picture uses
     * rightParams.
     */
    public float bound = -1f;
    /**
     * Each vec3 is (hue, value, mode), with mode rounded in the shader: 0 leaves the pixel, 1 sets
     * hue x and saturation y keeping its lightness, 2 or more keeps its saturation, sets hue x and
     * mixes the result with the pixel by y. Mode 2 with y 0.5 lands halfway between the original
     * and the recoloured pixel.
     */
    public float[] leftValues = {0f, 0f, 0f};
    /**
     * All zeros mean mode 0, so this side starts unfiltered.
     */
    public float[] rightValues = {0f, 0f, 0f};

    public GlFilterProgram(Context context) {
        this.context = context;
    }

    public void init() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Locations are looked up once after linking; GL returns -1 for a name the linked program
        // lacks.
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        leftParamsHandle = GLES20.glGetUniformLocation(program, "leftParams");
        rightParamsHandle = GLES20.glGetUniformLocation(program, "rightParams");
        boundHandle = GLES20.glGetUniformLocation(program, "bound");
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** The split line, -1 (left edge) to 1 (right edge). */
    public void setBound(float bound) {
        this.bound = bound;
    }

    /** first is drawn right of the split line, second left of it. */
    public void setFilterParams(ColorFilterParams first, ColorFilterParams second) {
        // Keeps references to the arrays, not copies, so later changes to their values show at the
        // next draw.
        rightValues = first.values;
        leftValues = second.values;
    }

    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        vertexBuffer.position(0);
        // Two floats per vertex with stride 0: the buffer is packed x, y pairs, at least the four
        // vertices the strip draws.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        // Uniforms go to the program in use, so they are set after glUseProgram and again on every
        // draw.
        GLES20.glUniform3f(leftParamsHandle, leftValues[0], leftValues[1], leftValues[2]);
        GLES20.glUniform3f(rightParamsHandle, rightValues[0], rightValues[1], rightValues[2]);
        GLES20.glUniform1f(boundHandle, bound);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Sampler value 0 matches texture unit 0, made active just above.
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling both arrays leaves these attribute slots off for whatever draws next.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
    }
}
