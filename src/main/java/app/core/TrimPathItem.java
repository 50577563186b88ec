/*
 * Holds one trim path's three animated values and passes their changes on. It listens to start,
 * end and offset and forwards each change to its own listeners. TrimPathGroup reads the values to
 * cut paths.
 */
package app.core;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Trims the paths it applies to: start and end in percent of the length, offset in degrees.
 */
public class TrimPathItem implements ContentItem, ValueAnimation.Listener {
    public final ShapeTrimPath.Type type;
    public final ValueAnimation<?, Float> start;
    public final ValueAnimation<?, Float> end;
    public final ValueAnimation<?, Float> offset;
    public final List<ValueAnimation.Listener> listeners = new ArrayList<>();

    public TrimPathItem(ShapeTrimPath.Type type, ValueAnimation<?, Float> start, ValueAnimation<?, Float> end,
                        ValueAnimation<?, Float> offset) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.offset = offset;
        // Because it registers in the constructor, a change to any of the three values reaches
        // listeners that are added later as well.
        start.addListener(this);
        end.addListener(this);
        offset.addListener(this);
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }

    public void addListener(ValueAnimation.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onValueChanged() {
        // The loop reads the size on each pass, so a listener added while notifying is called in
        // the same pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<ContentItem> contentsBefore, List<ContentItem> contentsAfter) {
        // Nothing to do.
    }
}
