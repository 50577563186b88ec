package app.core;

/** Remembers from which notification (source 0 to 4) the filter download was chosen. */
public final class FilterDownTracker {
    private static final FilterDownTracker INSTANCE = new FilterDownTracker();
    private int source;

    public static FilterDownTracker getInstance() {
        return INSTANCE;
    }

    public synchronized int getSource() {
        return source;
    }

    public synchronized void setSource(int source) {
        this.source = source;
    }

    private FilterDownTracker() {
    }
}
