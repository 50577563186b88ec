/*
 * Displays a bitmap through a GPU color filter program on a transparent OpenGL ES 2 surface and
 * lets the user swipe sideways between color filter presets. Touch events go to a gesture listener
 * that turns finger travel into a split offset between -1 and 1, and it passes the two
 * neighbouring presets to the filter program. On release, a timer task slides that offset to an
 * edge, moves currentIndex with wrap-around, and reports the new index to a PageChangeListener
 * through a Handler. Frames are drawn only on requestRender, and a bitmap given to updateBitmap is
 * uploaded as a texture on the next frame. filterList must be filled, for example by initFilters,
 * before a swipe reaches onScroll.
 */
package com.torvavel.photoart.filterdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.makeup.ScreenUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.core.GlFilterProgram;
import app.core.ColorFilterParams;
import app.core.LogUtil;

/**
 * Serves as its own renderer, so the GL callbacks below run on the GLSurfaceView render thread,
 * while the touch and gesture code runs on the UI thread.
 */
public class ColorPhotoFilterView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Direct, native-order float buffers built once by initBuffers from vertexCoords and
     * textureCoords, then passed to the filter program each frame.
     */
    public FloatBuffer vertexBuffer;

    public FloatBuffer textureBuffer;

    /**
     * GPUImageFilter
     */
    public GlFilterProgram gpuFilter;
    /**
     * Read on the GL thread by createTexture whenever textureDirty is set.
     */
    public Bitmap bitmap;
    /**
     * Zero means no texture yet, and onDrawFrame then draws nothing.
     */
    public int textureId;
    /**
     * 向前拖动
     */
    public int forwardDragState = 2;
    /**
     * 向后拖动
     */
    public int backwardDragState = 3;
    /**
     * 松手后的目标位置
     */
    public int settleIndex = 0;
    /**
     * 手势状态
     */
    public int dragState = 0;
    /**
     * states
     */
    public int idleState = 0;
    /**
     * dragState is reset to this on every touch-down and after a release, so a tap without a
     * scroll of more than 10 px starts no animation on ACTION_UP.
     */
    public int restState = 1;
    /**
     * 中间位置，即休息位置的index
     */
    public int restIndex = 0;
    /**
     * 最左侧位置
     */
    public int leftSettleIndex = 1;
    /**
     * 最右侧位置
     */
    public int rightSettleIndex = 2;
    /**
     * 自动回到休息位置的左右边界。即最左侧、最右侧位置
     */
    public int leftEdgeIndex = leftSettleIndex;
    /**
     * These equal leftSettleIndex and rightSettleIndex (1 and 2), so animateBack and flingToNext
     * compare against the same values.
     */
    public int rightEdgeIndex = rightSettleIndex;
    public List<ColorFilterParams> filterList;
    /**
     * Set by the timer tasks. While it is true, touches skip the gesture detector, but ACTION_UP
     * is still handled.
     */
    public boolean animating = false;
    /**
     * 为true时在下一帧重新生成纹理
     */
    public boolean textureDirty = false;

    /**
     * 纹理坐标
     */
    public float textureCoords[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * 顶点坐标
     */
    public float vertexCoords[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Index of the applied preset in filterList. It wraps around in both directions when an
     * animation completes.
     */
    public int currentIndex = 0;
    /**
     * Split position handed to gpuFilter.setBound, kept within -1..1 when passed. Animations
     * finish at exactly -1 or 1, and it starts at -1.
     */
    public float offset = -1.0f;

    public GestureDetector gestureDetector;
    /**
     * Set in onSurfaceChanged, and the scroll maths divides finger travel by it.
     */
    public int viewWidth;


    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the view. This lets the timer tasks report a page change back to that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // The selected filter index travels in Message.what, as sent by sendEmptyMessage.
            int currentIndex = msg.what;

            if (pageListener != null) {
                pageListener.onPageSelected(currentIndex);
            }
        }

        ;

    };

    public PageChangeListener pageListener;


    public interface PageChangeListener {
        void onPageSelected(int currentIndex);
    }


    public ColorPhotoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public final void init() {
        // Requests an ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil. Together
        // with the transparent format and setZOrderOnTop, the surface can show through where
        // nothing is drawn.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
        initBuffers();
        // setRenderMode must come after setRenderer. With RENDERMODE_WHEN_DIRTY, frames are drawn
        // only after requestRender.
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        gestureDetector = new GestureDetector(getContext(), new FilterGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // gpuFilter is created on the GL thread in onSurfaceCreated, so touches are
                // consumed and ignored until then.
                if (gpuFilter == null) {
                    return true;
                }

                if (!animating) {
                    gestureDetector.onTouchEvent(event);
                }
                // Release logic runs only if a scroll set the forward or backward state.
                if (action == MotionEvent.ACTION_UP) {
                    LogUtil.log("PhotoFilterView", "ACTION_UP,mBound=" + offset);
                    if (dragState == backwardDragState
                            || dragState == forwardDragState) {
                        // settleIndex still at restIndex means no qualifying fling. The offset
                        // sign then decides the result: the split crosses the middle once the
                        // finger has travelled more than half of viewWidth, because onScroll
                        // doubles the distance.
                        if (settleIndex == restIndex) {
                            if (offset < 0) {// 在渲染左侧松手，则自动回到最左侧位置
                                LogUtil.log("PhotoFilterView", "在渲染左侧松手，则自动回到最左侧位置");
                                animateBack(leftEdgeIndex, dragState);
                            } else {
                                LogUtil.log("PhotoFilterView", "在渲染右侧松手，则自动回到最右侧位置");
                                animateBack(rightEdgeIndex, dragState);
                            }
                        } else {
                            // A fling sets settleIndex, and flingToNext always completes the page
                            // change in the fling direction.
                            flingToNext(settleIndex);
                        }
                        // Set right away, so a second ACTION_UP does not start another animation.
                        dragState = restState;

                    }
                }

                return true;
            }
        });
    }

    public final void initBuffers() {
        // Four bytes per float. position(0) is needed after put so that readers start at the first
        // coordinate.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexCoords).position(0);
        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);
    }

    /**
     * Builds six presets, the first with all values zero. The order sets what currentIndex 0..5
     * selects.
     */
    public void initFilters() {
        filterList = new ArrayList<>();
        ColorFilterParams params = new ColorFilterParams();
        params.values = new float[]{0.0f, 0.0f, 0.0f};
        filterList.add(params);

        params = new ColorFilterParams();
        params.values = new float[]{0.9444f, 0.072222225f, 1.0f};
        filterList.add(params);

        params = new ColorFilterParams();
        params.values = new float[]{0.6666667f, 0.9444444f, 2.0f};
        filterList.add(params);

        params = new ColorFilterParams();
        params.values = new float[]{0.1833f, 0.5f, 2.0f};
        filterList.add(params);

        params = new ColorFilterParams();
        params.values = new float[]{0.5f, 0.6667f, 2.0f};
        filterList.add(params);

        params = new ColorFilterParams();
        params.values = new float[]{0.0417f, 0.1667f, 2.0f};
        filterList.add(params);
    }

    /**
     * Creates a texture from bitmap, using nearest filtering when shrinking, linear when
     * enlarging, and clamping at the edges. It returns 0 if glGenTextures gave no name, and bitmap
     * must be non-null by then.
     */
    public int createTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        if(texture[0] != 0){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            //根据以上指定的参数，生成一个2D纹理
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        if(texture[0]==0){
            return texture[0];
        }
        return texture[0];
    }

    /**
     * Marks the texture for rebuilding and asks for a frame, so the upload happens on the GL
     * thread in onDrawFrame.
     */
    public void updateBitmap(final Bitmap bitmap){
        this.bitmap = bitmap;
        textureDirty = true;
        requestRender();
    }

    /**
     * Leaves textureDirty unset, so this bitmap reaches the screen only when a later frame
     * rebuilds the texture.
     */
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }


    public List<ColorFilterParams> getFilterList() {
        return filterList;
    }

    public GlFilterProgram getGPUImageFilter() {
        return gpuFilter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtil.log("PhotoFilterView", "onSurfaceCreated");
        // Builds the filter program only once, on the first surface creation.
        if(gpuFilter == null){
            gpuFilter = new GlFilterProgram(getContext());
            gpuFilter.init();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtil.log("onSurfaceChanged", "width=" + width + ",height=" + height);
        viewWidth = width;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        LogUtil.log("PhotoFilterView", "onDrawFrame");
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // Deletes the previous texture before making a new one, so each updateBitmap leaves one
        // live texture.
        if (textureDirty) {
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = createTexture();
            textureDirty = false;
        }
        if (textureId != 0) {
            if(vertexBuffer != null && textureBuffer != null){
                if(gpuFilter != null){
                    gpuFilter.onDraw(textureId, vertexBuffer, textureBuffer);
                }
            }


        }

    }



    /**
     * Converts horizontal drags into offsets and filter pairs, and records flings in settleIndex
     * for the ACTION_UP handler.
     */
    public class FilterGestureListener extends GestureDetector.SimpleOnGestureListener {
        public float downX;
        public float lastX;
        /**
         * Fling needs more than 3000 px/s horizontally and more than 20 px of travel between the
         * down and end events.
         */
        public int DEFAULT_FLING_VELOCITY = 3000;
        public int DEFAULT_SWIPE_THRESHOLD = 20;

        @Override
        public boolean onDown(MotionEvent e) {
            // Raw screen coordinates keep the distance stable even if the view moves during the
            // drag.
            downX = e.getRawX();
            dragState = restState;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            lastX = e2.getRawX();
            float disX = lastX - downX;
            if (disX > 10) {
                // Distance is doubled. For example, a 300 px drag right with viewWidth 1000 gives
                // offset -1 + 600/1000 = -0.4.
                disX = disX * 2.0f;
                LogUtil.log("onScroll", "右滑动,disX=" + disX / viewWidth);
                dragState = backwardDragState;
                offset = -1 + (disX / viewWidth);
                gpuFilter.setBound(offset);
                // The previous preset wraps around, so with six presets and currentIndex 0 the
                // second parameter is preset 5.
                ColorFilterParams param = filterList
                        .get(currentIndex % filterList.size());
                ColorFilterParams param2 = filterList
                        .get((currentIndex + filterList.size() - 1)
                                % filterList.size());

                gpuFilter.setFilterParams(param, param2);
                requestRender();
            } else if (disX < -10) {
                disX = disX * 2.0f;
                LogUtil.log("onScroll", "左滑动,disX=" + disX / viewWidth);
                dragState = forwardDragState;
                // A leftward drag starts near 1 and decreases. For example, -600 px with width
                // 1000 gives 1 - 1.2 = -0.2.
                offset = 1 + (disX / viewWidth);
                gpuFilter.setBound(offset);
                ColorFilterParams param = filterList
                        .get(currentIndex % filterList.size());
                ColorFilterParams param2 = filterList
                        .get((currentIndex + 1) % filterList.size());
                // Order is swapped compared with the rightward case, so the first argument is
                // always the preset that the offset moves toward as it rises.
                gpuFilter.setFilterParams(param2, param);
                requestRender();
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Positive when the finger moved left, which selects leftSettleIndex, the advance to
            // the next preset.
            float disX = e1.getX() - e2.getX();
            float absX = Math.abs(velocityX);
            if (disX > DEFAULT_SWIPE_THRESHOLD && absX > DEFAULT_FLING_VELOCITY) {
                LogUtil.log("onFling", "向左快速滑动，speed=" + absX);
                settleIndex = leftSettleIndex;
            } else if (-disX > DEFAULT_SWIPE_THRESHOLD
                    && absX > DEFAULT_FLING_VELOCITY) {
                LogUtil.log("onFling", "向右快速滑动，speed=" + absX);
                settleIndex = rightSettleIndex;
            }
            return true;
        }
    }


    /**
     * @param targetIndex 自动回到最左侧或最右侧边界
     */
    public final void animateBack(final int targetIndex, final int dragDirection) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                animating = true;
                if (targetIndex == leftEdgeIndex) {
                    offset -= 0.1f;
                    LogUtil.log("autoBack", "mBound=" + offset);
                    gpuFilter.setBound(offset <= -1 ? -1 : offset);
                    requestRender();
                    if (offset <= -1.0f) {
                        // Reaching -1 completes a forward drag and moves to the next preset. A
                        // backward drag that ends here just snaps back, keeping currentIndex.
                        if (dragDirection == forwardDragState) {
                            currentIndex++;
                            if (currentIndex >= filterList.size()) {
                                currentIndex = 0;
                            }
                        }
                        animating = false;
                        handler.sendEmptyMessage(currentIndex);
                        timer.cancel();
                    }
                } else {
                    offset += 0.1f;
                    gpuFilter.setBound(offset >= 1 ? 1 : offset);
                    LogUtil.log("autoBack", "mBound=" + offset);
                    requestRender();
                    if (offset >= 1.0f) {
                        // Reaching 1 completes a backward drag and steps back a preset, with
                        // wrap-around to the last entry.
                        if (dragDirection == backwardDragState) {
                            currentIndex--;
                            if (currentIndex < 0) {
                                currentIndex = filterList.size() - 1;
                            }
                        }
                        animating = false;
                        handler.sendEmptyMessage(currentIndex);
                        timer.cancel();
                    }
                }
            }
        }, 20, 40);

    }

    /**
     * Same kind of slide as animateBack, but twice as fast: 0.2 every 20 ms. The index always
     * changes in the fling direction, and settleIndex is reset so the next release without a fling
     * snaps instead.
     */
    public final void flingToNext(final int targetIndex) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                animating = true;
                if (targetIndex == leftSettleIndex) {
                    offset -= 0.2f;
                    LogUtil.log("flingToNext", "mBound=" + offset);
                    gpuFilter.setBound(offset <= -1 ? -1 : offset);
                    requestRender();
                    if (offset <= -1.0f) {
                        currentIndex++;
                        if (currentIndex >= filterList.size()) {
                            currentIndex = 0;
                        }
                        settleIndex = restIndex;
                        animating = false;
                        handler.sendEmptyMessage(currentIndex);
                        timer.cancel();
                    }
                } else {
                    offset += 0.2f;
                    gpuFilter.setBound(offset >= 1 ? 1 : offset);
                    LogUtil.log("flingToNext", "mBound=" + offset);
                    requestRender();
                    if (offset >= 1.0f) {
                        currentIndex--;
                        if (currentIndex < 0) {
                            currentIndex = filterList.size() - 1;
                        }
                        settleIndex = restIndex;

                        animating = false;
                        handler.sendEmptyMessage(currentIndex);
                        timer.cancel();
                    }
                }
            }
        }, 20, 20);

    }

    /**
     * Ignores the given measure specs and makes the view a square whose side is the screen width
     * minus 25 dp on each side.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ScreenUtil.screenWidth
                - 2 * ScreenUtil.dpToPx(25.0f);
        setMeasuredDimension(size, size);
    }

    /**
     * The listener is called from the handler each time an animation ends, including a snap back
     * that leaves the index unchanged.
     */
    public void setOnPageChnageListener(PageChangeListener pageChnageListener) {
        this.pageListener = pageChnageListener;
    }


}
