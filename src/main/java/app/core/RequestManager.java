package app.core;

/** Callback type of the pooled requests. */
public final class RequestManager {
    private RequestManager() {
    }

    public interface RequestCallback<T> {
        void onResult(T result);
    }
}
