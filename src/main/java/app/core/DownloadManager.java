/*
 * Keeps one map from package id to the listeners waiting on it. An id stays in the map from
 * startDownload until finish removes it, so a second request for the same id only joins the
 * running download. TaskDispatcher fetches the zip into the material temp folder, then
 * Downloader.install unpacks it into packagePath, and the sticker record is saved and marked
 * selected. Progress and the final result are both posted to the main thread; on success the
 * picker's listeners are told to reload.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads sticker packages, one task per item id (the name of the package folder), and installs
 * them: the pack is then kept with its record, listed by the sticker picker and not fetched again.
 * Listeners hear progress and errors on the main thread.
 */
public final class DownloadManager {
    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static DownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this: lists are changed only under the lock, and readers copy or remove a list
     * under the lock before calling its listeners.
     */
    private final HashMap<String, List<Downloader.ProgressListener>> running = new HashMap<>();

    private DownloadManager(Context context) {
        // Application context, so the singleton does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public synchronized boolean isDownloading(String id) {
        return running.containsKey(id);
    }

    /** Adds the listener to the running download of id; false when none runs. */
    public synchronized boolean attachListener(String id, Downloader.ProgressListener listener) {
        List<Downloader.ProgressListener> listeners = running.get(id);
        if (listeners == null) {
            return false;
        }
        // A null listener still counts as joining; the same listener is never added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return true;
    }

    public synchronized void detachListener(String id, Downloader.ProgressListener listener) {
        List<Downloader.ProgressListener> listeners = running.get(id);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Tells the picker's listeners the installed list again. */
    public void refresh() {
        ResStoreManager.getInstance().notifyListeners(context);
    }

    public void startDownload(String packagePath, String[] urls, Downloader.ProgressListener listener) {
        final File target = new File(packagePath);
        // The id is the target folder's last name, e.g. a path ending in /1203 gives "1203"; it
        // names the task, the temp zip and the store item.
        final String id = target.getName();
        // Check and insert under one lock, so two callers cannot both start a download for the
        // same id.
        synchronized (this) {
            if (attachListener(id, listener)) {
                return;
            }
            List<Downloader.ProgressListener> listeners = new ArrayList<>();
            if (listener != null) {
                listeners.add(listener);
            }
            running.put(id, listeners);
        }
        // The id is already registered, so finish is still needed to remove it and report error -1
        // to the listeners.
        if (urls == null || urls.length == 0 || urls[0] == null) {
            finish(id, -1, new IOException("no package url"));
            return;
        }
        new File(AppPaths.getMaterialTempDir()).mkdirs();
        // The temp zip is named by id, e.g. 1203.zip, and both onComplete paths delete it.
        final File zip = new File(AppPaths.getMaterialTempDir(), id + ".zip");
        TaskDispatcher.getInstance().enqueueWithDetails(context, 1000, urls[0], id, zip.getPath(), 0,
                new TaskListener() {
                    @Override
                    public void onProgress(Context c, HttpTask response, long percent) {
                        // Capped at 99 so that listeners see 100 only from finish, after the
                        // package is installed.
                        post(id, Math.min(percent, 99), 100);
                    }

                    @Override
                    public void onComplete(Context c, HttpTask response, byte[] data) {
                        // Null data is treated as a failed request, and its HTTP status becomes
                        // the error code.
                        if (data == null) {
                            zip.delete();
                            finish(id, response.statusCode, new IOException("HTTP " + response.statusCode));
                            return;
                        }
                        try {
                            // Makes the folder that will hold the package, so the scratch folder
                            // beside it can be created.
                            target.getParentFile().mkdirs();
                            Downloader.install(zip, target);
                            // The record is looked up after installing; an id the store does not
                            // know is installed but not saved.
                            StickerItem item = ResStoreManager.getInstance().getItemById(id);
                            if (item != null) {
                                LocalItemStore.save(item);
                                item.setAllSelected(true);
                            }
                        } catch (IOException e) {
                            // Removes a partly moved target so the failure leaves no package
                            // folder; code -2 marks an install error.
                            Downloader.deleteTree(target);
                            finish(id, -2, e);
                            return;
                        } finally {
                            zip.delete();
                        }
                        // Reached only when install succeeded, after the zip has been deleted.
                        finish(id, 0, null);
                    }

                    @Override
                    public void onRefresh(Context c, HttpTask response, long refreshPercent) {
                    }
                });
    }

    private void finish(final String id, final int code, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Downloader.ProgressListener> listeners;
                synchronized (DownloadManager.this) {
                    // Removing the entry under the lock ends the download for this id: a later
                    // startDownload begins a fresh one, and late progress posts find no listeners.
                    listeners = running.remove(id);
                }
                if (listeners == null) {
                    return;
                }
                // The removed list needs no copy, since no other code can reach it any more.
                for (Downloader.ProgressListener l : listeners) {
                    if (error == null) {
                        // Success is reported as progress 100 of 100; listeners have no separate
                        // completion call.
                        l.onProgress(100, 100);
                    } else {
                        l.onError(code, error);
                    }
                }
                if (error == null) {
                    refresh();
                }
            }
        });
    }

    private void post(final String id, final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Downloader.ProgressListener> listeners;
                synchronized (DownloadManager.this) {
                    List<Downloader.ProgressListener> l = running.get(id);
                    // Copied under the lock so listeners may attach or detach while the copy is
                    // being called.
                    listeners = l == null ? null : new ArrayList<>(l);
                }
                if (listeners != null) {
                    for (Downloader.ProgressListener l : listeners) {
                        l.onProgress(current, total);
                    }
                }
            }
        });
    }
}
