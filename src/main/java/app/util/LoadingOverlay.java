/*
 * Shows a loading progress bar as its own window through WindowManager and removes it again. The
 * two fields hold the window manager and the view of the window currently shown.
 */
package app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.torvavel.photoart.view.LoadingProgressBar;

public class LoadingOverlay {
  public WindowManager windowManager;
  public LoadingProgressBar progressBar;

  public void dismiss() {
    try {

      if (progressBar != null) {
        windowManager.removeView(progressBar);
        progressBar = null;
        windowManager = null;
      }

    }catch (IllegalArgumentException e ){

    }

  }

  public void show(Context context) {
    try {
      if (context == null) return;
      // Removing any earlier overlay first keeps at most one progress bar attached per instance.
      dismiss();
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.gravity = Gravity.CENTER;
      params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS  ;
      // Together with FLAG_DIM_BEHIND, this darkens the content behind by a tenth.
      params.dimAmount = 0.1f;
      params.format = PixelFormat.TRANSPARENT;

      progressBar = new LoadingProgressBar(context);
      windowManager.addView(progressBar, params);
    }catch (IllegalArgumentException ignore ){

    }catch (WindowManager.BadTokenException ignore){

    }

  }
}
