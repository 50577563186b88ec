package app.core;

import kotlin.random.Random;

/**
 * Platform-specific helpers; here the source of random numbers.
 */
public class PlatformCompat {
    public Random createRandom() {
        return Random.Default;
    }
}
