package app.core;

import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

/**
 * Kotlin Random backed by the calling thread's ThreadLocalRandom.
 */
public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    @Override
    public java.util.Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
