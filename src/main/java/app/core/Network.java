package app.core;

import org.json.JSONObject;

/** Answers of the store's web API. */
public final class Network {
    private Network() {
    }

    public interface Callback {
        void onSuccess(JSONObject model);

        void onError(int code, Exception exception);
    }
}
