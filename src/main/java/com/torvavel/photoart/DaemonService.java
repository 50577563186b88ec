package com.torvavel.photoart;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's process alive in the background: a sticky service that does no work of its own. */
public class DaemonService extends Service {
    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, DaemonService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
