package app.core;

import android.content.Context;

import app.util.FaceSdkInitializer;

/** (Re)initialises the face SDK; returns 0 on success, 2 on failure. */
public class SdkInitializer {
    public static int init(Context context) {
        return FaceSdkInitializer.initFaceSdk(context, null);
    }
}
