/*
 * Adapts Lottie's PointFParser to the ValueParser interface. One shared INSTANCE serves every
 * caller, since the class keeps no fields.
 */
package app.core;

import android.graphics.PointF;

import com.airbnb.lottie.parser.PointFParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Points, read by Lottie's point parser. */
public final class PointParser implements ValueParser<PointF> {
    public static final PointParser INSTANCE = new PointParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        return PointFParser.INSTANCE.parse(reader, scale);
    }
}
