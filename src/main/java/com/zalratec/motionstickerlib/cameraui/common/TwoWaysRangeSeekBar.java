/*
 * Draws and drives a single-thumb seek bar on a horizontal or vertical axis. The selected segment
 * is drawn between the pixel for value 0 and the thumb, so it can grow to either side of zero. The
 * thumb position is kept as normalizedValue in 0..1. It maps to pixels through padding, which is
 * half the thumb width, and to int values through minValue and maxValue. The constructor reads
 * styled attributes, then calls initialize and setSelectedValue. Touches that land on the thumb
 * become normalized positions through trackTouchEvent, and the listener gets start, change and
 * stop callbacks. onDraw paints the track or a stretched bitmap, then the step dots, then the
 * thumb, and the instance state stores normalizedValue in a Bundle.
 */
package com.zalratec.motionstickerlib.cameraui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import app.core.DrawableRes;
import app.core.LogUtils;
import app.core.StyleableRes;

import static android.graphics.BitmapFactory.decodeResource;
import static android.graphics.Paint.Style.FILL;
import static com.zalratec.motionstickerlib.cameraui.common.TwoWaysRangeSeekBar.Orientation.HORIZONTIAL;
import static com.zalratec.motionstickerlib.cameraui.common.TwoWaysRangeSeekBar.Orientation.VERTICAL;

/**
 * The only constructor takes an AttributeSet, so every instance reads its range, colours, sizes
 * and thumb drawable from styled attributes.
 */
public class TwoWaysRangeSeekBar extends View {

    /**
     * Picks the axis used for drawing, thumb hit-testing and mapping touches to values.
     */
    public enum Orientation {HORIZONTIAL, VERTICAL}

    private final static String TAG = "TwoWaysRangeSeekBar";
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
     * the same keys for the position to survive recreation.
     */
    private final static String INSTANCE_STATE_SUPER = "SUPER";
    private static final String INSTANCE_STATE_VALUE = "VALUE";

    // All fields must be double because of
    // normalisation, without double it will be 0 all time
    public double minValue;

    // All fields must be double because of
    // normalisation, without double it will be 0 all time
    public double maxValue;

    // Range bounds as set by the user
    public int absoluteMinValue;
    /**
     * Only initialize and setMax write these; getters return them, while drawing and conversions
     * use the double copies above.
     */
    public int absoluteMaxValue;

    /**
     * One Paint serves every shape, so each draw step sets its colour first; the order of setColor
     * calls in onDraw decides what colour each shape gets.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * True draws a rounded-rect track; false draws rangeBitmap, which the constructor loads only
     * in that case.
     */
    public boolean drawTrack = true;

    /**
     * trackRect is recomputed on each draw and also reused to lay out step points; selectedRect is
     * replaced by a new copy of trackRect on every draw.
     */
    public RectF trackRect = new RectF();
    public RectF selectedRect = new RectF();

    // pixels
    public float thumbWidth;
    // pixels
    public float thumbHalfHeight;
    // pixels
    public float thumbHalfWidth;
    // pixels
    public float padding;

    // Tells whether thumb currently is presed or not
    // when user drag the mouse with thumb pressed it
    // will inform about global touch move on active view
    public boolean isTracking;

    // listener
    public OnRangeSeekBarChangeListener listener;

    // Bitmap of thumb
    public Bitmap thumbBitmapLeft;
    /**
     * onDraw always passes pressed = true, so thumbBitmapRight is the image shown; thumbBitmapLeft
     * supplies the thumb size used for padding, hit-testing and measuring.
     */
    public Bitmap thumbBitmapRight;

    // Bitmap of range
    public Bitmap rangeBitmap;

    // Half width of range bitmap
    public float bitmapHalfWidth;

    // Half height of range bitmap
    public float bitmapHalfHeight;

    // Vale between <0..1>, describes potision of the thumb on ProgressLine
    public double normalizedValue = 0.5;

    // pixel
    public float touchDownX;

    // pixel
    public float touchDownY;

    // pixel
    public int touchSlop;

    // Tells if seekbar should inform all others about values changes
    public boolean notifyWhileDragging = true;

    // orientation
    public Orientation orientation = HORIZONTIAL;

    /**
     * Replaced on ACTION_DOWN by the id of the touching pointer; trackTouchEvent reads coordinates
     * from this pointer only.
     */
    public int activePointerId = 255;

    //we should save all step points
    public ArrayList<Point> stepPoints = new ArrayList<>();

