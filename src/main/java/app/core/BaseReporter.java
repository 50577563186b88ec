package app.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A reporter whose analytics SDK isn't part of this build: it sends nothing and keeps the events
 * it was given (readable through getEvents), writing each to the log.
 */
abstract class BaseReporter implements Reporter {
    private final int type;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private boolean started;

    BaseReporter(int type) {
        this.type = type;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void start(Context context) {
        started = true;
    }

    @Override
    public void reportEvent(Context context, String key) {
        record(key);
    }

    @Override
    public void reportEventWithParams(Context context, String key, Map<String, String> params) {
        record(key + " " + params);
    }

    @Override
    public boolean isSupported(int type) {
        return type == this.type || type == 3;
    }

    @Override
    public void destroy(Context context) {
        started = false;
    }

    private void record(String event) {
        events.add(event);
        Log.d(getClass().getSimpleName(), event);
    }

    public List<String> getEvents() {
        return events;
    }

    public boolean isStarted() {
        return started;
    }
}
