// Stand-in for the video-cache library's player view: a VideoView whose release() frees the player.
package com.video.cache.playervideocache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SurfaceVideoView extends VideoView {
    public SurfaceVideoView(Context context) {
        super(context);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        suspend();
    }
}
