package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one animated value from Lottie JSON; scale multiplies lengths.
 */
public interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
