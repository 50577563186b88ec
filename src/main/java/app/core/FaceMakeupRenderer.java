/*
 * Draws a makeup layer over a face by warping a triangle mesh. Normalised source mesh points feed
 * the shader's texture-coordinate attribute, and the latest mesh points, mapped to -1..1, feed its
 * position attribute. The shader combines the face image with fifteen makeup textures. The
 * constructor compiles the program and reads uniform locations, so it must run with a current GL
 * context. Callers then set the triangles, face size and center, and both vertex sets before
 * calling draw. draw uploads textures on first use, sends colour and geometry every frame and
 * draws with blending; release frees the textures and the program.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceMakeupRenderer {
    /**
     * Display size taken from DisplayUtils, used only to scale the source mesh into 0..1.
     */
    public int inputWidth = DisplayUtils.getDisplayWidth();
    public int inputHeight = DisplayUtils.getDisplayHeight();

    // 首帧时打印调试数据
    public boolean firstFrame = true;

    // 目标顶点坐标归一化用的宽高
    public int outputWidth = 720;
    /**
     * Destination points are divided by these before being mapped to -1..1; setOutputSize replaces
     * the defaults.
     */
    public int outputHeight = 1280;

    public int program;
    public int positionAttr;
    public int texCoordAttr;
    public int faceTextureLoc;

    public int fromMeanRgbLoc;
    public int toMeanRgbLoc;
    public int faceSizeLoc;
    public int faceCenterLoc;
    public int alphaLoc;

    public double[][] srcVertices;  // 原始人物人脸mesh内部点坐标
    public double[][] dstVertices;  // 最新人脸mesh内部点坐标

    /**
     * Each row lists three point indices into the columns of srcVertices and dstVertices, where
     * row 0 holds x and row 1 holds y.
     */
    public int[][] faceTriangles;  // mesh三角化矩阵

    public float[] faceCenter;  // 人脸中心点坐标
    public float[] faceSize;    // 人脸大小

    public FaceModel faceModel;  // 人脸属性

    /**
     * -1 means the image is not uploaded yet; draw uploads the bitmap on its first call.
     */
    public int dstTextureId = -1;  // 保存原始人物图片Textureid
    public Bitmap bitmap;          // 原始人物图片

    public List<TextureSlot> textureSlots = new ArrayList<>();  // 美妆相关纹理素材
    public Context context;

    public float[] toMeanRgb = new float[3];
    public float[] fromMeanRgb = new float[3];

    public float alpha;  // 透明度

    /**
     * Maps each sampler uniform name in the shader to the drawable loaded into it. One TextureSlot
     * is made per entry.
     */
    public static Map<String, Integer> textureNameToId;
    static {
        textureNameToId = new HashMap<>();
        textureNameToId.put("eyeOverTexture", DrawableIds.eyeOver);
        textureNameToId.put("eyeMulTexture", DrawableIds.eyeMul);
        textureNameToId.put("eyeCBTexture", DrawableIds.eyeCb);
        textureNameToId.put("foreheadOverTexture", DrawableIds.foreheadOver);
        textureNameToId.put("mouthOverTexture", DrawableIds.mouthOver);
        textureNameToId.put("mouthCBTexture", DrawableIds.mouthCb);
        textureNameToId.put("decreeOverTexture", DrawableIds.decreeOver);
        textureNameToId.put("decreeCBTexture", DrawableIds.decreeCb);
        textureNameToId.put("cheekOverTexture", DrawableIds.cheekOver);
        textureNameToId.put("brownCBTexture", DrawableIds.brownCb);
        textureNameToId.put("brownOverTexture", DrawableIds.brownOver);
        textureNameToId.put("eyeDownCBTexture", DrawableIds.eyeDownCb);
        textureNameToId.put("eyeDownOverTexture", DrawableIds.eyeDownOver);
        textureNameToId.put("cheekSpotCBTexture", DrawableIds.cheekSpotCb);
        textureNameToId.put("cheekSpotMulTexture", DrawableIds.cheekSpotMul);
    }

    public FaceMakeupRenderer(Context context, FaceModel faceModel, Bitmap bitmap) {
        this.faceModel = faceModel;
        this.bitmap = bitmap;
        this.context = context;
        initProgram(context);
    }

    public void initProgram(Context context) {
        textureSlots = new ArrayList<>();
        // HashMap order decides the slot order and so which texture unit each slot gets. This
        // stays consistent because draw sets each slot's sampler to that slot's own unit.
        for (Map.Entry<String, Integer> e : textureNameToId.entrySet()) {
            textureSlots.add(new TextureSlot(e.getKey(), e.getValue()));
        }

        String vertexShaderSource = GlUtils.readTextResource(context, ResIds.makeupVertexShader);
        String fragmentShaderSource = GlUtils.readTextResource(context, ResIds.makeupFragmentShader);

        int vertexShader = GlUtils.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);

        GlUtils.checkGlError("load shader");

        program = GLES20.glCreateProgram();

        // add the vertex shader to program
        GLES20.glAttachShader(program, vertexShader);

        // add the fragment shader to program
        GLES20.glAttachShader(program, fragmentShader);

        // creates OpenGL ES program executables
        GLES20.glLinkProgram(program);
        // Deleting after linking only flags the shaders; GL frees them once the program is
        // deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        GlUtils.checkGlError("link program");

        // 相关属性
        positionAttr = GLES20.glGetAttribLocation(program, "vPosition");
        texCoordAttr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");

        faceTextureLoc = GLES20.glGetUniformLocation(program, "faceTexture");
        for (TextureSlot slot : textureSlots) {
            // A name missing from the linked shader gets location -1, and GL ignores uniform calls
            // at -1.
            slot.uniformLocation = GLES20.glGetUniformLocation(program, slot.name);
        }
        faceSizeLoc = GLES20.glGetUniformLocation(program, "faceSize");
        faceCenterLoc = GLES20.glGetUniformLocation(program, "faceCenter");
        fromMeanRgbLoc = GLES20.glGetUniformLocation(program, "fromMeanRGB");
        toMeanRgbLoc = GLES20.glGetUniformLocation(program, "toMeanRGB");
        alphaLoc = GLES20.glGetUniformLocation(program, "alpha");

        GlUtils.checkGlError("glGetAttribLocation");
    }

    public void draw(float[] mat) {
        // Nothing is drawn until setDstVertices has been called. Triangles, source points, face
        // size and face center must also be set by then.
        if (dstVertices == null) {
            return;
        }

        FaceLandmarker landmarker = FaceLandmarker.getInstance();
        // 纹理id初始化
        if (dstTextureId < 0) {
            // Textures are uploaded during draw, on the GL thread, rather than at construction.
            dstTextureId = GlUtils.loadTexture(bitmap);
        }

        for (TextureSlot slot : textureSlots) {
            if (slot.textureId < 0) {
                // 加载美妆素材贴图
                Bitmap tmp = landmarker.loadBitmap(context, slot.resId);
                slot.textureId = GlUtils.loadTexture(tmp);
            }
        }

        // 提交已排队的GL命令
        GLES20.glFlush();

        // 目标平均颜色
        int toRGB = landmarker.averageColorOfShape(bitmap, faceModel);
        // A zero result keeps the previous target colour, which is all zeros at first. Each
        // channel is divided by 256, so a byte of 0x80 gives 0.5 and 0xff gives about 0.996.
        if (toRGB != 0) {
            toMeanRgb[0] = ((toRGB & 0xff0000)>>16) / 256.f;
            toMeanRgb[1] = ((toRGB & 0xff00)>>8) / 256.f;
            toMeanRgb[2] = (toRGB & 0xff) / 256.f;
        }
        // The source mean colour is fixed at 0x86 per channel, about 0.523.
        fromMeanRgb[0] = 0x86 / 256.f;
        fromMeanRgb[1] = 0x86 / 256.f;
        fromMeanRgb[2] = 0x86 / 256.f;

        GLES20.glUseProgram(program);
        GlUtils.checkGlError("glUseProgram");

        GLES20.glUniform3fv(fromMeanRgbLoc, 1, fromMeanRgb, 0);
        GLES20.glUniform3fv(toMeanRgbLoc, 1, toMeanRgb, 0);

        GLES20.glUniform2fv(faceSizeLoc, 1, faceSize, 0);
        GLES20.glUniform2fv(faceCenterLoc, 1, faceCenter, 0);

        int triangleCount = faceTriangles.length;
        // Vertices are expanded per triangle with no index buffer, so 100 triangles give 300 rows.
        // The third column of mTextureCoord stays 0, and glDrawArrays later draws one vertex per
        // row of glVertices.
        double[][] glVertices = new double[triangleCount * 3][2];    // (num_triangle * 3, 2)
        double[][] mTextureCoord = new double[triangleCount * 3][3]; // (num_triangle * 3, 3)

        for (int i = 0; i < triangleCount; i++) {
            for (int j = 0; j < 3; j++) {
                int vIndex = faceTriangles[i][j];
                glVertices[i*3+j][0] = srcVertices[0][vIndex];
                glVertices[i*3+j][1] = srcVertices[1][vIndex];
                // Latest points go from pixels to -1..1 with y flipped. With width 720, x 360
                // becomes 0.0; with height 1280, y 0 becomes 1.0 and y 1280 becomes -1.0.
                mTextureCoord[i*3+j][0] = dstVertices[0][vIndex] / outputWidth * 2.f - 1.f;
                mTextureCoord[i*3+j][1] = 1.f - dstVertices[1][vIndex] / outputHeight * 2.f;
            }
        }

        float[] glVerticesMat = BufferUtils.toFloatArray(glVertices);
        float[] textureCoords = BufferUtils.toFloatArray(mTextureCoord);

        // The debug dumps run once. Clearing firstFrame here also stops the dumps in the two
        // vertex setters.
        if (firstFrame) {
            BufferUtils.printMatrix(glVertices);
            BufferUtils.printArray(glVerticesMat);
            BufferUtils.printMatrix(mTextureCoord);
            BufferUtils.printArray(textureCoords);
            firstFrame = false;
        }

        // Direct buffers in native byte order are needed for client-side vertex pointers, and
        // position is reset to 0 so GL reads from the start. mTextureCoords, three floats per
        // vertex, goes to the position attribute; mVertices, two floats per vertex, goes to the
        // texture-coordinate attribute.
        FloatBuffer mTextureCoords = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureCoords.put(textureCoords);
        ((Buffer) mTextureCoords).position(0);
        FloatBuffer mVertices = ByteBuffer.allocateDirect(glVerticesMat.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(glVerticesMat);
        ((Buffer) mVertices).position(0);

        GLES20.glUniform1f(alphaLoc, alpha);

        // 激活纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstTextureId);
        // 设置使用0号纹理单位被采样器
        GLES20.glUniform1i(faceTextureLoc, 0);

        GlUtils.checkGlError("glBindTexture mDstFaceTextureId");

        // 美妆覆盖
        int n = textureSlots.size();
        // Unit 0 holds the face image, so makeup slot i uses unit i+1. With 15 slots, units 1
        // through 15 are used, sixteen units in all.
        for (int i = 0; i < n; i++) {
            TextureSlot slot  = textureSlots.get(i);

            // 激活纹理单元
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1+i);
            // 绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, slot.textureId);
            // 设置使用纹理单位被采样器
            GLES20.glUniform1i(slot.uniformLocation, i+1);

            GlUtils.checkGlError("glBindTexture " + slot.name);
        }

        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(positionAttr);
        // Prepare the triangle coordinate data (3 components per vertex)
        GLES20.glVertexAttribPointer(positionAttr, 3, GLES20.GL_FLOAT, true, 0, mTextureCoords);
        GlUtils.checkGlError("mPosition glVertexAttribPointer");
        // Enable a handle to the texture
        GLES20.glEnableVertexAttribArray(texCoordAttr);
        // Prepare the texture coordinate data (2 components per vertex)
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GlUtils.checkGlError("mTextureCoord glVertexAttribPointer");

        // 使能混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added over the destination scaled by one minus source alpha, the
        // usual setting for premultiplied colour.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Draw the mesh triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, glVerticesMat.length/2);
        GlUtils.checkGlError("glDrawArrays");

        // 关闭混合
        GLES20.glDisable(GLES20.GL_BLEND);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);
    }

    public void release() {
        // textureSlots becomes null, so draw must not be called after release; a second release
        // skips the slot loop.
        if (textureSlots != null) {
            for (TextureSlot slot : textureSlots) {
                GlUtils.deleteTexture(slot.textureId);
            }
            textureSlots.clear();
            textureSlots = null;
        }
        GlUtils.deleteTexture(dstTextureId);
        GLES20.glDeleteProgram(program);
    }

    public void setAlpha(float a) {
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.
        this.alpha = (float)Math.min(Math.max(0.f, a), 1.0);
    }

    public void setOutputSize(int w, int h) {
        outputWidth = w;
        outputHeight = h;
    }

    public void setFaceCenter(float[] c) {
        faceCenter = c;
    }

    public void setFaceSize(float[] size) {
        faceSize = size;
    }

    public void setTriangles(int[][] t) {
        faceTriangles = t;
    }

    // 设置源人脸mesh点，并按输入宽高归一化
    public void setSrcVertices(double[][] verticesByProjection) {
        if (verticesByProjection == null
                || verticesByProjection.length == 0
                || verticesByProjection[0].length == 0) {
            return;
        }

        // Only the first non-empty call stores points; later calls leave srcVertices unchanged.
        // Rows are cloned before dividing so the caller's arrays stay untouched. With a display
        // width of 1080, x 540 becomes 0.5.
        if (srcVertices == null && verticesByProjection != null) {
            srcVertices = new double[verticesByProjection.length][];
            for(int i = 0; i < srcVertices.length; i++) {
                srcVertices[i] = verticesByProjection[i].clone();
            }

            int len0 = srcVertices[0].length;
            for (int i = 0; i < len0; i++) {
                srcVertices[0][i] = srcVertices[0][i] / (double)inputWidth;
                srcVertices[1][i] = srcVertices[1][i] / (double)inputHeight;
            }
        }

        if (firstFrame) {
            BufferUtils.printMatrix(srcVertices);
        }
    }

    public void setDstVertices(double[][] verticesByProjection) {
        // A null argument keeps the previous points. The clone below copies only the outer array,
        // so the rows stay shared with the caller.
        if (verticesByProjection == null) {
            return;
        }

        // 保存最新人脸三角网格点的副本
        dstVertices = verticesByProjection.clone();

        int len0 = dstVertices[0].length;

        if (firstFrame) {
            AppLogger.log("UtilsLogTag", "mVertices is as follow");
            BufferUtils.printMatrix(dstVertices);
        }
    }

    /**
     * Pairs a shader sampler name with its drawable resource. uniformLocation and textureId stay
     * -1 until initProgram and draw fill them.
     */
    public static class TextureSlot {
        public int uniformLocation = -1;
        public int textureId = -1;
        public String name;
        public int resId;

        public TextureSlot(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }
}
