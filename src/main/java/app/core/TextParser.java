/*
 * Adapts Lottie's DocumentDataParser to ValueParser, so text keyframes are read through the same
 * interface as other animated values.
 */
package app.core;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.DocumentDataParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Text documents, read by Lottie's document parser. */
public final class TextParser implements ValueParser<DocumentData> {
    public static final TextParser INSTANCE = new TextParser();

    @Override
    public DocumentData parse(JsonReader reader, float scale) throws IOException {
        return DocumentDataParser.INSTANCE.parse(reader, scale);
    }
}
