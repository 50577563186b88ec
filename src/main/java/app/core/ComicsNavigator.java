package app.core;

import android.app.Activity;

/** The comics workflow's way to the camera. */
public interface ComicsNavigator {
    void openCamera(Activity fromContext);
}
