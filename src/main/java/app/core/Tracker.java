/*
 * Gives store pages a chained way to send analytics events. builder() wraps a fresh
 * AnalyticsHelper event, add puts key-value parameters on it, and report or reportWithTag sends
 * it, with report always using the page-click tag.
 */
package app.core;

import android.content.Context;

/** Builds the store pages' analytics events. */
public final class Tracker {
    private Tracker() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final AnalyticsHelper.EventBuilder event = AnalyticsHelper.newEventBuilder();

        public Builder add(String key, String value) {
            event.putParam(key, value);
            return this;
        }

        /** Sends the event as a page click. */
        public void report(Context context) {
            reportWithTag(context, "pg_cl");
        }

        public void reportWithTag(Context context, String tag) {
            event.send(context, tag);
        }
    }
}
