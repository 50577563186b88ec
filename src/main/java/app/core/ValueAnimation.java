package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated value of type A (from keyframes of type K); listeners hear of each change.
 */
public abstract class ValueAnimation<K, A> {
    public final List<Listener> listeners = new ArrayList<>(1);

    public interface Listener {
        void onValueChanged();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    public abstract A getValue();
}
