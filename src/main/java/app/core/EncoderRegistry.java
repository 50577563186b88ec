/*
 * Keeps encoders in registration order and looks one up by data class. The lookup returns the
 * first entry whose type is the requested class or a supertype of it.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    public final List<Entry<?>> entries = new ArrayList<>();

    /**
     * Appends without checking for duplicates, so a type registered twice keeps its earlier
     * encoder for lookups.
     */
    public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
        entries.add( new Entry<>(dataClass, encoder));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Encoder<T> getEncoder(@NonNull Class<T> dataClass) {
        // We don't simply return encoders[resourceClass] here, because
        // resourceClass could be a subclass of a class for which we have a matching resource encoder.
        for (Entry<?> entry : entries) {
            if (entry.handles(dataClass)) {
                return (Encoder<T>) entry.encoder;
            }
        }
        // No registered type is assignable from dataClass.
        return null;
    }

    public static final class Entry<T> {
        public final Class<T> handledType;
        public final Encoder<T> encoder;

        public Entry(@NonNull Class<T> handledType, @NonNull Encoder<T> encoder) {
            this.handledType = handledType;
            this.encoder = encoder;
        }

        public boolean handles(@NonNull Class<?> dataClass) {
            return handledType.isAssignableFrom(dataClass);
        }
    }
}
