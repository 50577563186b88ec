/*
 * Turns taps on the camera preview into focus and metering areas and runs a focus state machine
 * around the listener's autoFocus, cancelAutoFocus and capture calls. A tap or focusAndCapture
 * moves the state from idle to focusing. The caller must report each camera result through
 * onAutoFocus, which settles the state to success or fail and triggers capture when a shot is
 * waiting. The mirror, orientation and preview size setters rebuild the matrix that toArea uses.
 * Touch focus is undone by a delayed handler message.
 */
package core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvavel.camera.ui.FocusRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap-to-focus and focus-before-capture. Maps a tap on the preview to a camera focus area
 * (driver coordinates -1000..1000), asks the listener to focus, and shoots once focus ends when
 * a capture is pending.
 */
public class FocusManager {
    public interface Listener {
        void autoFocus();

        void cancelAutoFocus();

        void capture();

        void startFaceDetection();

        void stopFaceDetection();

        void setFocusParameters();

        void onFocusReset();
    }

    /**
     * FOCUSING_SNAP_ON_FINISH means a focus is in flight and a capture must follow its result.
     * SUCCESS and FAIL both count as settled, so focusing is skipped until a cancel or reset
     * returns to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAIL = 4;

    private static final int MSG_RESET_TOUCH_FOCUS = 0;
    /**
     * Milliseconds a touch focus is kept before the handler cancels it and calls onFocusReset.
     */
    private static final long RESET_TOUCH_FOCUS_DELAY = 3000L;
    private static final int AREA_SIZE = 100;

    public final Context context;
    public final Listener listener;
    public final Handler handler;
    public int state = STATE_IDLE;
    public boolean mirror;
    public int displayOrientation;
    public int previewWidth;
    public int previewHeight;
    public boolean focusAreaSupported;
    public boolean meteringAreaSupported;
    public boolean autoFocusSupported;
    public boolean previewing;
    public List<Camera.Area> focusAreas;
    public List<Camera.Area> meteringAreas;
    public FocusRenderer focusRenderer;
    /**
     * View-to-driver mapping used by toArea; it stays the identity until updateMatrix sees a
     * non-zero preview size.
     */
    public final Matrix matrix = new Matrix();

