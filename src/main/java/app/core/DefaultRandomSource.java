/*
 * Supplies the platform Random as a new ThreadLocalRandomSource on each createRandom call.
 */
package app.core;

import kotlin.random.Random;

/**
 * DefaultRandomSource - 默认随机源
 * 提供默认的随机数生成
 */
public class DefaultRandomSource extends PlatformCompat {
    @Override
    public Random createRandom() {
        return new ThreadLocalRandomSource();
    }
}
