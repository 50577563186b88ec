package app.core;

import java.util.ArrayList;
import java.util.List;

/** What the editor opened in this session: the effect classes, in order, and the filter menu. */
public class StateRecorder {
    public final List<String> effects = new ArrayList<>();
    public boolean filterMenuActive;

    public void recordEffect(String className) {
        effects.add(className);
    }

    public void setFilterMenuActive(boolean active) {
        filterMenuActive = active;
    }
}
