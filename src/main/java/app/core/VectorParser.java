/*
 * Adapts Lottie's ShapeDataParser to ValueParser, so bezier shape keyframes are read through the
 * same interface as other animated values.
 */
package app.core;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.ShapeDataParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Vector shapes (bezier outlines), read by Lottie's shape parser. */
public final class VectorParser implements ValueParser<ShapeData> {
    public static final VectorParser INSTANCE = new VectorParser();

    @Override
    public ShapeData parse(JsonReader reader, float scale) throws IOException {
        return ShapeDataParser.INSTANCE.parse(reader, scale);
    }
}
