/*
 * Draws a seek bar with a single thumb that selects an integer between absoluteMin and
 * absoluteMax, and fills the track from the position of value 0 to the thumb, so the fill can
 * extend to either side of zero. The position is held as normalizedValue, a fraction from 0 to 1:
 * valueToX and valueToY map it to pixels inside a padding of half a thumb width, and
 * normalizedToValue and intToNormalized convert it to and from the integer range. Touch handling
 * turns the active pointer's coordinate back into a fraction, stores it through
 * updateNormalizedValue and redraws, and the listener gets start, progress and stop callbacks. The
 * track is either painted as shapes or drawn from a bitmap through a cached matrix, and optional
 * step markers are computed on the first draw that needs them.
 */
package com.torvavel.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import app.core.FilterStyleable;
import app.core.Logger;

@SuppressWarnings("UnusedDeclaration")
public class TwoWaysRangeSeekBar extends View {
    public static final int DEFAULT_TRACK_COLOR = Color.argb(255, 51, 181, 229);
    public final Paint paint;
    public Bitmap thumbBitmap;
    public Bitmap thumbPressedBitmap;
    /**
     * Set from the thumb bitmap in initRange, and also used to size the touch area and the
     * padding.
     */
    public float thumbWidth;
    public float thumbHalfWidth;
    public float thumbHalfHeight;
    /**
     * Equals thumbHalfWidth, so at fraction 0 or 1 the thumb's centre sits half a thumb inside the
     * edge and the whole bitmap stays visible.
     */
    public float padding;
    /**
     * barHeight and barWidth come from the same dimension attribute, and initRange raises each of
     * them to at least 2.
     */
    public float barHeight;
    public float barWidth;
    public int absoluteMin;
    public int absoluteMax;
    public double normalizedValue; //默认初始位置
    /**
     * Double copies of absoluteMin and absoluteMax; all fraction and value conversions use these
     * rather than the ints.
     */
    public double minValue;
    public double maxValue;
    public int trackColor;
    /**
     * Stays 255 until a touch assigns a real pointer id.
     */
    public int activePointerId;
    /**
     * Fill colour for the selected span (when no gradient applies), for the zero circle, and for
     * the outer ring of each step marker at or before the thumb.
     */
    public int inactiveColor;
    /**
     * White counts as unset: the selected span gets a gradient only when neither gradient colour
     * is white.
     */
    public int gradientStartColor;
    public int gradientEndColor;
    public boolean useDrawnTrack;
    public Bitmap trackBitmap;
    public Orientation orientation;
    /**
     * Cached transform for the track bitmap; setting it to null forces the draw methods to rebuild
     * it for the current size and orientation.
     */
    public Matrix bitmapMatrix;
    public float bitmapHalfWidth;
    public float bitmapHalfHeight;
    /**
     * Both rectangles are reused on every draw to avoid allocating during onDraw.
     */
    public RectF barRect;
    public RectF selectedRect;

    public boolean notifyWhileDragging;
    public OnRangeSeekBarChangeListener listener;
    public float lastTouchX;
    public float lastTouchY;
    public boolean dragging;
    public int stepCount;
    /**
     * Marker centres, built once in onDraw while the list is empty and not recomputed after that.
     */
    public ArrayList<Point> stepPoints;
    /**
     * step point's inner circle color
     */
    public int stepInnerColor;
    /**
     * show default cycle
     */
    public boolean showThumbCircle;

    /**
     * Fills defaults, then reads the styled attributes by index, so the calls below must stay
     * after the defaults they may override.
     */
    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        useDrawnTrack = true;
        barRect = new RectF();
        selectedRect = new RectF();
        normalizedValue = 0.5;
        notifyWhileDragging = true;
        orientation = Orientation.HORIZONTIAL;
        activePointerId = 255;
        stepPoints = new ArrayList<Point>();
        gradientStartColor = Color.WHITE;
        gradientEndColor = Color.WHITE;

