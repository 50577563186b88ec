package app.core;

import android.app.Activity;
import android.net.Uri;

/** The workflows' way to the camera, to sharing and back home. */
public interface CameraNavigator {
    void openCamera(Activity from, String to);

    void share(Activity activity, Uri uri);

    void backToHome(Activity activity);
}
