package app.core;

import android.content.Context;

import java.util.Map;

/** One analytics reporter; isSupported says which report types (1 fun, 2 um, 3 all) it takes. */
public interface Reporter {
    void init(Context context);

    void start(Context context);

    void reportEvent(Context context, String key);

    void reportEventWithParams(Context context, String key, Map<String, String> params);

    boolean isSupported(int type);

    void destroy(Context context);
}
