/*
 * Shows toasts from the application context saved by init, reusing one Toast object per style, so
 * a new message replaces the one on screen instead of queuing behind it. Every show method does
 * nothing until init has received a non-null context. Only the center and short toasts can be
 * cancelled, each by its own method.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

  public static Context appContext;

  public static Toast topToast;
  public static Toast shortToast;
  public static Toast centerToast;

  public static void init(Context context) {
    if (context == null) {
      return;
    }
    // Keeping the application context avoids holding on to an activity.
    appContext = context.getApplicationContext();
  }

  public static void showToast(Context context,String message, int duration) {
    if (appContext == null) {
      return;
    }

    if (shortToast == null) {
      // The context of the first call creates the shared toast; later calls only change its text
      // and duration.
      shortToast = Toast.makeText(context, message, duration);
    }
    shortToast.setDuration(duration);
    shortToast.setText(message);
    shortToast.show();
  }

  /**
   * 长时间消息提示
   */
  public static void showLongResource(int resourceId) {
    if (appContext == null) {
      return;
    }
    // Long and short messages share the same toast object, so a short message replaces a long one
    // that is still shown.
    showToast(appContext,appContext.getString(resourceId), Toast.LENGTH_LONG);
  }

  /**
   * 长时间消息提示
   */
  public static void showLongMessage(String message) {
    if (appContext == null) {
      return;
    }
    showToast(appContext,message, Toast.LENGTH_LONG);
  }

  /**
   * 短时间消息提示
   */
  public static void showShortResource(int resourceId) {
    if (appContext == null) {
      return;
    }
    showToast(appContext,appContext.getString(resourceId), Toast.LENGTH_SHORT);
  }

  /**
   * 短时间消息提示
   */
  public static void showShortMessage(String message) {
    showToast(appContext,message, Toast.LENGTH_SHORT);
  }

  /**
   * 置顶Toast提示
   */
  public static void showTopResource(int resourceId) {
    if (appContext == null) {
      return;
    }
    if (topToast == null) {
      topToast =
          Toast.makeText(appContext.getApplicationContext(), appContext.getString(resourceId),
              Toast.LENGTH_LONG);
    }
    topToast.setGravity(Gravity.TOP, 0, 0);
    // A vertical margin of 0.25 moves the toast a quarter of the screen height down from the top.
    topToast.setMargin(0, 0.25f);
    // The toast is created long but always shown short.
    topToast.setDuration(Toast.LENGTH_SHORT);
    topToast.setText(appContext.getString(resourceId));
    topToast.show();
  }

  /**
   * 居中Toast提示
   */
  public static void showCenterResource(int resourceId) {
    if (appContext == null) {
      return;
    }
    if (centerToast == null) {
      centerToast =
          Toast.makeText(appContext.getApplicationContext(), appContext.getString(resourceId),
              Toast.LENGTH_SHORT);
    }
    centerToast.setGravity(Gravity.CENTER, 0, 0);
    centerToast.setDuration(Toast.LENGTH_SHORT);
    centerToast.setText(appContext.getString(resourceId));
    centerToast.show();
  }

  public static void cancelCenterToast() {
    if (centerToast != null) {
      centerToast.cancel();
    }
  }

  public static void cancelShortToast() {
    if (shortToast != null) {
      shortToast.cancel();
    }
  }
}
