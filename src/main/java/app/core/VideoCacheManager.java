/*
 * Keeps one static video view for the whole app and gives the external-cache folder for video
 * caching; release stops, frees and clears it, so repeated calls do nothing.
 */
package app.core;

import android.content.Context;

import com.video.cache.playervideocache.SurfaceVideoView;

import java.io.File;

public class VideoCacheManager {
    public static SurfaceVideoView videoView;

    public static File cacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "video_cache");
    }

    public static void release() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }
}
