package core;

import app.core.SeekBarBinder;
import com.torvavel.photoart.layout.SeekBarLayout;

/** The makeup alpha bar: a SeekBarBinder (0..100) on the menu's alpha layout. */
public class AlphaSeekListener extends SeekBarBinder {
    public AlphaSeekListener(SeekBarLayout layout, Listener listener, int progress) {
        super(layout, listener, progress);
    }
}
