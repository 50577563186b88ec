/*
 * Checks whether external storage is mounted and whether a network connection exists. It shows a
 * long storage-error toast through ToastUtils when storage is unavailable or when a
 * media-unmounted intent is handled. The toast appears only after ToastUtils.init has run.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.smoother.slimming.eyelid.autobeauty.R;

// 判断存储
public class StorageUtils {

  public static boolean isSdcardMounted(Context context) {
    String state = Environment.getExternalStorageState();
    // Any state other than mounted, including read-only, counts as unavailable and also shows the
    // toast.
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      return true;
    } else {
      showSdcardError(context);
      return false;
    }
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo aActiveInfo = conn.getActiveNetworkInfo();
    // A network that is still connecting counts as available; no active network gives false.
    return aActiveInfo != null && aActiveInfo.isConnectedOrConnecting();
  }

  public static void showSdcardError(Context context) {
    ToastUtils.showLongResource(R.string.sdcard_error);
  }

  static {
    new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
      }
    };
  }

  public static void handleIntent(Context context, Intent intent) {
    onMediaUnmounted(context, intent);
  }

  public static void onMediaUnmounted(Context context, Intent intent) {
    // Other intent actions are ignored.
    if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
      showSdcardError(context);
    }
  }
}
