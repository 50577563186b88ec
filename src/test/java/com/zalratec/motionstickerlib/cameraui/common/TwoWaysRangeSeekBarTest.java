/*
 * Checks that TwoWaysRangeSeekBar clamps a drag that ends far past either end of its track and
 * reports the press and release to its listener. drag puts the thumb at the middle value, then
 * sends down, move and up events. The listener appends what it receives to reports in call order,
 * and the assertions compare that list and the final value against the bar's absolute range.
 */
package com.zalratec.motionstickerlib.cameraui.common;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoWaysRangeSeekBarTest {
    /**
     * Cleared between the two drags so each checks only its own calls.
     */
    private final List<String> reports = new ArrayList<>();

    /** Presses the thumb in the middle and lets go at toX. */
    private static void drag(TwoWaysRangeSeekBar bar, float toX) {
        // The middle value is set first so the press at half the width finds the thumb. The same
        // (min + max) / 2, truncated, is the mid the test expects in the start report.
        bar.setSelectedValue((bar.getAbsoluteMinValue() + bar.getAbsoluteMaxValue()) / 2);
        float y = bar.getHeight() / 2f;
        // All three events share one down time, 10 ms apart, as one gesture.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void dragPastEitherEndClampsToRangeAndReportsIt() {
        TwoWaysRangeSeekBar bar = new TwoWaysRangeSeekBar(RuntimeEnvironment.getApplication(), null);
        // Without a layout the bar has zero width and height, and drag would press at x = 0.
        bar.layout(0, 0, 400, 60);
        bar.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(TwoWaysRangeSeekBar seekBar, int value) {
                reports.add("start " + value);
            }

            @Override
            public void onStopTrackingTouch(TwoWaysRangeSeekBar seekBar, int value) {
                reports.add("stop " + value);
            }

            @Override
            public void onValueChanged(TwoWaysRangeSeekBar seekBar, int value, boolean fromUser) {
            }
        });
        int min = bar.getAbsoluteMinValue();
        int max = bar.getAbsoluteMaxValue();
        int mid = (min + max) / 2;

        // 5000 is far beyond the 400-pixel width, so the value must stop at max; -5000 below tests
        // min.
        drag(bar, 5000);
        assertEquals(max, bar.getSelectedValue());
        // The start report carries the value at the press and the stop report the clamped one;
        // onValueChanged calls are not recorded.
        assertEquals(List.of("start " + mid, "stop " + max), reports);

        reports.clear();
        drag(bar, -5000);
        assertEquals(min, bar.getSelectedValue());
        assertEquals(List.of("start " + mid, "stop " + min), reports);
    }
}
