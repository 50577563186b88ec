/*
 * Turns a Lottie JSON animated property into a typed keyframe list. Each method picks a value
 * parser and a scale, passes them to KeyframesParser.parse, and wraps the list in the matching
 * keyframes class. Scale, text and vector values get the density factor from
 * DisplayUtils.getDpScale; paths, points, integers, floats and colors are read with factor 1. Each
 * call consumes the value at the reader's current position.
 */
package app.core;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.Keyframe;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

public class ValueParsers {

    /**
     * scale is passed to KeyframesParser.parse unchanged, with false as the last argument.
     */
    public static <T> List<Keyframe<T>> parseAnimatedValues(JsonReader jsonReader, float scale, LottieComposition composition, ValueParser<T> valueParser) throws IOException {
        return KeyframesParser.parse(jsonReader, composition, scale, valueParser, false);
    }

    /**
     * The same as parseAnimatedValues with the factor fixed at 1.0f.
     */
    public static <T> List<Keyframe<T>> parseUnscaledValues(JsonReader jsonReader, LottieComposition composition, ValueParser<T> valueParser) throws IOException {
        return KeyframesParser.parse(jsonReader, composition, 1.0f, valueParser, false);
    }

    public static PathKeyframes parsePathKeyframes(JsonReader jsonReader, LottieComposition composition) throws IOException {
        return new PathKeyframes(parseUnscaledValues(jsonReader, composition, PathParser.INSTANCE));
    }

    public static PointKeyframes parsePointKeyframes(JsonReader jsonReader, LottieComposition composition) throws IOException {
        return new PointKeyframes(parseUnscaledValues(jsonReader, composition, PointParser.INSTANCE));
    }

    /**
     * Always asks for the density factor.
     */
    public static ScaleKeyframes parseScaleKeyframes(JsonReader jsonReader, LottieComposition composition) throws IOException {
        return parseScaleKeyframesWithFlag(jsonReader, composition, true);
    }

    /**
     * z chooses the factor: if getDpScale returned 2.0, the parser would get 2.0 when z is true
     * and 1.0 when it is false.
     */
    public static ScaleKeyframes parseScaleKeyframesWithFlag(JsonReader jsonReader, LottieComposition composition, boolean z) throws IOException {
        float e = z ? DisplayUtils.getDpScale() : 1.0f;
        return new ScaleKeyframes(parseAnimatedValues(jsonReader, e, composition, ScaleParser.INSTANCE));
    }

    /**
     * i is handed to the IntegerParser constructor as given.
     */
    public static IntegerKeyframes parseIntegerKeyframes(JsonReader jsonReader, LottieComposition composition, int i) throws IOException {
        return new IntegerKeyframes(parseUnscaledValues(jsonReader, composition, new IntegerParser(i)));
    }

    public static FloatKeyframes parseFloatKeyframes(JsonReader jsonReader, LottieComposition composition) throws IOException {
        return new FloatKeyframes(parseUnscaledValues(jsonReader, composition, FloatParser.INSTANCE));
    }

    /**
     * The only call here that passes true as the last argument to KeyframesParser.parse; it also
     * uses the density factor.
     */
    public static TextKeyframes parseTextKeyframes(JsonReader jsonReader, LottieComposition composition) throws IOException {
        return new TextKeyframes(KeyframesParser.parse(jsonReader, composition, DisplayUtils.getDpScale(), TextParser.INSTANCE, true));
    }

    public static ColorKeyframes parseColorKeyframes(JsonReader jsonReader, LottieComposition composition) throws IOException {
        return new ColorKeyframes(parseUnscaledValues(jsonReader, composition, ColorParser.INSTANCE));
    }

    /**
     * Vector values get the density factor, while parsePointKeyframes reads points with factor 1.
     */
    public static VectorKeyframes parseVectorKeyframes(JsonReader jsonReader, LottieComposition composition) throws IOException {
        return new VectorKeyframes(parseAnimatedValues(jsonReader, DisplayUtils.getDpScale(), composition, VectorParser.INSTANCE));
    }
}
