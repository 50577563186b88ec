package app.core;

import android.content.Context;

/** The analytics event SDK's entry; its service isn't part of this build, so it only keeps the context. */
public final class EventCenter {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
