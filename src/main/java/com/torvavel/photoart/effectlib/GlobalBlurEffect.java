/*
 * Lets the user blur the photo outside a focus circle or band, or across the whole image, using a
 * bottom bar, a strength slider and touch gestures on the photo. perform() builds a pre-blurred
 * copy of backupBitmap and places an ImageControl overlay in the canvas layout. Drags and pinches
 * move centerX/centerY, resize radius and turn lineAngle, and each change redraws a whitish guide
 * mask through updateMask(). When a finger or the slider is released, startTimer() posts a message
 * to handler, which runs applyBlur() to put the blurred result into the overlay. onOk() flattens
 * the ground image and the overlay into a new ground bitmap, onCancel() only removes the overlay,
 * and both remove the bar.
 */
package com.torvavel.photoart.effectlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader.TileMode;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import app.util.MotionTouchInput;
import app.util.TouchInput;

import cn.jingling.lib.filters.CMTProcessor;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.image.ImageControl;
import com.torvavel.photoart.layout.BlurBarLayout;
import com.torvavel.photoart.layout.BlurBarLayout.BlurType;
import com.torvavel.photoart.layout.BlurBarLayout.OnBlurTypeChangeListener;
import com.torvavel.photoart.layout.DegreeBarLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.Timer;
import java.util.TimerTask;

import app.core.Analytics2;
import app.core.BitmapRecycler;
import app.core.CanvasOffset;
import app.core.LayoutController;
import app.core.SeekBarBinder;

