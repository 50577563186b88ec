/*
 * Builds store URLs from one static base address and fetches JSON documents through
 * TaskDispatcher. Each fetch method turns its argument into a relative path, which resolve()
 * prefixes with the base. Results, failures and parse errors are all posted to the main thread as
 * a JSONObject or an error code. The base address is shared by every instance and by the static
 * resolve, and is read from resources when nothing has set it first.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Client of the material store's web API. The store's address comes from the setting
 * R.string.g_store_base_url and can be changed with setBaseUrl. Answers arrive on the main thread.
 */
public final class NetworkManager {
    private static NetworkManager instance;
    /**
     * Static so that resolve() and setBaseUrl work without an instance. It stays null until it is
     * set or first read from resources.
     */
    private static String baseUrl;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The application context is kept, so the singleton holds no reference to an activity.
     */
    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
        // A URL set through setBaseUrl before the first getInstance is kept and not replaced by
        // the resource value.
        if (baseUrl == null) {
            baseUrl = this.context.getString(R.string.g_store_base_url);
        }
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public static void setBaseUrl(String url) {
        // Adds the trailing slash that resolve() needs before it appends a path: "store" becomes
        // "store/". A null url throws here.
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /** A relative store path becomes a full URL; full URLs and empty values stay as they are. */
    public static String resolve(String url) {
        // A URL that already has a scheme, such as an http address, is returned unchanged. A path
        // like "item/5.json" has no scheme and gets the base in front.
        if (url == null || url.isEmpty() || Uri.parse(url).getScheme() != null) {
            return url;
        }
        // resolve can run before any NetworkManager exists, so the base is then read through the
        // application instance.
        if (baseUrl == null) {
            baseUrl = MainApplication.getInstance().getString(R.string.g_store_base_url);
        }
        return baseUrl + url;
    }

    public void fetchGroups(Network.Callback callback) {
        get("groups.json", callback);
    }

    /**
     * The id is percent-encoded so that it stays one path segment: "a b" becomes "a%20b".
     */
    public void fetchSubItems(String groupId, Network.Callback callback) {
        get("group/" + Uri.encode(groupId) + ".json", callback);
    }

    public void fetchItems(String prefix, Network.Callback callback) {
        get("list/" + Uri.encode(prefix) + ".json", callback);
    }

    public void fetchItem(String id, Network.Callback callback) {
        get("item/" + Uri.encode(id) + ".json", callback);
    }

    private void get(String path, final Network.Callback callback) {
        // Progress and refresh events are ignored. Only onComplete reaches the caller.
        TaskDispatcher.getInstance().enqueueSimple(context, 1000, resolve(path), new TaskListener() {
            @Override
            public void onProgress(Context context, HttpTask response, long percent) {
            }

            @Override
            public void onComplete(Context context, final HttpTask response, final byte[] data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null data is reported as a failure that carries the task's status code.
                        if (data == null) {
                            callback.onError(response.statusCode, new java.io.IOException("HTTP " + response.statusCode));
                            return;
                        }
                        JSONObject model;
                        try {
                            model = new JSONObject(new String(data, StandardCharsets.UTF_8));
                        } catch (JSONException e) {
                            // A body that is not a valid JSON object is reported with code 200 and
                            // the JSONException, not with the HTTP status.
                            callback.onError(200, e);
                            return;
                        }
                        callback.onSuccess(model);
                    }
                });
            }

            @Override
            public void onRefresh(Context context, HttpTask response, long refreshPercent) {
            }
        });
    }
}
