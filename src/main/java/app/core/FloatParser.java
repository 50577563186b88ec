/*
 * Adapts Lottie's own float parser to the app's ValueParser interface, passing reader and scale
 * straight through; one shared instance serves all callers.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Float values, read by Lottie's float parser. */
public final class FloatParser implements ValueParser<Float> {
    public static final FloatParser INSTANCE = new FloatParser();

    @Override
    public Float parse(JsonReader reader, float scale) throws IOException {
        return com.airbnb.lottie.parser.FloatParser.INSTANCE.parse(reader, scale);
    }
}
