/*
 * Draws one thumb on a horizontal or vertical track and maps its position to an integer in a
 * configurable range. Position is held as normalizedValue, a fraction from 0 to 1. normalizedToX/Y
 * and xToNormalized/yToNormalized convert it to and from pixels, while normalizedToValue and
 * valueToNormalized convert it to and from the integer range. The constructor reads styled
 * attributes and calls initialize before setSelectedValue, because setSelectedValue depends on
 * minValue and maxValue. Touch events move the thumb through updateFromTouch and report through
 * OnRangeSeekBarChangeListener, and onDraw fills the track from the position of value 0 to the
 * thumb.
 */
package cn.fenlavo.lib.view;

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

import app.core.AppLogger;
import app.core.DrawableIds;
import app.core.RangeSeekBarAttrs;

public class TwoWaysRangeSeekBar extends View {

	public static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xb5, 0xe5);
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public boolean useTrack = true;
	public RectF trackRect = new RectF();
	public RectF selectedRect = new RectF();
	public Bitmap thumbMin, thumbMax, trackBitmap;
	/**
	 * touchRangeX and touchRangeY are how far a touch may be from the thumb centre and still grab
	 * it; lastTouchX is the reference point for the drag-start slop check.
	 */
	public float thumbWidth, thumbHalfWidth, thumbHalfHeight, touchRangeX, touchRangeY, lastTouchX, lastTouchY, trackBitmapHalfWidth, trackBitmapHalfHeight;
	public int absoluteMin, absoluteMax;
	/**
	 * minValue and maxValue are double copies of absoluteMin and absoluteMax set by initialize;
	 * normalizedValue is kept within [0, 1] by setNormalizedValueAndNotify.
	 */
	public double minValue, maxValue, normalizedValue = 0.5;
	public OnRangeSeekBarChangeListener listener;
	public boolean notifyWhileDragging = true;
	public float padding;
	public Matrix matrix;
	public Orientation orientation = Orientation.HORIZONTIAL;
	public int normalColor;
	/**
	 * -1 marks a gradient colour as unset; the gradient is used only when both ends are set.
	 */
	public int gradientStartColor = -1;
	public int gradientEndColor = -1;
	public float trackWidth, trackHeight, dotRadius;
	public int stepCount;
	public int trackColor, highlightColor;
	public boolean showIndicator, fixedStepSpacing, allStepsNormal;
	/**
	 * Step dot centres in pixels, filled by onDraw when the list is empty and reused afterwards.
	 */
	public ArrayList<Point> stepPoints = new ArrayList<>();

	public boolean dragging;

	/**
	 * Pointer whose coordinates drive the thumb; replaced on down, on a secondary pointer down,
	 * and when it lifts.
	 */
	public int activePointerId = 255;
	public int touchSlop;

	public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				RangeSeekBarAttrs.STYLEABLE);
		int absoluteMin = a.getInt(RangeSeekBarAttrs.MIN, 0);
		int absoluteMax = a.getInt(RangeSeekBarAttrs.MAX, 0);
		// Both range attributes reading 0 counts as unset, so DEFAULT_MIN and DEFAULT_MAX apply,
		// falling back to 0..100.
		if (absoluteMin == 0 && absoluteMax == 0) {
			absoluteMin = a.getInt(RangeSeekBarAttrs.DEFAULT_MIN, 0);
			absoluteMax = a.getInt(RangeSeekBarAttrs.DEFAULT_MAX, 100);
		}
		int resId = a.getResourceId(RangeSeekBarAttrs.THUMB_RES, DrawableIds.DEFAULT_THUMB);
		normalColor = a.getColor(RangeSeekBarAttrs.NORMAL_COLOR, Color.argb(0, 0, 0, 0));
		if (a.hasValue(RangeSeekBarAttrs.GRADIENT_START)) {
			gradientStartColor = a.getColor(RangeSeekBarAttrs.GRADIENT_START, -1);
		}
		if (a.hasValue(RangeSeekBarAttrs.GRADIENT_END)) {
			gradientEndColor = a.getColor(RangeSeekBarAttrs.GRADIENT_END, -1);
		}
		// One attribute sizes both track dimensions; initialize raises either to at least 2 px.
		trackWidth = trackHeight = a.getDimension(RangeSeekBarAttrs.TRACK_SIZE, 0);
		dotRadius  = a.getDimension(RangeSeekBarAttrs.DOT_RADIUS, 0);
		stepCount = a.getInteger(RangeSeekBarAttrs.STEP_COUNT, 0);
		int defaultValue = a.getInt(RangeSeekBarAttrs.SELECTED_VALUE, 0);
		setHorizontal(a.getInt(RangeSeekBarAttrs.ORIENTATION, 0) == 0);
		int track = a.getInteger(RangeSeekBarAttrs.USE_TRACK, 0);

		// Must run before setSelectedValue, which needs minValue and maxValue. Both thumbs use the
		// same resource, and no listener is attached yet, so the initial value notifies nobody.
		initialize(absoluteMin, absoluteMax, normalColor, resId, resId);
		setSelectedValue(defaultValue);
		trackColor = a.getInteger(RangeSeekBarAttrs.TRACK_COLOR, DEFAULT_COLOR);
		useTrack = track == 0 ? true : false;
		highlightColor = a.getInteger(RangeSeekBarAttrs.HIGHLIGHT_COLOR, Color.WHITE);
		showIndicator = a.getBoolean(RangeSeekBarAttrs.SHOW_INDICATOR, false);
		fixedStepSpacing = a.getBoolean(RangeSeekBarAttrs.FIXED_STEP_SPACING, false);
		allStepsNormal = a.getBoolean(RangeSeekBarAttrs.ALL_STEPS_NORMAL, true);
		// With USE_TRACK nonzero the track is a bitmap; its half sizes feed the scaling matrix
		// built in drawHorizontalTrack and drawVerticalTrack.
		if (useTrack == false) {
			int bgResId = a.getResourceId(RangeSeekBarAttrs.TRACK_BITMAP, 0);
			trackBitmap = BitmapFactory.decodeResource(getResources(),
					bgResId);
			trackBitmapHalfWidth = trackBitmap.getWidth() * 0.5f;
			trackBitmapHalfHeight = trackBitmap.getHeight() * 0.5f;
		}
		setClickable(true);
		a.recycle();
	}

	/**
	 * Snaps to the step dot nearest the thumb by horizontal pixel distance. The value is stepIndex
	 * / (stepCount - 1) times the span: with 5 steps, nearest step 2 and range 0..100 that is 2 *
	 * 0.25 * 100 = 50, and normalizedValue becomes 0.5. With no dots, or when vertical (nothing
	 * matches), it returns the unsnapped value.
	 */
	private int getStepSelectedValue() {
		if (stepCount == 0) {
			return normalizedToValue(normalizedValue);
		}
		int selectStep = -1;
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < stepPoints.size(); i++) {
			if (Orientation.HORIZONTIAL.equals(orientation) && (min > Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x))) {
				min = (int) Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x);
				selectStep = i;
			}
		}
		if (selectStep != -1 && min != Integer.MAX_VALUE) {
			int value = (int) (selectStep * (1.0 / (stepCount - 1)) * Math.abs(maxValue - minValue));
			// convert stepValue to normalize value
			normalizedValue = valueToNormalizedInt(value);
			invalidate();
			return value;

		}
		return normalizedToValue(normalizedValue);
	}

	public int getAbsoluteMaxValue() {
		return absoluteMax;
	}

	public int getAbsoluteMinValue() {
		return absoluteMin;
	}

	public int getProgress() {
		return getSelectedValue();
	}


	/**
	 * intValue truncates toward zero: with range 0..100 and normalizedValue 0.255 the result is
	 * 25.
	 */
	public int getSelectedValue() {
		return normalizedToValue(normalizedValue);
	}

	public final void initTouchSlop() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public final void initialize(int absoluteMinimumValue, int absoluteMaximumValue, int color, int thumbMinResId, int thumbMaxResId) {
		absoluteMin = absoluteMinimumValue;
		absoluteMax = absoluteMaximumValue;
		minValue = absoluteMinimumValue * 1.0d;
		maxValue = absoluteMaximumValue * 1.0d;
		normalColor = color;
		thumbMin = BitmapFactory.decodeResource(getResources(), thumbMinResId);
		thumbMax = BitmapFactory.decodeResource(getResources(), thumbMaxResId);
		thumbWidth = thumbMin.getWidth();
		thumbHalfWidth = 0.5f * thumbWidth;
		thumbHalfHeight = 0.5f * thumbMin.getHeight();
		// The grab zone reaches twice the thumb width either side of its centre horizontally, and
		// twice the thumb height (4 × half height) vertically.
		touchRangeX = 2f * (thumbWidth);
		touchRangeY = 4f * (thumbHalfHeight);
		if (trackHeight < 2f) {
			trackHeight = 2f;
		}
		if (trackWidth < 2f) {
			trackWidth = 2f;
		}
		// The track is inset by half a thumb so a thumb centred at either end stays inside the
		// view; every pixel/normalized conversion uses this inset.
		padding = thumbHalfWidth;
		setFocusable(true);
		setFocusableInTouchMode(true);
		initTouchSlop();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	/**
	 * The dragging flag set here decides how later ACTION_MOVE and ACTION_UP events are handled.
	 */
	public void notifyStartTracking() {
		dragging = true;
		if (listener != null) {
			listener.onStartTrackingTouch(this, getSelectedValue());
		}
	}

	public void notifyStopTracking() {
		dragging = false;
		if (listener != null) {
			listener.onStopTrackingTouch(this, getSelectedValue());
		}
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		// draw track
		if (useTrack) {
			if (Orientation.HORIZONTIAL.equals(orientation)) {
				AppLogger.d("Nodin", "HORIZONTIAL");
				trackRect.set(padding,
						(getHeight() - trackHeight) * 0.5f,
						getWidth() - padding,
						(getHeight() + trackHeight) * 0.5f);
			} else {
				AppLogger.d("Nodin", "VERTICAL");
				trackRect.set((getWidth() - trackWidth) * 0.5f,
						padding ,
						(getWidth() + trackWidth) * 0.5f, 
						getHeight() - padding);
			}
			paint.setColor(trackColor);
			canvas.drawRoundRect(trackRect, trackHeight / 2, trackHeight / 2, paint);
			// Copies the track so the highlight keeps its cross-axis extent; only the along-axis
			// edges are replaced below.
			selectedRect = new RectF(trackRect);

			// The highlight runs between the pixel of value 0 and the thumb, whichever comes
			// first. With range -50..50, width 220 and padding 10, value 0 sits at x 110, so a
			// thumb at normalized 0.25 (x 60) highlights 60 to 110.
			if (Orientation.HORIZONTIAL.equals(orientation)) {
				if (normalizedToX(valueToNormalized(0)) < normalizedToX(normalizedValue)) {
					AppLogger.log("View", "thumb: right");
					selectedRect.left = normalizedToX(valueToNormalized(0));
					selectedRect.right = normalizedToX(normalizedValue);
				} else {
					AppLogger.log("View", "thumb: left");
					selectedRect.right = normalizedToX(valueToNormalized(0));
					selectedRect.left = normalizedToX(normalizedValue);
				}
			} else {
				// y grows downward, so normalized 0 is at the top and the larger y becomes the
				// bottom edge.
				if (normalizedToY(valueToNormalized(0)) > normalizedToY(normalizedValue)) {
					AppLogger.log("View", "thumb: right");
					selectedRect.bottom = normalizedToY(valueToNormalized(0));
					selectedRect.top = normalizedToY(normalizedValue);
				} else {
					AppLogger.log("View", "thumb: left");
					selectedRect.top = normalizedToY(valueToNormalized(0));
					selectedRect.bottom = normalizedToY(normalizedValue);
				}
			}
			if (gradientStartColor != -1 && gradientEndColor != -1) {
				LinearGradient gradient = new LinearGradient(selectedRect.left,
						selectedRect.top, selectedRect.right,
						selectedRect.bottom, gradientStartColor,
						gradientEndColor, Shader.TileMode.MIRROR);
				paint.setShader(gradient);
			} else {
				paint.setColor(normalColor);
			}
			canvas.drawRoundRect(selectedRect, trackHeight / 2,
					trackHeight / 2, paint);
			// Clearing the shader keeps the gradient off the indicator, dots and thumb drawn next.
			paint.setShader(null);

			// Marks value 0 with a normalColor circle of 3 × dotRadius and a highlightColor circle
			// of 2 × dotRadius inside it, leaving a ring one dotRadius wide.
			if (showIndicator) {
				float x = getWidth() * 0.5f;
				float y = getHeight() * 0.5f;
				if (Orientation.HORIZONTIAL.equals(orientation)) {
					x = (float) (valueToNormalizedInt(0) * trackRect.width() + padding);
				} else {
					y = (float) (valueToNormalizedInt(0) * trackRect.height() + padding);
				}
				float radius = dotRadius * 3.0f;
				paint.setColor(normalColor);
				canvas.drawCircle(x, y, radius, paint);
				paint.setColor(highlightColor);
				canvas.drawCircle(x,
						y, radius - dotRadius, paint);
			}

		} else {
			if (Orientation.HORIZONTIAL.equals(orientation)) {
				drawHorizontalTrack(canvas);
			} else {
				drawVerticalTrack(canvas);
			}
		}

		if (stepCount > 0) {
			if (stepPoints.isEmpty()) {
				if (Orientation.HORIZONTIAL.equals(orientation)) {
					trackRect.set(padding, (getHeight() - trackHeight) * 0.5f,
							getWidth() - padding,
							(getHeight() + trackHeight) * 0.5f);
					// compute the positions of the step dots
					Point p = new Point();
					p.x = (int) (getWidth() * 0.5f);
					p.y = (int) (getHeight() * 0.5f);
					if (Orientation.HORIZONTIAL.equals(orientation)) {
						p.x = (int) (valueToNormalizedInt(0) * trackRect.width() + padding);
					} else {
						p.y = (int) (valueToNormalizedInt(0) * trackRect.height() + padding);
					}
					// Dots start at the value-0 position and are spaced by the track width over
					// (stepCount - 1) gaps: 5 steps on a 200 px track give stepW 50.
					int stepW = (int) ((1.0 / (stepCount - 1)) * trackRect.width());
					for (int i = 0; i < stepCount; i++) {
						Point p1 = new Point(p);
						p1.x = p1.x + stepW * i;
						stepPoints.add(p1);
					}
				}
			}
			float radius = dotRadius * 3.0f;
			if (Orientation.HORIZONTIAL.equals(orientation)) {
				for (Point p : stepPoints) {
					if (allStepsNormal) {
						paint.setColor(normalColor);
					} else {
						// Unless allStepsNormal is set, dots right of the thumb take
						// highlightColor and the rest normalColor.
						if (p.x > normalizedToX(normalizedValue)) {
							paint.setColor(highlightColor);
						} else {
							paint.setColor(normalColor);
						}
					}
					canvas.drawCircle(p.x, p.y, radius, paint);
					// Without fixedStepSpacing each following dot grows by dotRadius; with
					// dotRadius 2 the radii are 6, 8, 10 and so on.
					if (!fixedStepSpacing) {
						radius += dotRadius * 1.0;
					}
				}
			}
		}

		// drawBitmap applies the paint's alpha, so an opaque colour draws the thumb fully opaque;
		// drawing it last puts it above the track and dots.
		paint.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
		if (Orientation.HORIZONTIAL.equals(orientation)) {
			drawHorizontalThumb(normalizedToX(normalizedValue), true, canvas);
		} else {
			drawVerticalThumb(normalizedToY(normalizedValue), true, canvas);
		}
		AppLogger.log("View", "thumb: " + normalizedToValue(normalizedValue));
	}

	/**
	 * The cross axis takes the thumb bitmap's size, capped by the parent's size unless the spec is
	 * UNSPECIFIED; the along axis uses the standard default size.
	 */
	@Override
	public synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int width, height;
		if (Orientation.HORIZONTIAL.equals(orientation)) {
			height = thumbMin.getHeight();
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		} else {
			width = thumbMin.getWidth();
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
			}
			height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcel) {
		// Expects the Bundle built by onSaveInstanceState; only the thumb position is restored,
		// not the range.
		Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedValue = bundle.getDouble("VALUE");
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
		// Dropping the cached track matrix makes the next draw rebuild it for the new size.
		matrix = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		int i = MotionEvent.ACTION_MASK & motionevent.getAction();
		switch (i) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = motionevent.getPointerId(motionevent.getPointerCount() - 1);
			int pointerIndex = motionevent.findPointerIndex(activePointerId);
			lastTouchX = motionevent.getX(pointerIndex);
			lastTouchY = motionevent.getY(pointerIndex);
			// A down outside the thumb's grab zone is consumed without starting a drag, so the
			// later up is handled as a tap.
			if (!(detectTouchedOrientation(lastTouchX, lastTouchY) != null)) {
				return true;
			}
			setPressed(true);
			invalidate();
			notifyStartTracking();
			updateFromTouch(motionevent);
			disallowParentIntercept();
			return true;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				updateFromTouch(motionevent);
				notifyStopTracking();
				setPressed(false);
			} else {
				notifyStartTracking();
				updateFromTouch(motionevent);
				notifyStopTracking();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (orientation == null) {
				break;
			} else {
				if (dragging) {
					updateFromTouch(motionevent);
				} else {
					// A drag begins only after the pointer moves more than touchSlop along x from
					// the down point; only x is compared, in either orientation.
					i = motionevent.findPointerIndex(activePointerId);
					float x = motionevent.getX(i);
					if (Math.abs(x - lastTouchX) > touchSlop) {
						setPressed(true);
						invalidate();
						notifyStartTracking();
						updateFromTouch(motionevent);
						disallowParentIntercept();
					}
				}
				// Reports with fromUser true on every move, whether or not a drag has started.
				if (notifyWhileDragging && listener != null) {
					listener.onValueChanged(this, getSelectedValue(), true);
				}
				break;
			}
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				notifyStopTracking();
				setPressed(false);
			}
			invalidate();
			return true;

		case MotionEvent.ACTION_POINTER_DOWN:
			// The new pointer takes control, and its x becomes the slop reference.
			i = motionevent.getActionIndex();
			lastTouchX = motionevent.getX(i);
			activePointerId = motionevent.getPointerId(i);
			invalidate();
			return true;

		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(motionevent);
			invalidate();
			break;
		}
		return true;
	}

	public final void onSecondaryPointerUp(MotionEvent motionevent) {
		// Reads the lifted pointer's index from the action's pointer-index bits; if that pointer
		// had control, the pointer at index 1 or 0 takes over.
		int upIndex = (65280 & motionevent.getAction()) >> 8;
		if (motionevent.getPointerId(upIndex) == activePointerId) {
			// switch to the other pointer
			int newIndex;
			if (upIndex == 0) {
				newIndex = 1;
			} else {
				newIndex = 0;
			}
			lastTouchX = motionevent.getX(newIndex);
			lastTouchY = motionevent.getY(newIndex);
			activePointerId = motionevent.getPointerId(newIndex);
		}
	}

	/**
	 * Horizontal gives range 0..max. Vertical stores max as the minimum and 0 as the maximum, so
	 * the top (normalized 0) maps to max and the bottom to 0. Both reload the default thumb
	 * through initialize and leave normalizedValue as it is.
	 */
	public void setMax(int max) {
		if (Orientation.HORIZONTIAL.equals(orientation)) {
			this.absoluteMax = max;
			this.absoluteMin = 0;
		} else {
			this.absoluteMax = 0;
			this.absoluteMin = max;
		}
		initialize(absoluteMin, absoluteMax, normalColor, DrawableIds.DEFAULT_THUMB, DrawableIds.DEFAULT_THUMB);
	}

	public void setNotifyWhileDragging(boolean flag) {
		notifyWhileDragging = flag;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setProgress(int progress) {
		setSelectedValue(progress);
	}

	public void setSeekValue(double progress) {
		// Takes a value in range units; values outside the range end up at the ends, because
		// setNormalizedValueAndNotify clamps them.
		setNormalizedValue(valueToNormalized(progress));
	}

	/**
	 * Notifies the listener with fromUser false.
	 */
	public void setSelectedValue(int value) {
		if (0.0 == (maxValue - minValue)) {
			setNormalizedValue(0.0);
		} else {
			setNormalizedValue(valueToNormalizedInt(value));
		}
	}

	public void setHorizontal(boolean isHorizontal) {
		if (isHorizontal) {
			orientation = Orientation.HORIZONTIAL;
		} else {
			orientation = Orientation.VERTICAL;
		}
		// The cached track matrix scales along one axis, so a new orientation needs it rebuilt.
		matrix = null;
	}

	public final void disallowParentIntercept() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	public final void drawHorizontalThumb(float normal, boolean flag,
			Canvas canvas) {
		canvas.save();
		// flag true selects thumbMax; onDraw always passes true.
		canvas.drawBitmap(flag ? thumbMax : thumbMin,
				normal - thumbHalfWidth, getHeight() * 0.5f
						- thumbHalfHeight, paint);
		canvas.restore();
	}

	public final void drawVerticalThumb(float y, boolean flag, Canvas canvas) {
		canvas.save();
		canvas.drawBitmap(flag ? thumbMax : thumbMin, getWidth() * 0.5f - thumbHalfWidth, y - thumbHalfHeight, paint);
		canvas.restore();
	}

	public final void drawHorizontalTrack(Canvas canvas) {
		canvas.save();
		if (matrix == null) {
			float transY = getHeight() * 0.5f - trackBitmapHalfHeight;
			float transX = thumbHalfWidth * 0.25f;
			// The matrix is cached until the size or orientation changes. preScale applies before
			// the translation, so the offset is not stretched along with the bitmap.
			float scaleX = (getWidth() - 2 * transX) * 0.5f / trackBitmapHalfWidth;
			matrix = new Matrix();
			matrix.setTranslate(transX, transY);
			matrix.preScale(scaleX, 1f);
		}
		canvas.drawBitmap(trackBitmap, matrix, paint);
		canvas.restore();
	}

	public final void drawVerticalTrack(Canvas canvas) {
		canvas.save();
		if (matrix == null) {
			float transX = getWidth() * 0.5f - trackBitmapHalfWidth;
			float transY = thumbHalfHeight * 0.25f;
			// Stretches the bitmap to the view height less a quarter of the thumb's half height at
			// each end: height 300 and thumbHalfHeight 20 give transY 5 and a 290 px track.
			float scaleY = (getHeight() - 2 * transY) * 0.5f / trackBitmapHalfHeight;
			matrix = new Matrix();
			matrix.setTranslate(transX, transY);
			matrix.preScale(1f, scaleY);
		}
		canvas.drawBitmap(trackBitmap, matrix, paint);
		canvas.restore();
	}

	/**
	 * Returns the current orientation only when the touch lies in the thumb's grab zone along that
	 * axis, else null, which onTouchEvent treats as a miss.
	 */
	public final Orientation detectTouchedOrientation(float x, float y) {
		boolean flag = Orientation.HORIZONTIAL.equals(orientation) && isNearHorizontalThumb(x, normalizedValue);
		boolean flag1 = Orientation.VERTICAL.equals(orientation) && isNearVerticalThumb(y, normalizedValue);
		return flag ? Orientation.HORIZONTIAL : (flag1 ? Orientation.VERTICAL
				: null);
	}

	public final boolean isNearHorizontalThumb(float x, double progress) {
		return Math.abs(x - normalizedToX(progress)) <= touchRangeX;
	}

	public final boolean isNearVerticalThumb(float y, double progress) {
		return Math.abs(y - normalizedToY(progress)) <= touchRangeY;
	}

	/**
	 * With padding 10 and width 220, progress 0.5 maps to 10 + 0.5 * 200 = 110.
	 */
	public final float normalizedToX(double progress) {
		return (float) (padding + progress
				* (getWidth() - padding * 2f));
	}

	public final float normalizedToY(double nprogress) {
		return (float) (padding + nprogress
				* (getHeight() - padding * 2f));
	}

	public final void updateFromTouch(MotionEvent motionevent) {
		int pointerIndex = motionevent.findPointerIndex(activePointerId);
		double normalized = Orientation.HORIZONTIAL.equals(orientation) ? xToNormalized(motionevent.getX(pointerIndex)) : yToNormalized(motionevent.getY(pointerIndex));
		setNormalizedValueAndNotify(normalized, false);
	}

	/**
	 * Inverse of normalizedToX, clamped to [0, 1]: with padding 10 and width 220, x 60 gives 0.25
	 * and x 5 gives 0. A view no wider than both insets returns 0 rather than divide by zero or a
	 * negative span.
	 */
	public final double xToNormalized(float x) {
		if (getWidth() <= 2f * padding) {
			return 0.0d;
		} else {
			double d = (x - padding)
					/ (getWidth() - padding * 2f);
			return Math.min(1.0d, Math.max(0.0d, d));
		}
	}

	public final double yToNormalized(float y) {
		if (getHeight() <= 2f * padding) {
			return 0.0d;
		} else {
			double d = (y - padding)
					/ (getHeight() - padding * 2f);
			return Math.min(1.0d, Math.max(0.0d, d));
		}
	}

	/**
	 * With range 0..100, a value of 0.5 gives 50.
	 */
	public final int normalizedToValue(double value) {
		double d = minValue + value * (maxValue - minValue);
		return Double.valueOf(d).intValue();
	}

	/**
	 * An empty range returns 0 instead of dividing by zero. The result is not clamped: with range
	 * -50..50, value 0 gives 0.5.
	 */
	public final double valueToNormalized(double value) {
		return 0.0 == (maxValue - minValue) ? 0.0 : (value - minValue)
				/ (maxValue - minValue);
	}

	public final double valueToNormalizedInt(int value) {
		return 0.0 == (maxValue - minValue) ? 0.0 : (value * 1.0 - minValue)
				/ (maxValue - minValue);
	}


	private void setNormalizedValue(double value) {
		setNormalizedValueAndNotify(value, true);
	}

	/**
	 * Clamps to [0, 1] and redraws; flag decides whether onValueChanged fires with fromUser false.
	 * Touch updates pass false and report from onTouchEvent instead.
	 */
	public final void setNormalizedValueAndNotify(double value, boolean flag) {
		normalizedValue = Math.max(0.0d, Math.min(1.0d, value));
		invalidate();
		if (listener != null && flag) {
			listener.onValueChanged(this, getSelectedValue(), false);
		}
	}

	/**
	 * Callbacks receive getSelectedValue at call time; onValueChanged's flag is true for move
	 * events and false for programmatic changes.
	 */
	public static interface OnRangeSeekBarChangeListener {

		public abstract void onStartTrackingTouch(TwoWaysRangeSeekBar seekbar, int value);

		public abstract void onStopTrackingTouch(TwoWaysRangeSeekBar seekbar, int value);

		public abstract void onValueChanged(TwoWaysRangeSeekBar seekbar, int value, boolean flag);
	}

	public enum Orientation {
		HORIZONTIAL, VERTICAL
	}

}
