/*
 * Sets up the seek bar inside a SeekBarLayout and then registers itself as its listener. Changes
 * made by the user go to update, and each release goes to stopUpdate. The short constructor uses a
 * maximum of 100 and turns on notifications while dragging.
 */
package app.core;

import com.torvavel.lib.view.TwoWaysRangeSeekBar;
import com.torvavel.photoart.layout.SeekBarLayout;

/**
 * Binds the seek bar of a SeekBarLayout to an effect: moves give update(progress), the release
 * gives stopUpdate(progress, true).
 */
public class SeekBarBinder implements TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener {

    public interface Listener {
        void update(int progress);

        void stopUpdate(int progress, boolean fromUser);
    }

    public interface OnProgressListener extends Listener {
    }

    public interface OnSeekListener extends Listener {
    }

    public final Listener listener;

    public SeekBarBinder(SeekBarLayout layout, Listener listener, int progress) {
        this(layout, listener, progress, 100, true);
    }

    public SeekBarBinder(SeekBarLayout layout, Listener listener, int progress, int max, boolean notifyWhileDragging) {
        this.listener = listener;
        TwoWaysRangeSeekBar seekBar = layout.getSeekBar();
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setNotifyWhileDragging(notifyWhileDragging);
        // The listener is set only after max and progress, so setting the starting progress here
        // is not passed on.
        seekBar.setOnRangeSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged2(TwoWaysRangeSeekBar seekBar, int progress, boolean fromUser) {
        // Changes not made by the user are dropped, so update reports finger moves only.
        if (fromUser) {
            listener.update(progress);
        }
    }

    @Override
    public void onStartTrackingTouch2(TwoWaysRangeSeekBar seekBar, int progress) {
    }

    @Override
    public void onStopTrackingTouch2(TwoWaysRangeSeekBar seekBar, int progress) {
        // Always reports fromUser as true, because only a touch ends tracking.
        listener.stopUpdate(progress, true);
    }
}
