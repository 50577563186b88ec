/*
 * Reads a motion-path point from Lottie JSON by handing the reader and scale straight to Lottie's
 * own PathParser.
 */
package app.core;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Motion-path points, read by Lottie's own path parser. */
public final class PathParser implements ValueParser<PointF> {
    public static final PathParser INSTANCE = new PathParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        // The same scale is passed on unchanged, so the point comes back scaled exactly as Lottie
        // would scale it.
        return com.airbnb.lottie.parser.PathParser.INSTANCE.parse(reader, scale);
    }
}
