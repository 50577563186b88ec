/*
 * Opens ActivityGPUCamera with the boolean extra "GPUCamera.ReturnDirectly"; open and launch do
 * the same thing. The private constructor means the class has only these static calls.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torvavel.gpucamera.ActivityGPUCamera;

/** Opens the GPU camera page; returnDirectly is its "GPUCamera.ReturnDirectly" extra. */
public final class ShareLauncher {
    public static void launch(Activity activity, boolean returnDirectly) {
        Intent intent = new Intent(activity, ActivityGPUCamera.class);
        intent.putExtra("GPUCamera.ReturnDirectly", returnDirectly);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, boolean returnDirectly) {
        launch(activity, returnDirectly);
    }

    private ShareLauncher() {
    }
}
