/*
 * Adapts Lottie's ScaleXYParser to the app's ValueParser interface, so x/y scale pairs are read
 * through the same parse call as other values.
 */
package app.core;

import com.airbnb.lottie.parser.ScaleXYParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.ScaleXY;

import java.io.IOException;

/** x/y scale pairs, read by Lottie's scale parser. */
public final class ScaleParser implements ValueParser<ScaleXY> {
    public static final ScaleParser INSTANCE = new ScaleParser();

    @Override
    public ScaleXY parse(JsonReader reader, float scale) throws IOException {
        return ScaleXYParser.INSTANCE.parse(reader, scale);
    }
}
