/*
 * Wraps a ByteBuffer so it can be read again from the start: each get resets the position to 0 and
 * returns the same buffer, which release leaves untouched. The Factory builds one rewinder per
 * ByteBuffer model.
 */
package app.core;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements Rewinder<ByteBuffer> {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @NonNull
    @Override
    public ByteBuffer get() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void release() {
        // Do nothing.
    }

    public static class Factory implements Rewinder.Factory<ByteBuffer> {

        @Override
        public Rewinder<ByteBuffer> create(ByteBuffer model) {
            return new ByteBufferRewinder(model);
        }

        @Override
        public Class<ByteBuffer> getType() {
            return ByteBuffer.class;
        }
    }
}
