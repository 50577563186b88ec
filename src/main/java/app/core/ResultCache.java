/*
 * Process-wide cache of Lottie compositions keyed by string, holding at most 20 entries and
 * dropping the least recently used first. Null keys are ignored by both methods: get returns null
 * and put stores nothing.
 */
package app.core;

import androidx.collection.LruCache;
import com.airbnb.lottie.LottieComposition;

/**
 * ResultCache - 结果缓存管理器
 */
public class ResultCache {
    public static final ResultCache instance = new ResultCache();
    public final LruCache<String, LottieComposition> cache;

    public ResultCache() {
        // 缓存20个结果
        cache = new LruCache<>(20);
    }

    public static ResultCache getInstance() {
        return instance;
    }

    /**
     * 获取缓存的结果
     * @param key 缓存键
     * @return 结果对象，如果不存在返回null
     */
    public LottieComposition get(String key) {
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }

    /**
     * 放入缓存
     * @param key 缓存键
     * @param result 结果对象
     */
    public void put(String key, LottieComposition result) {
        if (key == null) {
            return;
        }
        cache.put(key, result);
    }
}
