/*
 * Tracks started and destroyed state and passes each change to the registered listeners. Listeners
 * are held weakly, so ones no longer referenced elsewhere drop out. Each notification iterates a
 * snapshot, so a listener can add or remove listeners during the callback.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleListenerManager implements Lifecycle {
    public final Set<LifecycleListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<>());
    public boolean isStarted;
    public boolean isDestroyed;

    /**
     * A new listener is brought up to date at once: onDestroy if destroyed, else onStart if
     * started, else onStop. Destroyed takes priority over started.
     */
    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        listeners.add(listener);

        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(@NonNull LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void onStart() {
        isStarted = true;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    public void onStop() {
        isStarted = false;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }

    public void onDestroy() {
        isDestroyed = true;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }
}
