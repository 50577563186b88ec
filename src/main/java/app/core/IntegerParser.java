package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Integer values, read by Lottie's integer parser; a JSON null gives the default value. */
public final class IntegerParser implements ValueParser<Integer> {
    public final int defaultValue;

    public IntegerParser(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue();
            return defaultValue;
        }
        return com.airbnb.lottie.parser.IntegerParser.INSTANCE.parse(reader, scale);
    }
}