public class GlobalBlurEffect extends GlobalEffect implements
        SeekBarBinder.OnProgressListener, OnTouchListener, OnBlurTypeChangeListener {
    /**
     * White at alpha 178 of 255, about 70% opaque; it is the outer colour of every mask gradient
     * drawn over a copy of the unblurred backup.
     */
    public final int maskColor = Color.argb(178, 255, 255, 255);

    /**
     * Canvas layout that receives the overlay view in perform() and loses it again on ok or
     * cancel.
     */
    public RelativeLayout rootLayout;
    /**
     * Overlay over the ground image: it shows the guide mask while the user adjusts and the blur
     * result after applyBlur.
     */
    public ImageControl imageControl = null;
    public Paint maskPaint;

    /**
     * Whole image blurred once in perform() with a fixed radius of 7; the circle and line modes
     * read its pixels on every applyBlur, and it is recycled on ok or cancel.
     */
    public Bitmap blurredBitmap = null;

    public BlurBarLayout blurBarLayout;
    public BlurType blurType = BlurType.ByCircle;
    /**
     * Size of backupBitmap, read in perform(); pixel buffers, the focus centre and the mask
     * geometry all use these bitmap pixels.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Width of the soft edge, a tenth of the longer side (80 for 800x600); it is also the lower
     * end of the slider's diameter range.
     */
    public int feather;
    /**
     * Longer side of the bitmap; the slider maps onto diameters in [feather, maxRadius], so radius
     * ends up in [feather/2, maxRadius/2].
     */
    public int maxRadius;
    /**
     * Inner radius of the clear circle, or half the width of the clear band in line mode; it
     * starts at a quarter of the width.
     */
    public int radius;
    /**
     * Slider inside the bar; the pinch gesture writes its progress back here.
     */
    public DegreeBarLayout degreeBarLayout;
    public TouchInput pointerTracker = new MotionTouchInput();

    public PointF lastMidPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * The slider and finger-up also set 0; stopUpdate does its work unless this is 2.
     */
    public int touchMode = 0; // 0, 1P; 2, 2P
    /**
     * Finger spacing at the previous two-finger event; the pinch adds the change in spacing
     * directly to radius.
     */
    public float lastDistance = 0f;

    // blur the image when it move or scale
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Slider position for the initial radius (44 for an 800-wide image); it stands in for
     * savedProgress until the slider is first released.
     */
    public int startProgress;

    /**
     * Slope angle of the last two-finger pair from computeAngleDelta, in radians within (-π/2,
     * π/2].
     */
    public double lastAngle = 0f;
    /**
     * Band direction in radians, built up from pinch rotation; 0 gives a horizontal band.
     */
    public double lineAngle = 0f;
    /**
     * Focus centre in bitmap pixels; it starts at the bitmap middle and single-finger drags shift
     * it.
     */
    public int centerX;
    public int centerY;

    /**
     * Last released slider value; only global mode reads it, as a fastAverageBlur radius of
     * savedProgress/4.
     */
    public int savedProgress;
    public boolean progressSet;

    public Context context;

    /**
     * The setType value matches the one onBlurTypeChanged uses for ByCircle; the overlay itself is
     * only created in perform().
     */
    public GlobalBlurEffect(LayoutController layoutController) {
        super(layoutController);
        setType(60);
        rootLayout = layoutController.getEditorState().getCanvasLayout();
        context = getGroundImage().getImageView().getContext();
    }

    /**
     * Create new timertask for blur
     */
    public final void createTimerTask() {
        // A fresh task is needed each time, because a TimerTask that has run or been cancelled
        // cannot be scheduled again. run() only posts message 0, so applyBlur runs on the
        // handler's thread and not on the Timer thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(0, 0);
            }
        };
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this effect. After blurring, it cancels the timer, which ends the Timer's thread;
     * a one-shot schedule alone would leave that thread alive.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                applyBlur();
            if (timer != null && timerTask != null) {
                timer.cancel();
                timerTask.cancel();
            }
        };
    };

    /**
     * Start blur timer
     *
     * @param isBlurImg both values schedule the same blur task
     */
    public void startTimer(boolean isBlurImg) {
        // Each call makes a new Timer with a zero-delay one-shot task, so the blur starts as soon
        // as the handler's thread is free.
        timer = new Timer();
        createTimerTask();
        if (isBlurImg)
            timer.schedule(timerTask, 0);
        else
            timer.schedule(timerTask, 0);
    }

    @Override
    public void onBlurTypeChanged(final BlurType type) {
        // Stops a pending blur for the old type before switching.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }

        if (type == BlurType.ByCircle) {
            setType(60);
        } else if (type == BlurType.ByLine) {
            setType(61);
        } else if (type == BlurType.ByGlobal) {
            setType(62);
        }
        // updateMask and applyBlur both branch on blurType, so it is set before either is called
        // below.
        blurType = type;

        // Without this, global mode would read the default savedProgress of 0. Seeding it with
        // startProgress gives 44/4 = 11 as the blur radius for an 800-wide image.
        if(!progressSet) {
            savedProgress = startProgress;
        }
        updateMask();
        startTimer(true);
    }

    @Override
    public boolean onCancel() {
        // super.onCancel() recycles backupBitmap before the steps below.
        super.onCancel();

        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }

        touchMode = 0;

        applyBlur();

        // Removing the overlay leaves the ground image, which this effect has not altered, as the
        // visible result.
        if (rootLayout != null && imageControl != null) {
            rootLayout.removeView(imageControl.getImageView());
        }

        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }

        releaseMenuLayout();
        return true;
    }

    @Override
    public boolean onOk() {
        // super.onOk() recycles backupBitmap before the flattening below.
        super.onOk();
        // Any exception or out-of-memory error below is only logged, and onOk still returns true.
        try {
            if (timer != null) {
                timer.cancel();
                timerTask.cancel();
            }

            touchMode = 0;
            // Refreshes the overlay with the final blur before it is flattened.
            applyBlur();
            if (imageControl != null) {
                // The result is the size of the bitmap itself; composeResult draws both layers
                // into it.
                Bitmap tempBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                Canvas cv = new Canvas(tempBitmap);
                composeResult(cv);
                // Set the filtered bitmap to the original one
                Bitmap toBeRecycled = getGroundImage().getDisplayBitmap();
                getGroundImage().setBitmap(tempBitmap);
                // The old ground bitmap is recycled only when it is a different object, so the
                // bitmap now on screen is never freed.
                if (toBeRecycled != tempBitmap) {
                    toBeRecycled.recycle();
                }
            }

            rootLayout.removeView(imageControl.getImageView());

            if (blurredBitmap != null) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }

            releaseMenuLayout();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

        return true;
    }

    /**
     * Nulls blurBarLayout after removing it, so a second call from onOk or onCancel does nothing.
     */
    public final void releaseMenuLayout() {
        if(blurBarLayout != null) {
            removeMenuLayout(blurBarLayout);
            blurBarLayout.reset();
            blurBarLayout = null;
        }
    }

    /**
     * Both bitmaps are drawn with the ground matrix followed by the inverse of the overlay matrix.
     * When the two matrices are equal, the product is the identity and both land pixel for pixel
     * at the origin. The overlay is drawn second, so it covers the ground image.
     */
    public final void composeResult(Canvas maskedCanvas) {
        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setFilterBitmap(true);
        Matrix invertMatrix = new Matrix();
        imageControl.getMatrix().invert(invertMatrix);
        Matrix matrix = getGroundImage().getMatrix();
        matrix.postConcat(invertMatrix);
        maskedCanvas.drawBitmap(getGroundImage().getDisplayBitmap(), matrix, tempPaint);
        maskedCanvas.drawBitmap(imageControl.getDisplayBitmap(), matrix, tempPaint);
    }

    /**
     * Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50. It is
     * only called while a second finger is down.
     */
    public final float computeDistance(TouchInput input) {
        double dx = input.getPointerX(0) - input.getPointerX(1);
        double dy = input.getPointerY(0) - input.getPointerY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        return distance;
    }

    /**
     * Writes the average of the first two pointers into the caller's PointF instead of returning a
     * new one.
     */
    public final void computeMidpoint(PointF point, TouchInput input) {
        float x = (float) (input.getPointerX(0) + input
                .getPointerX(1)) / 2.0f;
        float y = (float) (input.getPointerY(0) + input
                .getPointerY(1)) / 2.0f;
        point.set(x, y);
    }

    /**
     * Angle of the line through the first two pointers, taken as the atan of its slope. For (0,0)
     * and (100,100) that is π/4. When the x gap is under one pixel, π/2 is used instead of
     * dividing by almost zero, and with fewer than two pointers the angle is 0. The method returns
     * the change since the previous call and stores the new angle, so the first call in a gesture
     * only sets the baseline.
     */
    public final double computeAngleDelta(TouchInput input) {
        // Get the current angle
        double rad = 0;
        if(input.getPointerCount() >= 2) {
            double x1 = input.getPointerX(0);
            double x2 = input.getPointerX(1);
            double y1 = input.getPointerY(0);
            double y2 = input.getPointerY(1);
            if(Math.abs(x1 - x2) < 1) {
                rad = Math.PI / 2;
            } else {
                rad = Math.atan((y2 - y1) / (x2 - x1));
            }
        }
        // Compute differential
        double deltaAngle = rad - lastAngle;
        lastAngle = rad;
        return deltaAngle;
    }

    /**
     * Rebuilds the overlay bitmap for the current mode and posts a redraw. Circle and line modes
     * pass the pre-blurred pixels to CMTProcessor together with the centre, radius and radius +
     * feather; for 800x600 with the defaults these are (400,300), 200 and 280. Each call allocates
     * a new result bitmap. Out-of-memory errors are handed to BitmapRecycler.
     */
    public final void applyBlur() {
        try {
            // Blur the image
            int[] pixels = new int[bitmapWidth * bitmapHeight];
            blurredBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            if (blurType == BlurType.ByCircle) {
                CMTProcessor.blurBackgroundEffectByCircle(pixels, bitmapWidth, bitmapHeight,
                        centerX,
                        centerY,
                        radius,
                        radius + getFeather(bitmapWidth, bitmapHeight, radius));
                Bitmap resultBitmap = Bitmap.createBitmap(pixels,
                        bitmapWidth, bitmapHeight, Config.ARGB_8888);
                imageControl.setBitmap(resultBitmap);
                imageControl.postInvalidateView();
            } else if (blurType == BlurType.ByLine) {
                float rad = (float) lineAngle;
                CMTProcessor.blurBackgroundEffectByLine(pixels, bitmapWidth, bitmapHeight,
                        centerX,
                        centerY,
                        radius, radius + getFeather(bitmapWidth, bitmapHeight, radius), rad);
                Bitmap resultBitmap = Bitmap.createBitmap(pixels,
                        bitmapWidth, bitmapHeight, Config.ARGB_8888);
                imageControl.setBitmap(resultBitmap);
                imageControl.postInvalidateView();
            } else if (blurType == BlurType.ByGlobal) {
                // Global mode ignores centre and radius and blurs the unblurred backup instead;
                // slider progress 44 gives a blur radius of 11.
                int[] pixels2 = new int[bitmapWidth * bitmapHeight];
                backupBitmap.getPixels(pixels2, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                CMTProcessor.fastAverageBlur(pixels2, bitmapWidth, bitmapHeight, savedProgress / 4);
                Bitmap resultBitmap = Bitmap.createBitmap(pixels2,
                        bitmapWidth,
                        bitmapHeight,
                        Config.ARGB_8888);
                imageControl.setBitmap(resultBitmap);
                imageControl.postInvalidateView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            BitmapRecycler.recycle(getScreenControl());
        }
    }

    /**
     * Returns the fixed feather field and ignores its width, height and radius arguments, so every
     * soft edge has the same width.
     */
    public final int getFeather(int width, int height, int radius) {
        return feather;
    }

    /**
     * Draws the guide on a fresh mutable copy of backupBitmap and shows it in the overlay. While
     * the user adjusts, the overlay therefore shows the sharp image dimmed outside the focus area
     * rather than the blur. Global mode draws nothing and keeps the overlay's current bitmap.
     */
    public final void updateMask() {
        try {
            Bitmap updatedBitmap = backupBitmap.copy(
                    Config.ARGB_8888, true);
            Canvas cv = new Canvas(updatedBitmap);
            if (blurType == BlurType.ByCircle) {
                // The gradient is fully clear at the centre, nearly clear (alpha 10) at radius and
                // full mask colour at radius + feather; CLAMP keeps the mask colour beyond that.
                // With radius 200 and feather 80, the middle stop is at 200/280 ≈ 0.71.
                RadialGradient circularGradient = new RadialGradient(centerX, centerY,
                        radius + getFeather(bitmapWidth, bitmapHeight, radius),
                        new int[] {
                                Color.TRANSPARENT,
                                Color.argb(10, 255, 255, 255),
                                maskColor }, new float[] { 0, radius * 1.0f / (radius + getFeather(bitmapWidth, bitmapHeight, radius)), 1 },
                        TileMode.CLAMP);
                maskPaint.setShader(circularGradient);

                // find the quadrant which current image center is located, and count distance from current circle center
                // to the opposite corner in the quadrant
                Point quardInsectPoint = new Point(0, 0);
                if (centerX <= bitmapWidth / 2 && centerY <= bitmapHeight / 2) {
                    quardInsectPoint = new Point(bitmapWidth, bitmapHeight);
                } else if(centerX >= bitmapWidth / 2 && centerY <= bitmapHeight / 2) {
                    quardInsectPoint = new Point(0, bitmapHeight);
                } else if(centerX <= bitmapWidth /2 && centerY >= bitmapHeight / 2) {
                    quardInsectPoint = new Point(bitmapWidth, 0);
                }
                // Centre (400,300) in an 800x600 bitmap matches the first case, so the far corner
                // is (800,600). A centre in the lower right quarter matches no case and keeps the
                // corner at (0,0). The extra 2 pixels widen the circle slightly.
                int circleRadius = (int) CanvasOffset.distance(new Point(centerX, centerY), quardInsectPoint);
                cv.drawCircle(centerX, centerY, circleRadius + 2, maskPaint);
                imageControl.setBitmap(updatedBitmap);
            } else if (blurType == BlurType.ByLine) {
                // k and j are the cos and sin of lineAngle. Points with k·y − j·x = bias lie on
                // the centre line of the band; at angle 0, bias is centerY and the line is y =
                // centerY.
                float k = (float) Math.cos(lineAngle);
                float j = (float) Math.sin(lineAngle);
                float bias = k * centerY - j
                        * centerX;
                drawLineBlurMask(cv, k, j, bias, radius, maskPaint);
                imageControl.setBitmap(updatedBitmap);
            }else if(blurType == BlurType.ByGlobal) {

            }
            imageControl.postInvalidateView();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            BitmapRecycler.recycle(getScreenControl());
        }
    }

    @Override
    public void perform() {
        // Must run first: it creates backupBitmap, which supplies the size, the pre-blur and every
        // mask.
        super.perform();
        blurBarLayout = new BlurBarLayout(context, null);

        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addMenuLayout(blurBarLayout, lp);

        Analytics2.init(MainApplication.getInstance());
        Analytics2.logEvent("kes", "ve_blur");

        blurBarLayout.setType(0);
        degreeBarLayout = blurBarLayout.getBlurSeekBar();

        bitmapWidth = backupBitmap.getWidth();
        bitmapHeight = backupBitmap.getHeight();
        // For 800x600: maxRadius 800, feather 80, and radius 200 further down.
        maxRadius = bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;
        feather = maxRadius / 10;
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        backupBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth,
                bitmapHeight);

        // A single whole-image blur at a fixed radius, reused by the circle and line modes on
        // every applyBlur.
        CMTProcessor.fastAverageBlur(pixels, bitmapWidth, bitmapHeight, 7);
        blurredBitmap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight,
                Config.ARGB_8888);

        // The overlay starts with the ground image's matrix so that it lines up over the photo.
        imageControl = new ImageControl(context,
                blurredBitmap, getGroundImage().getMatrix(),
                getScreenControl());
        radius = bitmapWidth / 4;
        rootLayout.addView(imageControl.getImageView());
        blurBarLayout.setOnBlurTypeChangeListener(this);
        // The slider controls the diameter: (400 − 80) * 100 / (800 − 80) = 44 with integer
        // division.
        startProgress = valueToProgress(radius * 2, feather, maxRadius);
        new SeekBarBinder(degreeBarLayout, this,
                valueToProgress(radius * 2, feather, maxRadius));
        blurBarLayout.setVisibility(View.VISIBLE);

        // Holding the compare button hides the overlay and switches the filter name; releasing it
        // restores both.
        blurBarLayout.getCompareView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        getLayoutController().setFilterNameFromResource(R.string.yuan_tu);
                        imageControl.getImageView().setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        getLayoutController().setFilterName(getActivity().getString(R.string.blurBG));
                        imageControl.getImageView().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        centerX = bitmapWidth / 2;
        centerY = bitmapHeight / 2;

        maskPaint = new Paint();
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Style.FILL);
        // Gestures come from the ground image's view, not from the overlay.
        getGroundImage().getImageView().setOnTouchListener(this);
        touchMode = 1;

        // First mask, so the circle guide shows at once.
        updateMask();
    }

    /**
     * Paints the two mask regions on either side of a clear band of half-width radius around the
     * line k·y − j·x = bias. Each region gets a linear gradient from nearly clear at the band edge
     * to maskColor one feather further out. The paint must be maskPaint, since the vertical branch
     * sets its shader on maskPaint.
     */
    public final void drawLineBlurMask(Canvas maskedCanvas, float k, float j,
            float bias, float radius, Paint paint) {
        // The band edges are the parallel lines at bias ± radius. Because (−j, k) has length 1,
        // they lie exactly radius away from the centre line.
        float upBias = bias + radius;
        float lowBias = bias - radius;
        // When cos is below 0.001 the line is nearly vertical, and the divisions by k further down
        // would blow up. The band is therefore taken as the vertical strip centerX ± radius.
        if(Math.abs(k) < 0.001) {
            float upLineLeftX = centerX - radius;
            float lowLineLeftX = centerX + radius;
            float lowLineRightX = centerX + radius;
            float upLineRightX = centerX - radius;
            float upLineLeftY = 0;
            float lowLineLeftY = 0;
            float lowLineRightY = maskedCanvas.getHeight();
            float upLineRightY = maskedCanvas.getHeight();
            // Each side is drawn only if its edge lies inside the bitmap. With centre 400, radius
            // 200 and feather 80, x < 200 is masked with a fade from 200 to 120, and x > 600 with
            // a fade from 600 to 680.
            if(upLineLeftX > 0) {
                LinearGradient upLeftGradient = new LinearGradient(upLineLeftX,
                        upLineLeftY, upLineLeftX - getFeather(bitmapWidth, bitmapHeight, this.radius), 0,
                        new int[] {Color.argb(10, 255, 255, 255), maskColor},
                        new float[] { 0, 1 }, TileMode.CLAMP);
                Path upLeftMask = new Path();
                upLeftMask.moveTo(upLineLeftX, upLineLeftY);
                upLeftMask.lineTo(upLineRightX, upLineRightY);
                upLeftMask.lineTo(0, bitmapHeight);
                upLeftMask.lineTo(0, 0);
                upLeftMask.close();

                maskPaint.setShader(upLeftGradient);
                maskedCanvas.drawPath(upLeftMask, paint);
            }

            if(lowLineLeftX < bitmapWidth) {
                LinearGradient lowRightGradient = new LinearGradient(lowLineLeftX,
                        lowLineLeftY, lowLineLeftX +  getFeather(bitmapWidth, bitmapHeight, this.radius), 0,
                        new int[] {Color.argb(10, 255, 255, 255), maskColor},
                        new float[] { 0, 1 }, TileMode.CLAMP);

                Path lowRightMask = new Path();
                lowRightMask.moveTo(lowLineLeftX, lowLineLeftY);
                lowRightMask.lineTo(bitmapWidth, 0);
                lowRightMask.lineTo(bitmapWidth, bitmapHeight);
                lowRightMask.lineTo(lowLineRightX, lowLineRightY);
                lowRightMask.close();
                maskPaint.setShader(lowRightGradient);
                maskedCanvas.drawPath(lowRightMask, paint);
            }
        } else {
            // y values where each edge line crosses the left side (x = 0) and the right side (x =
            // canvas width), found by solving k·y − j·x = bias ± radius for y.
            float leftUpBound = maskedCanvas.getWidth();
            float leftLowBound = maskedCanvas.getWidth();
            float leftUpInsect = lowBias / k;
            float rightUpInsect = (lowBias + leftUpBound * j) / k;
            float leftLowInsect = (leftLowBound * j + upBias) / k;
            float rightLowInsect = upBias / k;
            Point innerLeftTopInsect;
            Point outterLeftTopInsect;
            Point innerRightUpInsect;
            Point outterRightUpInsect;
            // On each side, the smaller y becomes the upper (inner) crossing and the larger the
            // lower (outer) one, so the roles do not depend on the sign of k.
            if (leftUpInsect < rightLowInsect) {
                innerLeftTopInsect = new Point(0, (int) leftUpInsect);
                outterLeftTopInsect = new Point(0, (int) rightLowInsect);
            } else {
                innerLeftTopInsect = new Point(0, (int) rightLowInsect);
                outterLeftTopInsect = new Point(0, (int) leftUpInsect);
            }

            if (rightUpInsect < leftLowInsect) {
                innerRightUpInsect = new Point((int) leftUpBound,
                        (int) rightUpInsect);
                outterRightUpInsect = new Point((int) leftLowBound,
                        (int) leftLowInsect);
            } else {
                innerRightUpInsect = new Point((int) leftLowBound,
                        (int) leftLowInsect);
                outterRightUpInsect = new Point((int) leftUpBound,
                        (int) rightUpInsect);
            }

            Path upLeftMask = new Path();
            Path lowRightMask = new Path();
            Point[] upLeftPoints = null;
            Point[] lowRightPoints = null;
            // Cleared so that a shader left from an earlier call is not used before a region is
            // chosen.
            paint.setShader(null);

            // Comparing where the lower-bias edge meets the left and right sides gives the slope
            // direction. Polygons are then chosen by whether the crossings lie above the top,
            // inside the bitmap or below the bottom. Crossings outside the bitmap stay as vertices
            // and the canvas clips them.
            if(leftUpInsect >= rightUpInsect) {
                if(innerRightUpInsect.y < 0) {
                    upLeftPoints = new Point[]{
                            new Point(0, 0), new Point(bitmapWidth, 0),
                            innerRightUpInsect, innerLeftTopInsect
                    };
                } else if(innerRightUpInsect.y > 0 && innerRightUpInsect.y <= bitmapHeight) {
                    upLeftPoints = new Point[]{
                            new Point(0, 0), new Point(bitmapWidth, 0),
                            innerRightUpInsect, innerLeftTopInsect
                    };
                } else if(innerRightUpInsect.y > bitmapHeight) {
                    upLeftPoints = new Point[] {
                            new Point(0, 0), new Point(bitmapWidth, 0),
                            new Point(bitmapWidth, bitmapHeight),
                            new Point(0, bitmapHeight)
                    };
                }

               // Lower region: a triangle when the crossing is below the bottom, a shape closed
               // through both bottom corners when it is inside, and the whole bitmap when it is at
               // or above the top.
               if(outterLeftTopInsect.y > bitmapHeight) {
                   lowRightPoints = new Point[] {
                            outterLeftTopInsect, outterRightUpInsect,
                           new Point(bitmapWidth, bitmapHeight)
                   };
               } else if(outterLeftTopInsect.y <= bitmapHeight && outterLeftTopInsect.y > 0) {
                   lowRightPoints = new Point[] {
                           outterLeftTopInsect, outterRightUpInsect,
                           new Point(bitmapWidth, bitmapHeight),
                           new Point(0, bitmapHeight)
                   };
               } else if(outterLeftTopInsect.y <= 0) {
                   lowRightPoints = new Point[] {
                           new Point(0, 0), new Point(bitmapWidth, 0), new Point(bitmapWidth, bitmapHeight),
                           new Point(0, bitmapHeight)
                   };
               }
            } else {
                // Mirror of the cases above for the opposite slope; here the left crossing decides
                // the upper region and the right crossing the lower one.
                if(innerLeftTopInsect.y < 0) {
                    upLeftPoints = new Point[]{
                            new Point(bitmapWidth, 0),
                            innerRightUpInsect, innerLeftTopInsect
                    };
                } else if(innerLeftTopInsect.y > 0 && innerLeftTopInsect.y <= bitmapHeight) {
                    upLeftPoints = new Point[]{
                            new Point(0, 0), new Point(bitmapWidth, 0),
                            innerRightUpInsect, innerLeftTopInsect
                    };
                } else if(innerLeftTopInsect.y > bitmapHeight) {
                    upLeftPoints = new Point[] {
                            new Point(0, 0), new Point(bitmapWidth, 0),
                            new Point(bitmapWidth, bitmapHeight),
                            new Point(0, bitmapHeight)
                    };
                }

                if(outterRightUpInsect.y > bitmapHeight) {
                    lowRightPoints = new Point[] {
                            outterLeftTopInsect, outterRightUpInsect,
                            new Point(0, bitmapHeight)
                    };
                } else if(outterRightUpInsect.y <= bitmapHeight && outterRightUpInsect.y > 0) {
                    lowRightPoints = new Point[] {
                            outterLeftTopInsect, outterRightUpInsect,
                            new Point(bitmapWidth, bitmapHeight),
                            new Point(0, bitmapHeight)
                    };
                } else if(outterRightUpInsect.y <= 0) {
                    lowRightPoints = new Point[] {
                            new Point(0, 0), new Point(bitmapWidth, 0), new Point(bitmapWidth, bitmapHeight),
                            new Point(0, bitmapHeight)
                    };
                }
            }

            // Gradient endpoints lie on the normal through the centre, at radius and at radius +
            // feather. At angle 0 with centre (400,300), radius 200 and feather 80, the upper pair
            // is (400,100) and (400,20).
            Point innerUpLeftPoint = new Point((int) (centerX + this.radius * j), (int) (centerY - this.radius * k));
            Point outerUpLeftPoint = new Point((int)(centerX + (this.radius + getFeather(bitmapWidth, bitmapHeight, this.radius)) * j),
                    (int) (centerY - (this.radius + getFeather(bitmapWidth, bitmapHeight, this.radius)) * k));
            Point innerLowRightPoint = new Point((int) (centerX - this.radius * j), (int) (centerY + this.radius * k));
            Point outerLowRightPoint = new Point((int) (centerX - (this.radius + getFeather(bitmapWidth, bitmapHeight, this.radius)) * j),
                    (int) (centerY + (this.radius + getFeather(bitmapWidth, bitmapHeight, this.radius)) * k));
            // At angle π, k = −1 puts the 'up' points below the 'low' ones. Swapping them makes
            // each gradient start at the band edge next to its own region.
            if(innerUpLeftPoint.y > innerLowRightPoint.y) {
                int tempX = innerUpLeftPoint.x;
                innerUpLeftPoint.x = innerLowRightPoint.x;
                innerLowRightPoint.x = tempX;

                tempX = innerUpLeftPoint.y;
                innerUpLeftPoint.y = innerLowRightPoint.y;
                innerLowRightPoint.y = tempX;

                tempX = outerUpLeftPoint.x;
                outerUpLeftPoint.x = outerLowRightPoint.x;
                outerLowRightPoint.x = tempX;

                tempX = outerUpLeftPoint.y;
                outerUpLeftPoint.y = outerLowRightPoint.y;
                outerLowRightPoint.y = tempX;
            }

            // Each region is filled with its own gradient, starting nearly clear at the inner band
            // edge and clamped to maskColor beyond the feather.
            if(upLeftPoints != null && upLeftPoints.length > 0){
                upLeftMask.moveTo(upLeftPoints[0].x, upLeftPoints[0].y);
                for(int i = 1; i < upLeftPoints.length; i++) {
                    upLeftMask.lineTo(upLeftPoints[i].x, upLeftPoints[i].y);
                }
                upLeftMask.close();
                LinearGradient upLeftGradient = new LinearGradient(innerUpLeftPoint.x,
                        innerUpLeftPoint.y, outerUpLeftPoint.x, outerUpLeftPoint.y,
                        new int[] { Color.argb(10, 255, 255, 255),
                                maskColor },
                        new float[] { 0, 1 }, TileMode.CLAMP);
                paint.setShader(upLeftGradient);
                maskedCanvas.drawPath(upLeftMask, paint);
            }
            if(lowRightPoints != null && lowRightPoints.length > 0) {
                lowRightMask.moveTo(lowRightPoints[0].x, lowRightPoints[0].y);
                for(int i = 1; i < lowRightPoints.length; i++) {
                    lowRightMask.lineTo(lowRightPoints[i].x, lowRightPoints[i].y);
                }
                lowRightMask.close();
                LinearGradient lowRightGradient = new LinearGradient(innerLowRightPoint.x,
                        innerLowRightPoint.y, outerLowRightPoint.x, outerLowRightPoint.y,
                        new int[] { Color.argb(10, 255, 255, 255),
                                maskColor },
                        new float[] { 0, 1 }, TileMode.CLAMP);
                paint.setShader(lowRightGradient);
                maskedCanvas.drawPath(lowRightMask, paint);
            }
        }
    }

    @Override
    public void update(int progress) {
        progressSet = true;
        touchMode = 0;
        radius = progressToValue(progress,
                feather, maxRadius) / 2;
        updateMask();
    }

    @Override
    public void stopUpdate(int progress, boolean needApply) {
        progressSet = true;
        savedProgress = progress;
        if(touchMode != 2) {
            radius = progressToValue(progress,
                    feather, maxRadius) / 2;
            updateMask();
            startTimer(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
        pointerTracker.setEvent(event);
        switch (event.getAction()
                & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            lastMidPoint.set(pointerTracker.getX(), pointerTracker.getY());
            touchMode = 1;
            updateMask();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Records the baseline spacing and angle. The angle delta is discarded, so the next
            // move measures rotation from this point.
            lastDistance = computeDistance(pointerTracker);
            computeAngleDelta(pointerTracker);
            lastMidPoint.set(pointerTracker.getX(), pointerTracker.getY());
            touchMode = 2;
            computeMidpoint(midPoint, pointerTracker);
            break;
        case MotionEvent.ACTION_UP:
            touchMode = 0;
            // Lifting the last finger ends the gesture and schedules the blur with the final
            // centre, radius and angle.
            startTimer(true);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            touchMode = 1;
            // Going back to one finger re-anchors on the remaining pointer, so the drag continues
            // from there.
            lastMidPoint.set((float) pointerTracker.getActiveX(), (float) pointerTracker.getActiveY());
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
                int dx = 0;
                int dy = 0;
                try {
                    // Offset between the current position and the first historical sample in this
                    // move batch, in view pixels and not scaled by the image matrix. If reading
                    // the history throws, the offset stays zero.
                    dx = (int) (event.getX() - event.getHistoricalX(0));
                    dy = (int) (event.getY() - event.getHistoricalY(0));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                centerX += dx;
                centerY+= dy;
                lastMidPoint.set(pointerTracker.getX(), pointerTracker.getY());
            } else if (touchMode == 2) {
                float newDis = computeDistance(pointerTracker);
                // Radius follows the change in finger spacing one to one and is then clamped to
                // [feather/2, maxRadius/2], e.g. [40, 400] for 800x600.
                radius += newDis - lastDistance;
                if(radius > maxRadius / 2) {
                    radius = maxRadius / 2;
                }
                if(radius < feather / 2) {
                    radius = feather / 2;
                }

                // The halved scale equals valueToProgress(2·radius, feather, maxRadius), so the
                // slider shows the same position: radius 200 gives 44.
                degreeBarLayout.getSeekBar().setProgress(
                            valueToProgress(radius,
                                    feather / 2, maxRadius / 2));
                lastDistance = newDis;
                lineAngle += (computeAngleDelta(pointerTracker));
            }
            updateMask();
            break;
        }
        return true;
    }

}