    public FocusManager(Context context, boolean mirror, Looper looper, Listener listener) {
        this.context = context;
        this.mirror = mirror;
        this.listener = listener;
        // The reset message cancels first, which clears the areas and the state, so onFocusReset
        // sees an idle manager.
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_RESET_TOUCH_FOCUS) {
                    cancelAutoFocus();
                    FocusManager.this.listener.onFocusReset();
                }
            }
        };
    }

    public void setFocusRenderer(FocusRenderer renderer) {
        focusRenderer = renderer;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        updateMatrix();
    }

    public void setDisplayOrientation(int orientation) {
        displayOrientation = orientation;
        updateMatrix();
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        updateMatrix();
    }

    public void setSupport(boolean focusArea, boolean meteringArea, boolean autoFocus) {
        focusAreaSupported = focusArea;
        meteringAreaSupported = meteringArea;
        autoFocusSupported = autoFocus;
    }

    /** View coordinates to driver coordinates (-1000..1000). */
    public final void updateMatrix() {
        // With no preview size yet the previous matrix is kept, since the mapping cannot be built
        // from zero dimensions.
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        Matrix m = new Matrix();
        CameraUtils.prepareMatrix(m, mirror, displayOrientation, previewWidth, previewHeight);
        // The prepared matrix is inverted into the field, so the field maps view points into
        // driver space.
        m.invert(matrix);
    }

    public void onPreviewStarted() {
        previewing = true;
        state = STATE_IDLE;
    }

    public void onCameraReleased() {
        previewing = false;
        handler.removeMessages(MSG_RESET_TOUCH_FOCUS);
        state = STATE_IDLE;
        clearRenderer();
    }

    public boolean isFocusNeeded() {
        return autoFocusSupported && state != STATE_SUCCESS && state != STATE_FAIL;
    }

    /** Focuses first when needed; the shot follows in onAutoFocus. */
    public void focusAndCapture(boolean snap) {
        if (!previewing) {
            return;
        }
        // Without autofocus, or with focus already settled, the shot goes out at once; a non-snap
        // call then does nothing.
        if (!autoFocusSupported || state == STATE_SUCCESS || state == STATE_FAIL) {
            if (snap) {
                listener.capture();
            }
        } else if (state == STATE_FOCUSING) {
            state = snap ? STATE_FOCUSING_SNAP_ON_FINISH : STATE_FOCUSING;
        } else if (state == STATE_IDLE) {
            state = snap ? STATE_FOCUSING_SNAP_ON_FINISH : STATE_FOCUSING;
            listener.autoFocus();
        }
    }

    /** Shoots now, without focusing; a focus in flight is dropped. */
    public void doSnap(boolean front) {
        if (state == STATE_FOCUSING || state == STATE_FOCUSING_SNAP_ON_FINISH) {
            listener.cancelAutoFocus();
        }
        state = STATE_IDLE;
        listener.capture();
    }

    public void autoFocusOnStart() {
        if (previewing && autoFocusSupported && state == STATE_IDLE) {
            // Null areas make this focus run without a tapped area. The indicator sits at the
            // preview centre, e.g. (640, 360) for a 1280x720 preview.
            focusAreas = null;
            meteringAreas = null;
            state = STATE_FOCUSING;
            if (focusRenderer != null) {
                focusRenderer.showStart(previewWidth / 2, previewHeight / 2);
            }
            listener.autoFocus();
        }
    }

    public void onAutoFocus(boolean success, boolean moving, boolean resetLater) {
        // A result arriving in IDLE, SUCCESS or FAIL changes nothing, such as a late callback
        // after cancelAutoFocus.
        if (state == STATE_FOCUSING_SNAP_ON_FINISH) {
            state = success ? STATE_SUCCESS : STATE_FAIL;
            updateRenderer();
            listener.capture();
        } else if (state == STATE_FOCUSING) {
            state = success ? STATE_SUCCESS : STATE_FAIL;
            updateRenderer();
            // Only a touch focus, which has focusAreas set, is reset later; a focus from
            // autoFocusOnStart keeps its result.
            if (resetLater && focusAreas != null) {
                handler.sendEmptyMessageDelayed(MSG_RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
            }
        }
    }

    public void onSingleTapUp(int x, int y, boolean focus, boolean metering) {
        // Taps are ignored while a capture waits on a focus, so the pending shot is not lost.
        if (!previewing || state == STATE_FOCUSING_SNAP_ON_FINISH) {
            return;
        }
        // Cancelling a running touch focus also nulls both area lists before they are rebuilt
        // below.
        if (focusAreas != null && state == STATE_FOCUSING) {
            cancelAutoFocus();
        }
        if (focus && focusAreaSupported) {
            focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(toArea(x, y, 1f), 1));
        }
        if (metering && meteringAreaSupported) {
            meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(toArea(x, y, 1.5f), 1));
        }
        // Runs after both lists are built, so getFocusAreas and getMeteringAreas already return
        // the new areas.
        listener.setFocusParameters();
        if (focusRenderer != null) {
            focusRenderer.showStart(x, y);
        }
        // Drops an earlier tap's timer so it cannot cancel this new focus.
        handler.removeMessages(MSG_RESET_TOUCH_FOCUS);
        if (autoFocusSupported) {
            state = STATE_FOCUSING;
            listener.autoFocus();
        } else {
            // Without autofocus the areas still apply, and the reset message clears them after
            // three seconds.
            handler.sendEmptyMessageDelayed(MSG_RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    /** The area of AREA_SIZE * scale pixels around (x, y), clamped to the driver range. */
    public final Rect toArea(int x, int y, float scale) {
        // Example with a 1280x720 preview, tap (20, 700) and scale 1: size 100, left = max(0,
        // min(-30, 1180)) = 0 and top = max(0, min(650, 620)) = 620, so the square
        // (0,620)-(100,720) stays inside the preview.
        int size = (int) (AREA_SIZE * scale);
        int left = Math.max(0, Math.min(x - size / 2, previewWidth - size));
        int top = Math.max(0, Math.min(y - size / 2, previewHeight - size));
        RectF rectF = new RectF(left, top, left + size, top + size);
        matrix.mapRect(rectF);
        Rect rect = new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
        // Rounding and mapping can land just outside the driver range, so each edge is clamped to
        // -1000..1000.
        rect.left = Math.max(-1000, Math.min(1000, rect.left));
        rect.top = Math.max(-1000, Math.min(1000, rect.top));
        rect.right = Math.max(-1000, Math.min(1000, rect.right));
        rect.bottom = Math.max(-1000, Math.min(1000, rect.bottom));
        return rect;
    }

    /**
     * Used by tap handling and by the reset message. A pending reset is removed last, so it cannot
     * repeat this cancel.
     */
    public final void cancelAutoFocus() {
        resetTouchFocus();
        listener.cancelAutoFocus();
        state = STATE_IDLE;
        clearRenderer();
        handler.removeMessages(MSG_RESET_TOUCH_FOCUS);
    }

    public void resetTouchFocus() {
        focusAreas = null;
        meteringAreas = null;
    }

    public void reset(String reason) {
        handler.removeMessages(MSG_RESET_TOUCH_FOCUS);
        resetTouchFocus();
        state = STATE_IDLE;
        clearRenderer();
    }

    public void release() {
        // With previewing false, later taps and focus requests return early; the state itself is
        // left unchanged.
        handler.removeCallbacksAndMessages(null);
        previewing = false;
        focusRenderer = null;
    }

    public List<Camera.Area> getFocusAreas() {
        return focusAreas;
    }

    public List<Camera.Area> getMeteringAreas() {
        return meteringAreas;
    }

    public final void updateRenderer() {
        if (focusRenderer != null) {
            if (state == STATE_SUCCESS) {
                focusRenderer.showSuccess();
            } else if (state == STATE_FAIL) {
                focusRenderer.showFail();
            }
        }
    }

    public final void clearRenderer() {
        if (focusRenderer != null) {
            focusRenderer.clear();
        }
    }
}
