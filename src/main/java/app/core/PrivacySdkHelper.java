package app.core;

import android.app.AlertDialog;
import android.content.Context;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Shows the list of third-party SDKs the app includes (About page, privacy SDK link). */
public class PrivacySdkHelper {
    public final Context context;

    public PrivacySdkHelper(Context context) {
        this.context = context;
    }

    public static PrivacySdkHelper get(Context context) {
        return new PrivacySdkHelper(context);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_sdk_title)
                .setItems(R.array.privacy_sdk_list, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
