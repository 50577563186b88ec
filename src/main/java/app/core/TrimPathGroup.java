package app.core;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The trim paths that apply to one path together; apply cuts the path by each in turn.
 */
public class TrimPathGroup {
    public final List<TrimPathItem> trimPaths = new ArrayList<>();

    public void addTrimPath(TrimPathItem trimPath) {
        trimPaths.add(trimPath);
    }

    public void apply(Path path) {
        for (int i = trimPaths.size() - 1; i >= 0; i--) {
            TrimPathItem trim = trimPaths.get(i);
            Utils.applyTrimPathIfNeeded(path, trim.start.getValue() / 100f, trim.end.getValue() / 100f,
                    trim.offset.getValue() / 360f);
        }
    }
}