    //Color for progress background
    public int backgroundColor;
    // Color for progress segment
    public int activeColor;

    // Color for step points beyond the thumb
    public int inactiveColor;

    /**
     * showSteps draws a ring at value 0 when the track is drawn; fixedStepRadius false makes each
     * later step dot larger; uniformStepColor true paints all dots in activeColor.
     */
    public boolean showSteps;
    public boolean fixedStepRadius;
    public boolean uniformStepColor;

    // height Bar of range
    public float barHeight;
    // width Bar of range
    public float barWidth;

    // width and height of step point
    public float stepRadius;
    /**
     * Zero disables the step dots; otherwise stepCount dots are spread evenly from the value-0
     * position.
     */
    public int stepCount;

    /**
     * Opaque fallback used for backgroundColor when the attribute is absent.
     */
    public static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xb5, 0xe5);

    public TwoWaysRangeSeekBar(Context context, final AttributeSet attrs){
        super(context, attrs);

        // The TypedArray is released by recycle at the end of the constructor, so every attribute
        // read must come before that call.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.TwoWaysRangeSeekBar);

        int rangeMin = a.getInt(StyleableRes.TwoWaysRangeSeekBar_rangeMin, 0);
        int rangeMax = a.getInt(StyleableRes.TwoWaysRangeSeekBar_rangeMax, 0);

        // Both zero, whether unset or written as 0, means the rangeMin/rangeMax pair is ignored;
        // minValue/maxValue are used instead, defaulting to 0..100.
        if (rangeMin == 0 && rangeMax == 0) {
            rangeMin = a.getInt(StyleableRes.TwoWaysRangeSeekBar_minValue, 0);
            rangeMax = a.getInt(StyleableRes.TwoWaysRangeSeekBar_maxValue, 100);
        }
        int thumbId = a.getResourceId(StyleableRes.TwoWaysRangeSeekBar_thumb, DrawableRes.thumb_default);
        // The default progress colour is fully transparent, so the selected segment is invisible
        // unless the attribute is set.
        activeColor = a.getColor(StyleableRes.TwoWaysRangeSeekBar_progressColor, Color.argb(0x00, 0x00, 0x00, 0x00));
        barHeight = a.getDimension(StyleableRes.TwoWaysRangeSeekBar_barHeight, 0);
        // The vertical track thickness starts equal to the horizontal one.
        barWidth = barHeight;
        stepRadius = a.getDimension(StyleableRes.TwoWaysRangeSeekBar_stepRadius, 0);
        stepCount = a.getInteger(StyleableRes.TwoWaysRangeSeekBar_stepCount, 0);
        int initValue = a.getInt(StyleableRes.TwoWaysRangeSeekBar_initValue, 0);

        // An attribute value of 0 (the default) means horizontal; any other value means vertical.
        int horizontal = a.getInt(StyleableRes.TwoWaysRangeSeekBar_orientation, 0);
        if (horizontal == 0) {
            setHorizontal(true);
        } else {
            setHorizontal(false);
        }

        // Inverted below: 0, the default, means draw the track; any other value switches to the
        // range bitmap.
        int isDrawTrack = a.getInteger(StyleableRes.TwoWaysRangeSeekBar_drawTrack, 0);

        // initialize must run first, because setSelectedValue normalizes against the minValue and
        // maxValue it sets; the listener is still null here, so no callback fires.
        initialize(rangeMin, rangeMax, activeColor, thumbId, thumbId);
        setSelectedValue(initValue);

        backgroundColor = a.getInteger(StyleableRes.TwoWaysRangeSeekBar_backgroundColor, DEFAULT_COLOR);

        drawTrack = isDrawTrack == 0;

        inactiveColor = a.getInteger(StyleableRes.TwoWaysRangeSeekBar_inactiveColor, Color.WHITE);

        showSteps = a.getBoolean(StyleableRes.TwoWaysRangeSeekBar_showSteps, false);
        fixedStepRadius = a.getBoolean(StyleableRes.TwoWaysRangeSeekBar_fixedStepRadius, false);
        uniformStepColor = a.getBoolean(StyleableRes.TwoWaysRangeSeekBar_uniformStepColor, true);

        // The range bitmap is needed only when no track is drawn; its half sizes drive scaling in
        // drawHorizontalBitmap and drawVerticalBitmap.
        if (!drawTrack) {
            int bitmapFile = a.getResourceId(StyleableRes.TwoWaysRangeSeekBar_rangeBitmap, 0);
            rangeBitmap = decodeResource(getResources(), bitmapFile);
            bitmapHalfWidth = rangeBitmap.getWidth() * 0.5f;
            bitmapHalfHeight = rangeBitmap.getHeight() * 0.5f;
        }

        a.recycle();
    }

    /**
     * Cached transform for the range bitmap; null forces a rebuild, and onSizeChanged and
     * setHorizontal reset it.
     */
    public Matrix bitmapMatrix;

    /**
     * This is called when we want to know orientation of custom seek bar
     *
     * @param onX
     * @param onY
     * @return : Orientation
     */
    public final Orientation detectOrientation(float onX, float onY) {
        // Only the axis of the current orientation is tested: x against the horizontal thumb
        // position, or y against the vertical one.
        boolean onHorizontalThumb = HORIZONTIAL.equals(orientation) && isOnHorizontalThumb(onX, normalizedValue);
        boolean onVerticalThumb = VERTICAL.equals(orientation) && isOnVerticalThumb(onY, normalizedValue);

        // This local shadows the orientation field; the field was already read above, and the
        // local stays null when the touch misses the thumb.
        Orientation orientation = null;

        if (onHorizontalThumb) {
            orientation = HORIZONTIAL;
        } else if (onVerticalThumb) {
            orientation = VERTICAL;
        }

        // A null result makes onTouchEvent pass the event to View's default handling instead of
        // starting a drag.
        return orientation;
    }

    /**
     * Snaps to the nearest step when steps exist: it finds the stepPoints entry closest in x to
     * the thumb, turns its index into a value, and moves the thumb there. Only horizontal points
     * are compared, and the list is empty until onDraw has built it, in which case the plain value
     * is returned.
     */
    private int getStepSelectedValue() {
        if (stepCount == 0) {
            return normalizedToValue(normalizedValue);
        } else {
            int min = Integer.MAX_VALUE;
            // Index of the nearest step point; it stays -1 if no point was compared.
            int flag = -1;
            for (int i = 0; i < stepPoints.size(); i++) {
                if (HORIZONTIAL.equals(orientation)) {
                    if (min > Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x)) {
                        min = (int) Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x);
                        flag = i;
                    }
                }
            }
            if (flag != -1 && min != Integer.MAX_VALUE) {
                // The value is the step's fraction of the range width; with stepCount 5, range
                // 0..100 and nearest index 2, it is 0.25 * 2 * 100 = 50.
                int selectValue = (int) ((1.0 / (stepCount - 1)) * flag * Math.abs(maxValue - minValue));
                // Moves the thumb onto the chosen step, without a listener call, and requests a
                // redraw.
                normalizedValue = stepToNormalized(selectValue);
                invalidate();
                return selectValue;
            }
            return normalizedToValue(normalizedValue);
        }
    }

    // Set the normalized value (between <0..1>) for active button
    private void setNormalizedValue(double value) {
        // Always notifies the listener; trackTouchEvent calls setNormalizedValueAndNotify directly
        // with notify false instead.
        setNormalizedValueAndNotify(value, true);
    }

    //Disallows the parent to intercept touch events
    public final void disallowParentIntercept() {
        // A detached view has no parent to ask, so the call is skipped.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Stretches rangeBitmap across the view width and centres it vertically; onDraw uses it only
     * when drawTrack is false and the bar is horizontal.
     */
    public final void drawHorizontalBitmap(Canvas canvas) {
        canvas.save();
        // The matrix is computed from the view size and reused until the size or orientation
        // changes. The same field is used by drawVerticalBitmap. Width 400 and thumbHalfWidth
        // 20 give leftPadding 5. A 100 px bitmap (half width 50) is then scaled by (400 - 10) *
        // 0.5 / 50 = 3.9, i.e. to 390 px.
        if (bitmapMatrix == null) {
            float topPadding = getHeight() * 0.5f - bitmapHalfHeight;
            float leftPadding = thumbHalfWidth * 0.25f;
            float bitmapScaleX = (getWidth() - leftPadding * 2) * 0.5f;
            bitmapScaleX /= bitmapHalfWidth;
            bitmapMatrix = new Matrix();
            bitmapMatrix.setTranslate(leftPadding, topPadding);
            // preScale applies the scale in bitmap space before the translation, so only the width
            // is stretched and the offsets stay in view pixels.
            bitmapMatrix.preScale(bitmapScaleX, 1f);
        }
        canvas.drawBitmap(rangeBitmap, bitmapMatrix, paint);
        canvas.restore();
    }

    /**
     * Centres the chosen thumb bitmap on screenCoord horizontally and on the view's vertical
     * midline.
     */
    public final void drawHorizontalThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(pressed ? thumbBitmapRight : thumbBitmapLeft,
                screenCoord - thumbHalfWidth, getHeight() * 0.5f - thumbHalfHeight, paint);
        canvas.restore();
    }

    /**
     * Mirror of drawHorizontalBitmap on the y axis: height 400 and thumbHalfHeight 20 give
     * topPadding 5, and a bitmap with half height 50 is scaled by 390 * 0.5 / 50 = 3.9.
     */
    public final void drawVerticalBitmap(Canvas canvas) {
        canvas.save();
        if (bitmapMatrix == null) {
            float leftPadding = getWidth() * 0.5f - bitmapHalfWidth;
            float topPadding = thumbHalfHeight * 0.25f;
            float bitmapScaleY = (getHeight() - topPadding * 2) * 0.5f;
            bitmapScaleY /= bitmapHalfHeight;
            bitmapMatrix = new Matrix();
            bitmapMatrix.setTranslate(leftPadding, topPadding);
            bitmapMatrix.preScale(1f, bitmapScaleY);
        }
        canvas.drawBitmap(rangeBitmap, bitmapMatrix, paint);
        canvas.restore();
    }

    /**
     * Centres the thumb on screenCoord vertically and on the view's horizontal midline.
     */
    public final void drawVerticalThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(pressed ? thumbBitmapRight : thumbBitmapLeft,
                getWidth() * 0.5f - thumbHalfWidth, (screenCoord - thumbHalfHeight), paint);
        canvas.restore();
    }

    /**
     * Sets the range, loads both thumb bitmaps, derives the thumb sizes and the padding, and reads
     * the touch slop. The constructor and setMax call it, and later conversions and drawing depend
     * on the values it sets.
     */
    public final void initialize(int minValue, int maxValue,
                            int progressColor,
                            int leftThumbId,
                            int rightThumbId) {

        this.absoluteMinValue = minValue;
        this.absoluteMaxValue = maxValue;

        // Double copies keep the normalizing divisions in floating point.
        this.minValue = minValue * 1.0;
        this.maxValue = maxValue * 1.0;

        activeColor = progressColor;
        // The ids must name bitmap resources that BitmapFactory can decode, because the width is
        // read on the next lines.
        thumbBitmapLeft = decodeResource(getResources(), leftThumbId);
        thumbBitmapRight = decodeResource(getResources(), rightThumbId);

        thumbWidth = thumbBitmapLeft.getWidth();
        thumbHalfWidth = thumbWidth * 0.5f;
        thumbHalfHeight = thumbBitmapLeft.getHeight() * 0.5f;

        // Bars are at least 2 px thick, so an unset or zero dimension still draws a visible track.
        if (barHeight < 2) {
            barHeight = 2;
        }
        if (barWidth < 2) {
            barWidth = 2;
        }
        // Half a thumb is reserved at each end so a thumb centred on value 0 or 1 stays inside the
        // view: width 400 with a 40 px thumb leaves 360 px of travel from x 20 to 380. The same
        // padding is used on the y axis.
        padding = thumbHalfWidth;

        setFocusable(true);
        setFocusableInTouchMode(true);

        initTouchSlop();

        paint.setStyle(FILL);
        paint.setAntiAlias(true);
    }

    public int getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public int getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the value of progress.
     *
     * @return int
     */
    public int getProgress() {
        // Alias of getSelectedValue.
        return getSelectedValue();
    }

    /**
     * Returns the primary value selected.
     *
     * @return int
     */
    public int getSelectedValue() {
        // Cast truncation rounds toward zero: range 0..100 at 0.337 gives 33, and range -50..50 at
        // 0.337 gives -16.
        return normalizedToValue(normalizedValue);
    }

    /**
     * Reads the system touch slop.
     */
    public final void initTouchSlop() {
        // Scaled for screen density; ACTION_MOVE uses it to decide when an untracked gesture
        // becomes a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Tells if user press on the thumb horizontally
     *
     * @param touchX : user press point x
     * @return boolean: true if user press the thumb
     */
    public final boolean isOnHorizontalThumb(float touchX, double NormalizedButtonValue) {
        // A hit is any x within half a thumb width of the thumb centre: with centre 200 and
        // thumbHalfWidth 20, x from 180 to 220 counts.
        float pressedThumbScreenCoord = normalizedToX(NormalizedButtonValue);
        return Math.abs(touchX - pressedThumbScreenCoord) <= thumbHalfWidth;
    }

    /**
     * Tells if user press on the thumb vertically
     *
     * @param touchY : user press point y
     * @return boolean: true if user press the thumb
     */
    public final boolean isOnVerticalThumb(float touchY, double NormalizedButtonValue) {
        // The vertical test uses half the thumb height as the tolerance.
        float pressedThumbScreenCoord = normalizedToY(NormalizedButtonValue);
        return Math.abs(touchY - pressedThumbScreenCoord) <= thumbHalfHeight;
    }

    /*
    * Calculate how match signal is shifted from
    * beginning of line, we use value between <0..1> to calculate
    * the thumb position
    * */
    public final float normalizedToX(double value) {
        // Width 400, padding 20 and value 0.5 give 20 + 0.5 * 360 = 200; values outside 0..1 map
        // beyond the padded track.
        return (float) (padding + value * (getWidth() - 2 * padding));
    }

    public final float normalizedToY(double value) {
        // Uses the same padding, derived from the thumb width, on the y axis.
        return (float) (padding + value * (getHeight() - 2 * padding));
    }

    public final int normalizedToValue(double value) {
        // The range can be inverted (see setMax), in which case 0 maps to minValue and 1 to the
        // smaller maxValue.
        return (int) (minValue + value * (maxValue - minValue));
    }

    /**
     * When the active pointer lifts, tracking moves to the other of the first two pointers and the
     * touch-down position is reset to that pointer's coordinates.
     */
    public final void onPointerUp(MotionEvent event) {
        // Extracts the index of the pointer that changed from the packed action bits.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex;
            if (pointerIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }
            touchDownX = event.getX(newPointerIndex);
            touchDownY = event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * This is called when user start drag
     */
    public void onStartTrackingTouch() {
        // Sets the tracking flag before notifying, so ACTION_MOVE starts following the pointer
        // from the next event.
        isTracking = true;
        if (listener != null) {
            listener.onStartTrackingTouch(this, getSelectedValue());
        }
    }

    /**
     * Drawing order sets the layering: track or bitmap first, then selected segment, zero ring,
     * step dots, and the thumb last so it stays on top.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {

        if (drawTrack) {
            if (HORIZONTIAL.equals(orientation)) {
                LogUtils.debug(TAG, "HORIZONTIAL");
                // The track runs between the padding insets and is centred across the other axis
                // with the bar's thickness.
                trackRect.set(padding, (getHeight() - barHeight) * 0.5f, getWidth() - padding, (getHeight() + barHeight) * 0.5f);
            } else {
                LogUtils.debug(TAG, "VERTICAL");
                trackRect.set((getWidth() - barWidth) * 0.5f, padding, (getWidth() + barWidth) * 0.5f, getHeight() - padding);
            }

            paint.setColor(backgroundColor);
            // A corner radius of half the bar height gives rounded ends; the vertical track uses
            // barHeight here too.
            canvas.drawRoundRect(trackRect, barHeight / 2, barHeight / 2, paint);

            //возможно лучше вынести отдельно selectedRect
            selectedRect = new RectF(trackRect);

            if (HORIZONTIAL.equals(orientation)) {
                // The segment spans from value 0 to the thumb, whichever is further left. With
                // range -50..50, zero sits at normalized 0.5, and a thumb at 0.2 takes the else
                // branch, so the segment runs from the thumb to the centre.
                if (normalizedToX(valueToNormalized(0)) < normalizedToX(normalizedValue)) {
                    LogUtils.verbose("View", "thumb: right");
                    selectedRect.left = normalizedToX(valueToNormalized(0));
                    selectedRect.right = normalizedToX(normalizedValue);
                } else {
                    LogUtils.verbose("View", "thumb: left");
                    selectedRect.right = normalizedToX(valueToNormalized(0));
                    selectedRect.left = normalizedToX(normalizedValue);
                }
            } else {
                // y grows downward, so the branch is chosen by which of zero and the thumb lies
                // lower on screen.
                if (normalizedToY(valueToNormalized(0)) > normalizedToY(normalizedValue)) {
                    LogUtils.verbose("View", "thumb: right");
                    selectedRect.bottom = normalizedToY(valueToNormalized(0));
                    selectedRect.top = normalizedToY(normalizedValue);
                } else {
                    LogUtils.verbose("View", "thumb: left");
                    selectedRect.top = normalizedToY(valueToNormalized(0));
                    selectedRect.bottom = normalizedToY(normalizedValue);
                }
            }

            paint.setColor(activeColor);
            canvas.drawRoundRect(selectedRect, barHeight / 2, barHeight / 2, paint);

            if (showSteps) {
                float normalX = 0.5f * getWidth();
                float normalY = getHeight() * 0.5f;
                if (HORIZONTIAL.equals(orientation)) {
                    // Places the ring at value 0; trackRect.width() equals getWidth() - 2 *
                    // padding, so this matches normalizedToX.
                    normalX = (float) (padding + stepToNormalized(0) * trackRect.width());
                } else {
                    normalY = (float) (padding + stepToNormalized(0) * trackRect.height());
                }
                // The outer circle of radius 3 × stepRadius in activeColor, covered by an inner
                // circle 2 × stepRadius across in inactiveColor, forms a ring.
                final float radius = stepRadius * 3;
                paint.setColor(activeColor);
                canvas.drawCircle(normalX, normalY, radius, paint);
                paint.setColor(inactiveColor);
                canvas.drawCircle(normalX, normalY, radius - stepRadius, paint);
            }
        } else {
            if (HORIZONTIAL.equals(orientation)) {
                drawHorizontalBitmap(canvas);
            } else {
                drawVerticalBitmap(canvas);
            }
        }

        //init all step points
        if (stepCount > 0) {
            // Points are built once, on the first draw with steps, and the list is not cleared
            // here, so they keep the geometry of that first draw.
            if (stepPoints.isEmpty()) {
                // Only the horizontal layout fills the list, so a vertical bar shows no step dots.
                if (HORIZONTIAL.equals(orientation)) {
                    trackRect.set(padding, (getHeight() - barHeight) * 0.5f, getWidth() - padding, (getHeight() + barHeight) * 0.5f);
                    Point point = new Point();
                    point.x = (int) (getWidth() * 0.5f);
                    point.y = (int) (getHeight() * 0.5f);
                    if (HORIZONTIAL.equals(orientation)) {
                        point.x = (int) (padding + stepToNormalized(0) * trackRect.width());
                    } else {
                        point.y = (int) (padding + stepToNormalized(0) * trackRect.height());
                    }

                    // Even spacing truncated to whole pixels: a 360 px track with stepCount 5
                    // gives 90 px between dots.
                    int step = (int) (1.0 / (stepCount - 1) * trackRect.width());
                    for (int i = 0; i < stepCount; i++) {
                        Point stepPoint = new Point(point);
                        stepPoint.x += step * i;
                        stepPoints.add(stepPoint);
                    }
                }
            }

            // The dot radius starts at 3 × stepRadius and, unless fixedStepRadius, grows by
            // stepRadius per dot: stepRadius 2 gives 6, 8, 10 and so on.
            float stepW = stepRadius * 3;
            if (HORIZONTIAL.equals(orientation)) {
                for (Point point : stepPoints) {
                    if (uniformStepColor) {
                        paint.setColor(activeColor);
                    } else {
                        // Only dots strictly to the right of the thumb centre take inactiveColor.
                        if (point.x > normalizedToX(normalizedValue)) {
                            paint.setColor(inactiveColor);
                        } else {
                            paint.setColor(activeColor);
                        }
                    }
                    canvas.drawCircle(point.x, point.y, stepW, paint);
                    if (!fixedStepRadius) {
                        stepW += stepRadius * 1.0f;
                    }

                }
            }

        }

        // Bitmaps are drawn with this paint's alpha; an opaque colour keeps the thumb from
        // inheriting a transparent activeColor.
        paint.setColor(Color.argb(0xFF, 0, 0, 0));

        if (HORIZONTIAL.equals(orientation)) {
            // pressed is always true here, so thumbBitmapRight is drawn.
            drawHorizontalThumb(normalizedToX(normalizedValue), true, canvas);

        } else {
            drawVerticalThumb(normalizedToY(normalizedValue), true, canvas);
        }

        LogUtils.verbose("View", "thumb: " + normalizedToValue(normalizedValue));
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int width;
        if (HORIZONTIAL.equals(orientation)) {
            // The cross-axis size is the thumb bitmap size, capped by any limit: a 48 px thumb
            // gives 30 under AT_MOST 30, 48 under UNSPECIFIED, and also 48 under EXACTLY 100.
            height = thumbBitmapLeft.getHeight();

            // Get measure mode
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // Check if it is limited
            if (heightMode != MeasureSpec.UNSPECIFIED) {
                // Get measure size
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                height = Math.min(height, heightSize);
            }

            // The long axis takes the size the parent offers, or the suggested minimum when
            // unspecified.
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        } else {
            width = thumbBitmapLeft.getWidth();

            // Get measure mode
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // Check if it is limited
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                // Get measure size
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);

                width = Math.min(width, widthSize);
            }

            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having been produced by onSaveInstanceState below.
        Bundle bundle = (Bundle) state;

        Parcelable superState = bundle.getParcelable(INSTANCE_STATE_SUPER);

        super.onRestoreInstanceState(superState);

        // Only the normalized position is restored; there is no listener call and no redraw
        // request here.
        normalizedValue = bundle.getDouble(INSTANCE_STATE_VALUE);

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // The framework's own state is nested under its own key so it can be handed back to super
        // on restore.
        bundle.putParcelable(INSTANCE_STATE_SUPER, super.onSaveInstanceState());

        bundle.putDouble(INSTANCE_STATE_VALUE, normalizedValue);

        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached bitmap transform depends on the view size, so it is dropped and rebuilt on
        // the next draw.
        bitmapMatrix = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false lets a disabled bar ignore the whole gesture.
        if (!isEnabled()) {
            return false;
        }

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN carries a single pointer, so this picks index 0's id.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                int j = event.findPointerIndex(activePointerId);
                touchDownX = event.getX(j);
                touchDownY = event.getY(j);

                Orientation result = detectOrientation(touchDownX, touchDownY);

                if (result == null) {
                    // Touches off the thumb get View's default handling and do not start a drag.
                    return super.onTouchEvent(event);
                }

                // Tracking is started before the position update, so the listener sees the start
                // value first.
                setPressed(true);
                invalidate();
                onStartTrackingTouch();
                trackTouchEvent(event);
                // Stops an enclosing scroll container from taking the gesture mid-drag.
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (orientation != null) {
                    // Once tracking, each move repositions the thumb; otherwise a drag starts only
                    // after the pointer travels more than touchSlop, measured on x even for a
                    // vertical bar.
                    if (isTracking) {
                        trackTouchEvent(event);
                    } else {
                        final int pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);

                        if (Math.abs(x - touchDownX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            onStartTrackingTouch();
                            trackTouchEvent(event);
                            disallowParentIntercept();
                        }
                    }
                    // Move-time notifications carry isFromUser true and fire on every move when
                    // enabled, even before the slop is passed.
                    if (notifyWhileDragging && listener != null) {
                        listener.onValueChanged(this, getSelectedValue(), true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // An untracked release still runs start, position and stop, so a tap yields both
                // tracking callbacks and moves the thumb.
                if (isTracking) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new pointer takes over tracking; only its x is stored as the touch-down point.
                int index = event.getActionIndex();
                touchDownX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends tracking without moving the thumb.
                if (isTracking) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every handled case claims the event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * This is called when user stop drag
     */
    public void onStopTrackingTouch() {
        // Clears the flag before notifying, so the listener sees the drag as finished.
        isTracking = false;
        if (listener != null) {
            listener.onStopTrackingTouch(this, getSelectedValue());
        }
    }


    /**
     * Convert any touch event to value between <0,1>
     *
     * @param screenCoord : touch value
     * @return converter
     */
    public final double xToNormalized(float screenCoord) {
        double donor = 0d;
        // Returns 0 when the view has no travel room, for example width 0 before layout. Width 400
        // and padding 20 map touch x 110 to 90 / 360 = 0.25, and x 5 clamps to 0.
        if (getWidth() > 2 * padding) {
            donor = Math.min(1d, Math.max(0d, (screenCoord - padding) / (getWidth() - 2 * padding)));
        }

        return donor;
    }

    public final double yToNormalized(float screenCoord) {
        double donor = 0d;
        // Same mapping on the y axis, with the same padding and clamping.
        if (getHeight() > 2 * padding) {
            donor = Math.min(1d, Math.max(0d, (screenCoord - padding) / (getHeight() - 2 * padding)));
        }

        return donor;
    }


    /**
     * This method set normalized value and if requested
     * notifies the listener
     */
    public final void setNormalizedValueAndNotify(double value, boolean notify) {

        // Clamping keeps the thumb on the track whatever value comes in: 1.5 becomes 1 and -0.2
        // becomes 0.
        normalizedValue = Math.max(0d, Math.min(1d, value));

        invalidate();

        // Calls made from here report isFromUser false.
        if (listener != null && notify) {
            listener.onValueChanged(this, getSelectedValue(), false);
        }
    }

    /**
     * Sets the orientation: true for horizontal, false for vertical.
     *
     * @param isHorizontal boolean value
     */
    public void setHorizontal(boolean isHorizontal) {
        if (isHorizontal) {
            orientation = HORIZONTIAL;
        } else {
            orientation = VERTICAL;
        }
        // The cached transform is axis-specific, so it is rebuilt on the next draw.
        bitmapMatrix = null;
    }

    /**
     * Set max range value; horizontally the range is 0..max, vertically max..0
     *
     * @param max : that max value
     */
    public void setMax(int max) {
        // Horizontal bars get 0..max; vertical bars get max..0, so the top of the bar (normalized
        // 0) means max: with max 10, normalized 0 gives 10 and 1 gives 0.
        if (HORIZONTIAL.equals(orientation)) {
            absoluteMaxValue = max;
            absoluteMinValue = 0;
        } else {
            absoluteMaxValue = 0;
            absoluteMinValue = max;
        }
        // Both thumbs are reloaded from the default drawable, replacing any thumb set by
        // attributes. normalizedValue is kept, so the int value shifts to the new range.
        initialize(absoluteMinValue, absoluteMaxValue, activeColor, DrawableRes.thumb_default, DrawableRes.thumb_default);
    }

    /**
     * If true, the listener is notified about value changes while dragging
     *
     * @param flag
     */
    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    /**
     * Observer fpr notiffy when
     * value is changed
     */
    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener listener) {

        // Replaces any earlier listener; null turns notifications off.
        this.listener = listener;
    }

    /**
     * Sets the progress value
     *
     * @param value
     */
    public void setProgress(int value) {
        // Alias of setSelectedValue.
        setSelectedValue(value);
    }

    public void setSeekValue(double value) {
        // Takes a value in range units and notifies the listener.
        setNormalizedValue(valueToNormalized(value));
    }

    /**
     * Set value as primary value.
     *
     * @param value
     */
    public void setSelectedValue(int value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid divide zero
        if (0 == maxValue - minValue) {
            setNormalizedValue(0);
        } else {
            // Out-of-range values are clamped later: range 0..100 and value 150 give 1.5, which is
            // stored as 1.
            setNormalizedValue(stepToNormalized(value));
        }
    }

    public final void trackTouchEvent(MotionEvent event) {
        // Coordinates come from the active pointer, not necessarily the one that triggered the
        // event.
        int pointerIndex = event.findPointerIndex(activePointerId);
        double mlocationNormalize;
        if (HORIZONTIAL.equals(orientation)) {
            mlocationNormalize = xToNormalized(event.getX(pointerIndex));
        } else {
            mlocationNormalize = yToNormalized(event.getY(pointerIndex));
        }

        // No notification here; ACTION_MOVE sends its own with isFromUser true.
        setNormalizedValueAndNotify(mlocationNormalize, false);

    }

    // convert user input value to normalized value between 0 and 1
    public final double valueToNormalized(double value) {
        if (0 != maxValue - minValue) {
            // Not clamped: range -50..50 maps 0 to 0.5, while range 10..100 maps 0 to about -0.11,
            // which puts onDraw's zero position outside the track.
            return (value - minValue) / (maxValue - minValue);
        } else {
            // prevent division by zero, simply return 0.
            return 0;
        }
    }

    // convert user input value to normalized value between 0 and 1
    public final double stepToNormalized(int step) {
        if (0 != maxValue - minValue) {
            // The int counterpart of valueToNormalized with the same formula; range 0..100 maps
            // step 25 to 0.25.
            return (step * 1.0 - minValue) / (maxValue - minValue);
        } else {
            // prevent division by zero, simply return 0.
            return 0;
        }
    }

    /**
     * Listener.
     */
    public interface OnRangeSeekBarChangeListener {

        /**
         * isFromUser is true only for notifications sent during ACTION_MOVE; programmatic changes
         * and taps report false.
         */
        void onValueChanged(TwoWaysRangeSeekBar bar, int value, boolean isFromUser);

        /**
         * Carries the int value at the moment tracking begins.
         */
        void onStartTrackingTouch(TwoWaysRangeSeekBar bar, int value);

        /**
         * Carries the final int value when tracking ends, either on release or on cancel.
         */
        void onStopTrackingTouch(TwoWaysRangeSeekBar bar, int value);
    }
}
