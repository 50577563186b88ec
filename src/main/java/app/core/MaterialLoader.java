/*
 * Reads brush configs from the scrawl material directory on a worker thread and hands the list to
 * the caller on the main thread. The online path makes no request and always reports an error. One
 * shared instance owns the main-thread handler that both loaders post through.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvavel.photoart.material.utils.ProductType;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Loads the brushes downloaded into the material directory (one folder per brush with its
 * config.json). The app names no store host for brushes, so an online request reports an error.
 */
public class MaterialLoader {
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(int errCode, Throwable exception);
    }

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    public static MaterialLoader instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MaterialLoader getInstance() {
        if (instance == null) {
            instance = new MaterialLoader();
        }
        return instance;
    }

    /**
     * Gives back only the folders that parsed. A folder whose config text comes back null, or
     * whose JSON or BrushItem construction throws, is left out. onError is never called here.
     */
    public void loadLocal(Context context, final Callback<ArrayList<BrushItem>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<BrushItem> items = new ArrayList<>();
                // listFiles returns null when the directory is missing or cannot be listed, and
                // the caller then gets an empty list through onSuccess.
                File[] dirs = new File(ProductTypeMap.getDirectory(ProductType.SCRAWL)).listFiles();
                if (dirs != null) {
                    for (File dir : dirs) {
                        String text = ProductTypeMap.readFileText(new File(dir, "config.json").getPath());
                        if (text == null) {
                            continue;
                        }
                        try {
                            items.add(new BrushItem(new JSONObject(text)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The list is built on the worker thread and then passed to the callback on the
                // main looper, so the callback may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(items);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts error code -1 with an IOException to the main thread whatever category is passed. The
     * callback therefore runs after this method returns.
     */
    public void loadOnline(Context context, String category, final Callback<ArrayList<BrushItem>> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(-1, new IOException("no brush store host"));
            }
        });
    }
}