        TypedArray a = context.obtainStyledAttributes(attrs, FilterStyleable.TwoRangeSeekBar);
        int absMin = a.getInt(7, 0);
        int absMax = a.getInt(11, 0);
        // When both of the first pair of range attributes are 0, the second pair is used instead,
        // with a default maximum of 100.
        if (absMin == 0 && absMax == 0) {
            absMin = a.getInt(18, 0);
            absMax = a.getInt(3, 100);
        }

        int thumbResId = a.getResourceId(16,
                com.smoother.slimming.eyelid.autobeauty.R.drawable.icon_seekbar_thumb_normal);
        inactiveColor = a.getColor(8, Color.argb(0, 0, 0, 0));
        if (a.hasValue(13)) {
            gradientStartColor = a.getColor(13, Color.WHITE);
        }
        if (a.hasValue(6)) {
            gradientEndColor = a.getColor(6, Color.WHITE);
        }
        barHeight = barWidth = a.getDimension(9, 0F);

        stepCount = a.getInteger(15, 0);

        int curValue = a.getInt(5, 0);
        boolean isHorizontial = a.getInt(10, 0) == 0;
        setHorizontal(isHorizontial);
        int drawnMode = a.getInteger(0, 0);
        // Must run before setSelectedValue, because intToNormalized needs minValue and maxValue;
        // the same resource is passed for both the normal and the pressed thumb.
        initRange(absMin, absMax, inactiveColor, thumbResId, thumbResId);
        setSelectedValue(curValue);
        this.trackColor = a.getInteger(1, DEFAULT_TRACK_COLOR);
        // Drawing mode 0 selects shape drawing; any other value loads a track bitmap from the
        // resource attribute below.
        this.useDrawnTrack = (drawnMode == 0);

        this.stepInnerColor = a.getInteger(17, Color.WHITE);
        this.showThumbCircle = a.getBoolean(14, false);

