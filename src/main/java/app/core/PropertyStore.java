/*
 * Collects per-name running means of float values while enabled, and notifies registered listeners
 * of each value recorded under the "__container" name. Calls made while disabled are dropped, and
 * no means are created for them.
 */
package app.core;

import androidx.collection.ArraySet;
import com.airbnb.lottie.utils.MeanCalculator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PropertyStore {
    public boolean enabled = false;
    public final Set<ProgressListener> listeners = new ArraySet<>();
    public final Map<String, MeanCalculator> values = new HashMap<>();

    public interface ProgressListener {
        void onValueChanged(float f);
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void addValue(String str, float f) {
        if (this.enabled) {
            // A MeanCalculator is created the first time a name is seen and reused for later
            // values.
            MeanCalculator mean = this.values.get(str);
            if (mean == null) {
                mean = new MeanCalculator();
                this.values.put(str, mean);
            }
            mean.add(f);
            // Listeners hear only "__container" values, and receive the raw value rather than the
            // mean.
            if (str.equals("__container")) {
                for (ProgressListener listener : this.listeners) {
                    listener.onValueChanged(f);
                }
            }
        }
    }
}
