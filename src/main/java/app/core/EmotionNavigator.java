package app.core;

import android.app.Activity;
import android.net.Uri;

/** The emotion maker's way to the camera, to inviting, to an editor target and back home. */
public interface EmotionNavigator {
    void openCamera(Activity from, String outerClsName);

    void invite(Uri uri, Activity activity);

    void backToHome(Activity activity);

    void openTarget(Activity context, Uri targetUri, int targetType);
}
