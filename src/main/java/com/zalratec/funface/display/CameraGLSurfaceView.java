/*
 * Runs a legacy Camera opened through CaptureSession and draws its preview on demand:
 * onSurfaceCreated makes an external texture and a SurfaceTexture whose new frames call
 * requestRender, and onDrawFrame draws that texture over the whole view. Camera and texture meet
 * in startPreview, called from openCamera when the surface already exists and from
 * onSurfaceCreated when the camera already exists, so either can come first. Each preview frame is
 * kept in lastFrame as a fallback picture, and capturing allows one picture at a time. onResume
 * opens the camera and onPause releases it.
 */
package com.zalratec.funface.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Collections;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.core.CaptureSession;
import app.core.GlUtils;

/**
 * The take-photo screen's camera preview: the camera's frames go to a GL texture drawn over the
 * surface; it switches between front and back camera, focuses where tapped and takes pictures
 * (upright and mirrored like the preview for the front camera; from the last preview frame when
 * the camera gives no decodable picture).
 */
public class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * onBeforeSwitch runs before facing changes and the camera reopens, onAfterSwitch after, both
     * on the caller's thread.
     */
    public interface CameraSwitchListener {
        void onBeforeSwitch();

        void onAfterSwitch();
    }

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);
    }

    /**
     * Passes each corner and its texture coordinate through to the fragment stage.
     */
    private static final String VERTEX = "attribute vec4 aPosition;attribute vec2 aTexCoord;varying vec2 vTexCoord;"
            + "void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    /**
     * Camera frames arrive as an external texture, which needs this extension and
     * samplerExternalOES.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTexCoord;uniform samplerExternalOES uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";
    /**
     * The four corners of clip space, drawn as one triangle strip covering the view.
     */
    private static final FloatBuffer QUAD = GlUtils.toBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    /**
     * Paired by index with QUAD: the bottom-left corner samples (1, 1), the top-right (0, 0); u
     * changes along screen height and v along screen width.
     */
    private static final FloatBuffer UV = GlUtils.toBuffer(new float[]{1, 1, 1, 0, 0, 1, 0, 0});

    private CameraSwitchListener switchListener;
    private Camera camera;
    /**
     * Starts on the front camera; switchCamera toggles it.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Set on the calling thread, cleared on the capture thread, hence volatile.
     */
    private volatile boolean capturing;
    /**
     * Written by the preview callback, read on the capture thread; its size matches frameWidth by
     * frameHeight.
     */
    private volatile byte[] lastFrame;
    private int frameWidth;
    private int frameHeight;
    /**
     * Made on the GL thread and replaced each time the surface is created.
     */
    private SurfaceTexture surfaceTexture;
    private int program;
    private int texture;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Draws only on requestRender, which each new camera frame triggers.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setOnCameraSwitchListener(CameraSwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // With camera null, isReady is false and focus and capture do nothing until onResume.
        CaptureSession.release();
        camera = null;
        super.onPause();
    }

    private void openCamera() {
        try {
            // Opening can throw at runtime; camera then stays null.
            camera = CaptureSession.open(facing);
            if (camera != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                frameWidth = size.width;
                frameHeight = size.height;
                // Only the newest frame is kept, for requestCapture's fallback.
                camera.setPreviewCallback((data, c) -> lastFrame = data);
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        // If the surface is not ready yet, onSurfaceCreated starts the preview later.
        if (camera != null && surfaceTexture != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failed start leaves the view as not ready.
            camera = null;
        }
    }

    public boolean isReady() {
        return camera != null;
    }

    public boolean isFaceTrackerReady() {
        return camera != null && !capturing;
    }

    /** True while a picture is being taken. */
    public boolean getCameraState() {
        return capturing;
    }

    /**
     * Toggles facing and reopens, with the listener calls around it.
     */
    public void switchCamera() {
        if (switchListener != null) {
            switchListener.onBeforeSwitch();
        }
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        openCamera();
        if (switchListener != null) {
            switchListener.onAfterSwitch();
        }
    }

    /** Focuses (and meters) on the area around the view point x, y. */
    public void postFocusAt(float x, float y) {
        final Camera cam = camera;
        if (cam == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Maps view coordinates onto the camera's -1000 to 1000 range: x 540 in a 1080-wide view
        // gives 0.
        int cx = (int) (x / getWidth() * 2000 - 1000), cy = (int) (y / getHeight() * 2000 - 1000);
        // A 200-unit square around the tap, clipped at the edges: a tap at x 0 spans -1000 to
        // -900.
        Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100), Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        try {
            Camera.Parameters params = cam.getParameters();
            // Areas are set only where the camera reports support for them.
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            cam.setParameters(params);
            // The focus result is not used; starting the focus is enough.
            cam.autoFocus((success, c) -> { });
        } catch (RuntimeException e) {
            // Focus areas are a hint; a camera that refuses them keeps its own focus.
        }
    }

    /** Takes a picture; the callback gets it upright (off the main thread). */
    public void requestCapture(final CaptureCallback callback) {
        final Camera cam = camera;
        // A second request while one is running is dropped and its callback never runs.
        if (cam == null || capturing) {
            return;
        }
        capturing = true;
        final int shotFacing = facing;
        cam.takePicture(null, null, (data, c) -> {
            // Decoding and turning happen on a new thread, and the callback runs there too.
            new Thread(() -> {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                byte[] frame = lastFrame;
                // When the camera gives no decodable picture, the last preview frame stands in.
                if (bitmap == null && frame != null) {
                    bitmap = fromNv21(frame, frameWidth, frameHeight);
                }
                // Cleared before the callback, and also when no bitmap was made, so a new capture
                // can start.
                capturing = false;
                if (bitmap != null) {
                    callback.onCaptured(upright(bitmap, shotFacing));
                }
            }, "camera-capture").start();
            try {
                // The preview stops after takePicture and has to be started again.
                c.startPreview();
            } catch (RuntimeException e) {
                // The preview restarts on the next resume.
            }
        });
    }

    /** A preview frame (NV21) as a bitmap, or null when its size does not match. */
    static Bitmap fromNv21(byte[] nv21, int width, int height) {
        // NV21 holds width*height luma bytes, then width*height/2 bytes of interleaved V and U;
        // 640x480 needs 460800 bytes.
        if (width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = Math.max(0, (nv21[y * width + x] & 0xFF) - 16);
                // Each 2x2 block shares one V, U pair: pixel (5, 3) in a 640-wide frame reads at
                // 307200 + 1*640 + 4.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xFF) - 128, u = (nv21[uv + 1] & 0xFF) - 128;
                // Standard BT.601 video-range conversion; luma below 16 was clamped to 0 first.
                int r = clamp((int) (1.164f * lum + 1.596f * v));
                int g = clamp((int) (1.164f * lum - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * lum + 2.018f * u));
                argb[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }

    /**
     * Turns by the sensor orientation of the first camera with the shot's facing, and mirrors
     * front-camera shots to match the preview.
     */
    private static Bitmap upright(Bitmap bitmap, int shotFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == shotFacing) {
                break;
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (shotFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread each time a context is made, so the texture and SurfaceTexture are
        // rebuilt and the old SurfaceTexture released.
        program = GlUtils.createProgram(VERTEX, FRAGMENT);
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        texture = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(texture);
        surfaceTexture.setOnFrameAvailableListener(st -> requestRender());
        // Posted to the UI thread, where the camera is used, so a camera opened before the surface
        // is attached to the new texture.
        post(() -> {
            if (camera != null) {
                startPreview();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (surfaceTexture == null) {
            return;
        }
        // Takes the newest camera frame into the texture; this needs the GL thread with the
        // context current.
        surfaceTexture.updateTexImage();
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int uv = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(uv);
        GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 0, UV);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
