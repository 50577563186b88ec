/*
 * bitmaps holds the pages and setCurrentBitmaps sets the picture to draw; setbitmapArray alone
 * shows nothing. A down event records x. A move of more than 10 px picks the neighbour page,
 * wrapping at both ends, and places the split line. Up or cancel decides whether the page turns,
 * updates currentIndex and currentBitmap, notifies the listener and clears the split. onDraw
 * paints the current picture over the whole view and the other picture only on the uncovered side
 * of the split. With fewer than two pages, touches are consumed but do nothing.
 */
package com.torvavel.photoart.filterdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows preview pictures one at a time. Dragging sideways uncovers the next (drag left) or the
 * previous (drag right) picture behind a moving split line; letting go past the middle turns the
 * page.
 */
public class ImageFilterView extends View {
    public interface ImageFilterPageListener {
        void onPageChanged(int index);
    }

    public List<Bitmap> bitmaps = new ArrayList<>();
    public Bitmap currentBitmap;
    public Bitmap otherBitmap;
    public int currentIndex;
    public float downX;
    /** Split line position in pixels; the other picture shows on the uncovered side. */
    public float split = -1;
    public boolean dragLeft;
    public ImageFilterPageListener pageListener;
    public final Rect src = new Rect();
    public final RectF dst = new RectF();

    public ImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setbitmapArray(List<Bitmap> list) {
        // Copies the list, so later changes to the caller's list do not reach this view.
        // currentBitmap is left as it was.
        bitmaps = new ArrayList<>(list);
        currentIndex = 0;
    }

    /** The shown picture and the one a drag uncovers first. */
    public void setCurrentBitmaps(Bitmap current, Bitmap next) {
        currentBitmap = current;
        otherBitmap = next;
        // Cancels any drag in progress, so the new pictures show without a split.
        split = -1;
        invalidate();
    }

    public void setOnPageChnageListener(ImageFilterPageListener listener) {
        pageListener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is still consumed, so touches do not pass to views behind this one.
        if (bitmaps.size() < 2) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Moves of 10 px or less leave split at -1, so a tap never turns the page.
                if (Math.abs(dx) > 10) {
                    dragLeft = dx < 0;
                    int size = bitmaps.size();
                    // Next or previous page, wrapping at both ends: with 3 pages at index 0, a
                    // right drag gives (0 + 2) % 3 = 2, the last page.
                    otherBitmap = bitmaps.get((currentIndex + (dragLeft ? 1 : size - 1)) % size);
                    // With a width of 1000, a left drag of dx = -300 puts the split at 700 and the
                    // next page shows to the right of it; a right drag of 300 puts it at 300 with
                    // the previous page to the left.
                    split = dragLeft ? getWidth() + dx : dx;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (split >= 0) {
                    // The page turns once the other picture covers more than half the width. With
                    // a width of 1000, a left drag with split 400 turns it; one with split 700
                    // snaps back.
                    boolean turn = dragLeft ? split < getWidth() / 2f : split > getWidth() / 2f;
                    if (turn) {
                        int size = bitmaps.size();
                        // The same wrapping step as during the move, so the page that turns in is
                        // the one that was uncovered.
                        currentIndex = (currentIndex + (dragLeft ? 1 : size - 1)) % size;
                        currentBitmap = bitmaps.get(currentIndex);
                        if (pageListener != null) {
                            pageListener.onPageChanged(currentIndex);
                        }
                    }
                    split = -1;
                    invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentBitmap == null) {
            return;
        }
        // The full current picture is drawn first; the other picture is then drawn only on the
        // uncovered strip.
        drawPart(canvas, currentBitmap, 0, getWidth());
        if (split >= 0 && otherBitmap != null) {
            if (dragLeft) {
                drawPart(canvas, otherBitmap, split, getWidth());
            } else {
                drawPart(canvas, otherBitmap, 0, split);
            }
        }
    }

    /** Draws the bitmap scaled to the view, only between x from and to. */
    public final void drawPart(Canvas canvas, Bitmap bitmap, float from, float to) {
        canvas.save();
        canvas.clipRect(from, 0, to, getHeight());
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, src, dst, null);
        canvas.restore();
    }
}