        if (!useDrawnTrack) {
            int resId = a.getResourceId(2, 0);
            trackBitmap = BitmapFactory.decodeResource(getResources(), resId);
            // These half sizes feed the scale and offset calculations in drawHorizontalBitmap and
            // drawVerticalBitmap.
            bitmapHalfWidth = trackBitmap.getWidth() * 0.5F;
            bitmapHalfHeight = trackBitmap.getHeight() * 0.5F;
        }
        a.recycle();
    }

    /**
     * Stops a scrolling parent from taking over the gesture once a drag has begun.
     */
    public final void requestParentDisallowIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public final void drawHorizontalBitmap(Canvas canvas) {
        canvas.save();
        // The matrix is reused until the size or orientation changes.
        if (bitmapMatrix == null) {
            // The bitmap is centred vertically and stretched horizontally over the width minus a
            // margin of a quarter thumb half-width on each side; with width 400, thumbHalfWidth 20
            // and bitmapHalfWidth 100, x = 5 and scale = (400 - 10) * 0.5 / 100 = 1.95.
            float y = getHeight() * 0.5F - bitmapHalfHeight;
            float x = thumbHalfWidth * 0.25F;
            float scale = (getWidth() - 2 * x) * 0.5F / bitmapHalfWidth;
            bitmapMatrix = new Matrix();
            bitmapMatrix.setScale(scale, 1);
            bitmapMatrix.postTranslate(x, y);
        }
        canvas.drawBitmap(trackBitmap, bitmapMatrix, paint);
        canvas.restore();
    }

    public final void drawHorizontalThumb(float x, boolean pressed, Canvas canvas) {
        canvas.save();
        Bitmap buttonToDraw = pressed ? thumbPressedBitmap : thumbBitmap;
        // The bitmap's top-left corner is offset by half the thumb size, so x and the view's
        // vertical middle mark the thumb's centre.
        canvas.drawBitmap(buttonToDraw, x - thumbHalfWidth, getHeight() * 0.5F - thumbHalfHeight, paint);
        canvas.restore();
    }

    public final void drawVerticalBitmap(Canvas canvas) {
        canvas.save();
        if (bitmapMatrix == null) {
            // Same layout as drawHorizontalBitmap with the axes swapped: centred horizontally,
            // stretched vertically, with a margin of a quarter thumb half-height.
            float x = getWidth() * 0.5F - bitmapHalfWidth;
            float y = thumbHalfHeight * 0.25F;
            float scale = (getHeight() - 2 * y) * 0.5F / bitmapHalfHeight;
            bitmapMatrix = new Matrix();
            bitmapMatrix.setScale(1, scale);
            bitmapMatrix.postTranslate(x, y);
        }
        canvas.drawBitmap(trackBitmap, bitmapMatrix, paint);
        canvas.restore();
    }

    public final void drawVerticalThumb(float y, boolean pressed, Canvas canvas) {
        canvas.save();
        Bitmap buttonToDraw = pressed ? thumbPressedBitmap : thumbBitmap;
        canvas.drawBitmap(buttonToDraw, getWidth() * 0.5F - thumbHalfWidth, y - thumbHalfHeight, paint);
        canvas.restore();
    }

    /**
     * Only the axis of the current orientation is checked. Null means the touch was away from the
     * thumb.
     */
    public final Orientation getTouchedOrientation(float x, float y) {
        Orientation currentTouched = null;
        boolean curXHit = Orientation.HORIZONTIAL.equals(orientation) && isHorizontalThumbHit(x, normalizedValue);
        boolean curYHit = Orientation.VERTICAL.equals(orientation) && isVerticalThumbHit(y, normalizedValue);
        if (curXHit) {
            currentTouched = Orientation.HORIZONTIAL;
        } else if (curYHit) {
            currentTouched = Orientation.VERTICAL;
        }
        return currentTouched;
    }

    /**
     * Resets the range, reloads both thumb bitmaps and derives every size that depends on the
     * thumb, so setMax calls it again after changing the bounds.
     */
    public final void initRange(int min, int max, int trackColor, int thumbResId, int thumbPressedResId) {
        this.absoluteMin = min;
        this.absoluteMax = max;
        this.minValue = min * 1.0;
        this.maxValue = max * 1.0;
        this.inactiveColor = trackColor;
        thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), thumbPressedResId);
        thumbWidth = thumbBitmap.getWidth();
        thumbHalfWidth = thumbWidth * 0.5F;
        thumbHalfHeight = thumbBitmap.getHeight() * 0.5F;
        // The hit zone reaches two thumb widths to each side of the thumb centre, or four
        // half-heights vertically; a 40 px thumb accepts touches within 80 px horizontally.
        thumbTouchWidth = thumbWidth * 2;
        thumbTouchHeight = thumbHalfHeight * 4;
        barHeight = barHeight < 2 ? 2 : barHeight;
        barWidth = barWidth < 2 ? 2 : barWidth;
        padding = thumbHalfWidth;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
        // 初始化画笔
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public int getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public int getAbsoluteMinValue() {
        return absoluteMin;
    }

    /**
     * Truncates toward zero through normalizedToValue, so a fraction that lands between two
     * integers reports the smaller magnitude.
     */
    public int getProgress() {
        return getSelectedValue();
    }

    public int getSelectedValue() {
        return normalizedToValue(normalizedValue);
    }

    /**
     * 灵敏度
     */
    public int touchSlop;

    public final void initTouchSlop() {
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public float thumbTouchWidth;
    public float thumbTouchHeight;

    public final boolean isHorizontalThumbHit(float xPos, double normalized) {
        return Math.abs(xPos - valueToX(normalized)) <= thumbTouchWidth;
    }

    public final boolean isVerticalThumbHit(float yPos, double normalized) {
        return Math.abs(yPos - valueToY(normalized)) <= thumbTouchHeight;
    }


    /**
     * Example: width 300, padding 20 and fraction 0.5 give 20 + 0.5 * 260 = 150, the centre of the
     * view.
     */
    public final float valueToX(double normalized) {
        return (float) (padding + normalized * (getWidth() - padding * 2));
    }

    /**
     * Snaps the thumb to the nearest step marker by horizontal distance and returns that step's
     * value; with stepCount 0 it just reports the current value.
     */
    private int getStepSelectedValue() {
        if (stepCount == 0) {
            return normalizedToValue(normalizedValue);
        }
        int index = -1;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < stepPoints.size(); i++) {
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                if (minDistance > Math.abs(valueToX(normalizedValue) - stepPoints.get(i).x)) {
                    minDistance = (int) Math.abs(valueToX(normalizedValue) - stepPoints.get(i).x);
                    index = i;
                }
            }
        }

        if (index != -1 && minDistance != Integer.MAX_VALUE) {
            // Example: stepCount 5, range 0 to 100 and nearest index 2 give 2 * 0.25 * 100 = 50,
            // which is then stored back as the new fraction.
            int value = (int) (index * (1.0d / (stepCount - 1)) * Math.abs(maxValue - minValue));
            normalizedValue = intToNormalized(value);
            invalidate();
            return value;
        }
        return normalizedToValue(normalizedValue);
    }

    /**
     * Example: min -50, max 50 and fraction 0.25 give -50 + 0.25 * 100 = -25; the cast truncates
     * any fractional part.
     */
    public final int normalizedToValue(double normalized) {
        double v = minValue + normalized * (maxValue - minValue);
        return (int) v;
    }

    public final float valueToY(double normalized) {
        return (float) (padding + normalized * (getHeight() - padding * 2));
    }

    /**
     * When the active pointer lifts, tracking moves to the pointer at index 0, or to index 1 if
     * index 0 is the one leaving.
     */
    public final void handlePointerUp(MotionEvent e) {
        int pointerIndex = e.getActionIndex();
        if (e.getPointerId(pointerIndex) == activePointerId) {
            int newPointerId = 0;
            if (pointerIndex == newPointerId) {
                newPointerId = 1;
            }
            lastTouchX = e.getX(newPointerId);
            lastTouchY = e.getY(newPointerId);
            activePointerId = e.getPointerId(newPointerId);
        }
    }

    public void startTracking() {
        dragging = true;
        if (listener != null) {
            listener.onStartTrackingTouch2(this, getSelectedValue());
        }
    }

    /**
     * Paints the track, the selected span from value 0 to the thumb, the optional zero circle and
     * step markers, then the thumb on top, so the order of these blocks sets the stacking.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (useDrawnTrack) {
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                Logger.info("Corvel", "HORIZONTIAL");
                barRect.set(padding, (getHeight() - barHeight) * 0.5F, getWidth() - padding, (getHeight() + barHeight) * 0.5F);
            } else {
                Logger.info("Corvel", "VERTICAL");
                barRect.set((getWidth() - barWidth) * 0.5F, padding, (getWidth() + barWidth) * 0.5F, getHeight() - padding);
            }
            paint.setColor(trackColor);

            canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, paint);

            selectedRect.set(barRect);

            if (Orientation.HORIZONTIAL.equals(orientation)) {
                // Value 0 is the anchor of the fill: with range -50 to 50 it sits at fraction 0.5,
                // and the span runs right to the thumb for positive values and left to it for
                // negative ones.
                if (valueToX(valueToNormalized(0)) < valueToX(normalizedValue)) {
                    Logger.debug("View", "thumb: right");
                    selectedRect.left = valueToX(valueToNormalized(0));
                    selectedRect.right = valueToX(normalizedValue);
                } else {
                    Logger.debug("View", "thumb: left");
                    selectedRect.right = valueToX(valueToNormalized(0));
                    selectedRect.left = valueToX(normalizedValue);
                }
            } else {
                // In vertical mode larger fractions are lower on screen, so the comparison is
                // reversed to keep top above bottom.
                if (valueToY(valueToNormalized(0)) > valueToY(normalizedValue)) {
                    Logger.debug("View", "thumb: right");
                    selectedRect.bottom = valueToY(valueToNormalized(0));
                    selectedRect.top = valueToY(normalizedValue);
                } else {
                    Logger.debug("View", "thumb: left");
                    selectedRect.top = valueToY(valueToNormalized(0));
                    selectedRect.bottom = valueToY(normalizedValue);
                }

            }

            if (gradientStartColor != Color.WHITE && gradientEndColor != Color.WHITE) {
                LinearGradient mShader = new LinearGradient(
                        selectedRect.left, selectedRect.top,
                        selectedRect.right, selectedRect.bottom,
                        gradientStartColor, gradientEndColor,
                        Shader.TileMode.MIRROR);
                paint.setShader(mShader);
            } else {
                paint.setColor(inactiveColor);
            }
            canvas.drawRect(selectedRect, paint);

            // Clearing the shader keeps the gradient from leaking into the circles and thumb drawn
            // after this.
            paint.setShader(null);

            if (showThumbCircle) {
                float cx = getWidth() * 0.5F;
                float cy = getHeight() * 0.5F;
                // The ring radius is three bar heights, and the inner circle drawn on top is one
                // bar height smaller, which leaves a ring of bar-height thickness.
                float xR = barHeight * 3F;
                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    cx = (float) (intToNormalized(0) * barRect.width() + padding);
                } else {
                    cy = (float) (intToNormalized(0) * barRect.height() + padding);
                }

                paint.setColor(inactiveColor);
                canvas.drawCircle(cx, cy, xR, paint);

                paint.setColor(stepInnerColor);
                canvas.drawCircle(cx, cy, xR - barHeight, paint);
            }
        } else {
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                drawHorizontalBitmap(canvas);
            } else {
                drawVerticalBitmap(canvas);
            }
        }

        if (stepCount > 0) {
            // Markers are only built for the horizontal layout; barRect is set here too because
            // bitmap mode never fills it in the branch above.
            if (stepPoints.isEmpty()) {
                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    barRect.set(padding, (getHeight() - barHeight) * 0.5F, getWidth() - padding, (getHeight() + barHeight) * 0.5F);
                    Point basePoint = new Point();
                    basePoint.x = (int) (getWidth() * 0.5F);
                    basePoint.y = (int) (getHeight() * 0.5F);

                    if (Orientation.HORIZONTIAL.equals(orientation)) {
                        basePoint.x = (int) (intToNormalized(0) * barRect.width() + padding);
                    } else {
                        basePoint.y = (int) (intToNormalized(0) * barRect.height() + padding);
                    }

                    // Markers start at the position of value 0 and are spaced by the bar width
                    // divided by stepCount - 1; with stepCount 5 and a 400 px bar the step is 100
                    // px.
                    int step = (int) ((1.0d / (stepCount - 1)) * barRect.width());
                    for (int i = 0; i < stepCount; i++) {
                        Point point = new Point(basePoint);
                        if (Orientation.HORIZONTIAL.equals(orientation)) {
                            point.x = point.x + step * i;
                        }
                        stepPoints.add(point);
                    }
                }
            }

            float xR = barHeight * 3F;
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                for (Point point : stepPoints) {
                    // Markers beyond the thumb take trackColor, while the others take
                    // inactiveColor, so the marker colours follow the thumb's progress.
                    if (point.x > valueToX(normalizedValue)) {
                        paint.setColor(trackColor);
                    } else {
                        paint.setColor(inactiveColor);
                    }
                    canvas.drawCircle(point.x, point.y, xR, paint);

                    paint.setColor(stepInnerColor);
                    canvas.drawCircle(point.x, point.y, xR - barHeight, paint);

                    // Each later marker is drawn one bar height larger than the one before it.
                    xR = (float) (xR + barHeight * 1.0D);
                }

            }
        }

        paint.setColor(Color.argb(255, 0, 0, 0));

        if (Orientation.HORIZONTIAL.equals(orientation)) {
            // The thumb is always drawn with the pressed bitmap, whatever the touch state.
            drawHorizontalThumb(valueToX(normalizedValue), true, canvas);
        } else {
            drawVerticalThumb(valueToY(normalizedValue), true, canvas);
        }

        Logger.debug("View", "thumb: " + normalizedToValue(normalizedValue));
    }

    /**
     * The cross axis is sized to the thumb bitmap, capped by the parent's limit unless the spec is
     * UNSPECIFIED, and the main axis takes the default size from the spec.
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            height = thumbBitmap.getHeight();
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        } else {
            width = thumbBitmap.getWidth();
            if (MeasureSpec.getMode(widthMeasureSpec) != 0) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle b = (Bundle) state;
        Parcelable superState = b.getParcelable("SUPER");
        super.onRestoreInstanceState(superState);
        normalizedValue = b.getDouble("VALUE");

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("VALUE", normalizedValue);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size invalidates the cached bitmap matrix, whose scale and offset depend on the
        // view's dimensions.
        bitmapMatrix = null;
    }

    /**
     * Returns true for every event except an ACTION_DOWN that misses the thumb, which goes to the
     * default View handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        Orientation currentTouched;
        float x, y;
        int pIndex;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pIndex = event.getActionIndex();
                lastTouchX = event.getX(pIndex);
                // A second finger becomes the active pointer, so later moves follow the newest
                // finger.
                activePointerId = event.getPointerId(pIndex);
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                pIndex = event.getPointerCount() - 1;
                activePointerId = event.getPointerId(pIndex);
                x = event.getX(event.findPointerIndex(activePointerId));
                y = event.getY(event.findPointerIndex(activePointerId));
                lastTouchX = x;
                lastTouchY = y;

                // A down event away from the thumb does not start a drag.
                if ((currentTouched = getTouchedOrientation(x, y)) == null) {
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                invalidate();
                startTracking();
                updateValueFromTouch(event);
                requestParentDisallowIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (orientation == null) {
                    break;
                }

                if (dragging) {
                    updateValueFromTouch(event);
                } else if (Math.abs(event.getX(event.findPointerIndex(activePointerId)) - lastTouchX) > touchSlop) {
                    setPressed(true);
                    invalidate();
                    startTracking();
                    updateValueFromTouch(event);
                    requestParentDisallowIntercept();
                }
                // This is the only progress callback during a drag, because updateValueFromTouch
                // stores the value without notifying the listener.
                if (notifyWhileDragging && listener != null) {
                    listener.onProgressChanged2(this, getSelectedValue(), true);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateValueFromTouch(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    // A release without a drag still sends start and stop callbacks and moves the
                    // thumb to the release point, so a tap jumps to that position.
                    startTracking();
                    updateValueFromTouch(event);
                    stopTracking();
                }
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopTracking();
                    setPressed(false);
                }
                invalidate();
                break;
        }

        return true;
    }

    public void stopTracking() {
        dragging = false;
        if (listener != null) {
            listener.onStopTrackingTouch2(this, getSelectedValue());
        }
    }

    /**
     * Inverse of valueToX, clamped to 0..1; with width 300 and padding 20, x = 10 gives -10 / 260,
     * which clamps to 0, and a view no wider than the padding always gives 0.
     */
    public final double xToNormalized(float xVal) {
        float width = getWidth();
        if (width <= 2 * padding) {
            return 0;
        } else {
            double result = (xVal - padding) / (width - 2 * padding);
            return Math.min(1, Math.max(0, result));
        }
    }

    public final double yToNormalized(float yVal) {
        float height = getHeight();
        if (height <= 2 * padding) {
            return 0;
        } else {
            double result = (yVal - padding) / (height - 2 * padding);
            return Math.min(1, Math.max(0, result));
        }
    }

    /**
     * Clamps and stores the value; the listener is told only when notify is set.
     */
    public final void updateNormalizedValue(double value, boolean notify) {
        normalizedValue = Math.max(0, Math.min(1, value));
        invalidate();
        if (listener != null && notify) {
            listener.onProgressChanged2(this, getSelectedValue(), false);
        }
    }

    /**
     * Reads whichever axis matches the orientation at the active pointer's index and stores the
     * fraction without a listener callback.
     */
    public final void updateValueFromTouch(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        double normalized;
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            float xVal = event.getX(pointerIndex);
            normalized = xToNormalized(xVal);
        } else {
            float yVal = event.getY(pointerIndex);
            normalized = yToNormalized(yVal);
        }
        updateNormalizedValue(normalized, false);
    }

    /**
     * Path for programmatic changes: it notifies the listener with fromUser false.
     */
    private void setNormalizedValue(double normalized) {
        updateNormalizedValue(normalized, true);
    }

    public void setHorizontal(boolean horizontal) {
        if (horizontal) {
            orientation = Orientation.HORIZONTIAL;
        } else {
            orientation = Orientation.VERTICAL;
        }
        // Switching axes invalidates the cached bitmap matrix, which is built for a single axis.
        bitmapMatrix = null;
    }

    /**
     * Horizontal mode sets the range 0 to max, while vertical mode sets absoluteMin to max and
     * absoluteMax to 0; initRange then reloads the default thumb.
     */
    public void setMax(int max) {
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            this.absoluteMax = max;
            this.absoluteMin = 0;
        } else {
            this.absoluteMax = 0;
            this.absoluteMin = max;
        }
        initRange(absoluteMin,
                absoluteMax, inactiveColor,
                com.smoother.slimming.eyelid.autobeauty.R.drawable.icon_seekbar_thumb_normal,
                com.smoother.slimming.eyelid.autobeauty.R.drawable.icon_seekbar_thumb_normal);
    }

    /**
     * If false, the listener is not notified of progress changes while
     * dragging. Default is true
     *
     * @param flag whether to notify while dragging
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int i) {
        setSelectedValue(i);
    }

    public void setSeekValue(double d) {
        setNormalizedValue(valueToNormalized(d));
    }

    /**
     * A zero-width range would divide by zero, so it stores fraction 0; the same check also sits
     * inside intToNormalized.
     */
    public void setSelectedValue(int value) {
        if (0.0d == (maxValue - minValue)) {
            setNormalizedValue(0.0d);
        } else {
            setNormalizedValue(intToNormalized(value));
        }
    }

    /**
     * Example: range -50 to 50 and d = 0 give (0 + 50) / 100 = 0.5; the result is not clamped
     * here, and updateNormalizedValue clamps it later.
     */
    public final double valueToNormalized(double d) {
        if (0.0d == (maxValue - minValue)) {
            return 0.0d;
        }
        return (d - minValue) / (maxValue - minValue);
    }

    /**
     * Example: range 0 to 100 and i = 30 give 0.3; onDraw uses intToNormalized(0) to place the
     * zero circle and the first step marker.
     */
    public final double intToNormalized(int i) {
        if (0.0d == (maxValue - minValue)) {
            return 0.0d;
        }
        return (i * 1.0d - minValue) / (maxValue - minValue);
    }

    public enum Orientation {
        HORIZONTIAL, VERTICAL
    }

    /**
     * Callbacks receive the integer value from getSelectedValue; fromUser is true only for
     * notifications sent during touch moves.
     */
    public interface OnRangeSeekBarChangeListener {
        void onProgressChanged2(TwoWaysRangeSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch2(TwoWaysRangeSeekBar seekBar, int progress);

        void onStopTrackingTouch2(TwoWaysRangeSeekBar seekBar, int progress);
    }

}
