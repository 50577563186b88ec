/*
 * Parses one animated property object with Lottie's JsonReader, reading only its "k" entry into a
 * list of Keyframes. A "k" holding an array of numbers, or a non-array value, becomes one static
 * keyframe; an array of objects becomes one keyframe per object, each with its start frame, values
 * and an interpolator built from its bezier handles. setEndFrames then links each keyframe to the
 * next, filling in end frames and missing end values, and drops a trailing marker keyframe.
 */
package app.core;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an animated Lottie property ("k"): either a static value or an array of keyframes with
 * "t" (start frame), "s"/"e" (start/end value), "o"/"i" (bezier handles) and "h" (hold).
 */
public final class KeyframesParser {
    /**
     * One linear interpolator is shared by every hold keyframe and every keyframe without both
     * handles.
     */
    private static final Interpolator LINEAR = new LinearInterpolator();

    public static <T> List<Keyframe<T>> parse(JsonReader reader, LottieComposition composition, float scale,
                                              ValueParser<T> valueParser, boolean multiDimensional) throws IOException {
        List<Keyframe<T>> keyframes = new ArrayList<>();
        // A property given as a string is consumed and yields an empty list, so the reader stays
        // positioned after it.
        if (reader.peek() == JsonReader.Token.STRING) {
            reader.skipValue();
            return keyframes;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            // Every entry other than "k" is skipped, so its contents never reach the parser.
            if (!"k".equals(reader.nextName())) {
                reader.skipValue();
            } else if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                reader.beginArray();
                // Only the first element is peeked: a number means the whole array is one value
                // such as a point, anything else means each element is a keyframe object.
                if (reader.peek() == JsonReader.Token.NUMBER) {
                    // A plain array of numbers is one static value (e.g. a point).
                    keyframes.add(new Keyframe<>(valueParser.parse(reader, scale)));
                } else {
                    while (reader.hasNext()) {
                        keyframes.add(parseKeyframe(reader, composition, scale, valueParser));
                    }
                }
                reader.endArray();
            } else {
                // A non-array "k", such as a single number, is one static value.
                keyframes.add(new Keyframe<>(valueParser.parse(reader, scale)));
            }
        }
        reader.endObject();
        // End frames can only be known once all keyframes are read, since each one ends where the
        // next starts.
        setEndFrames(keyframes);
        return keyframes;
    }

    private static <T> Keyframe<T> parseKeyframe(JsonReader reader, LottieComposition composition, float scale,
                                                 ValueParser<T> valueParser) throws IOException {
        float startFrame = 0f;
        T startValue = null;
        T endValue = null;
        PointF cp1 = null;
        PointF cp2 = null;
        boolean hold = false;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "t":
                    startFrame = (float) reader.nextDouble();
                    break;
                case "s":
                    startValue = valueParser.parse(reader, scale);
                    break;
                case "e":
                    endValue = valueParser.parse(reader, scale);
                    break;
                case "o":
                    cp1 = readHandle(reader);
                    break;
                case "i":
                    cp2 = readHandle(reader);
                    break;
                case "h":
                    // Only the value 1 marks a hold; any other number animates normally.
                    hold = reader.nextInt() == 1;
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        Interpolator interpolator;
        // A hold keeps its start value for the whole keyframe, so its end value is overwritten and
        // any handles are ignored.
        if (hold) {
            endValue = startValue;
            interpolator = LINEAR;
        } else if (cp1 != null && cp2 != null) {
            // Both handles are needed for a curve; their x values are clamped to 0..1 while y is
            // left free, so a curve can overshoot, e.g. a handle y of 1.2.
            interpolator = PathInterpolatorCompat.create(clamp(cp1.x), cp1.y, clamp(cp2.x), cp2.y);
        } else {
            interpolator = LINEAR;
        }
        // The end frame is left null here and filled in by setEndFrames from the following
        // keyframe.
        return new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
    }

    /** A handle is {"x":n,"y":n} or {"x":[n],"y":[n]}; the first value of each axis is used. */
    private static PointF readHandle(JsonReader reader) throws IOException {
        float x = 0f;
        float y = 0f;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The value is read before the name is checked, so the reader advances past every
            // entry, named x, y or otherwise.
            float v = readFirst(reader);
            if ("x".equals(name)) {
                x = v;
            } else if ("y".equals(name)) {
                y = v;
            }
        }
        reader.endObject();
        return new PointF(x, y);
    }

    private static float readFirst(JsonReader reader) throws IOException {
        // A plain number is returned directly; for an array such as [0.3, 0.5] the first value 0.3
        // is kept and the rest skipped.
        if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        float v = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return v;
    }

    private static float clamp(float x) {
        return Math.max(0f, Math.min(1f, x));
    }

    /** Each keyframe ends where the next starts; a missing end value is the next start value. */
    public static <T> void setEndFrames(List<? extends Keyframe<T>> keyframes) {
        int size = keyframes.size();
        // Stops before the last keyframe, which has no successor; its end frame is left as parsed.
        for (int i = 0; i < size - 1; i++) {
            Keyframe<T> keyframe = keyframes.get(i);
            Keyframe<T> next = keyframes.get(i + 1);
            keyframe.endFrame = next.startFrame;
            // An explicit "e" value is kept; only a missing one is taken from the next keyframe's
            // start.
            if (keyframe.endValue == null && next.startValue != null) {
                keyframe.endValue = next.startValue;
            }
        }
        // The final keyframe of an animation often only marks its end frame.
        if (size > 1 && keyframes.get(size - 1).startValue == null) {
            // With three keyframes where the last holds only "t", that frame has already become
            // the second keyframe's end frame, so removing it leaves two.
            keyframes.remove(size - 1);
        }
    }
}
