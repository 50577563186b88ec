/*
 * Reads an ARGB colour by handing the reader and scale to Lottie's shared colour parser; INSTANCE
 * lets callers reuse one parser.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** ARGB colours, read by Lottie's colour parser. */
public final class ColorParser implements ValueParser<Integer> {
    public static final ColorParser INSTANCE = new ColorParser();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        return com.airbnb.lottie.parser.ColorParser.INSTANCE.parse(reader, scale);
    }
}
