/*
 * Calibrates camera orientation for the front or back camera, chosen by the "front" intent extra.
 * It opens the camera with the saved preview rotation, shows a full-width preview, and leads the
 * user through a chain of dialogs: start, rotate-preview choice (which saves the preview angle),
 * retake, then capture. The captured JPEG is written to a temp file, loaded back, shown, and
 * offered in four rotations. The index of the chosen tile is saved as the picture rotation. Finish
 * callbacks, cancel and onPause all end the activity.
 */
package com.torvavel.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.AppPaths;
import app.util.CameraUtils;
import app.util.ToastUtils;

import imaging.BitmapHelper;

import com.torvavel.camera.util.CameraAttrs;
import com.torvavel.photoart.comics.BaseActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.BitmapTaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.DebugLog;
import app.core.DialogCallbacks;
import app.core.ExitDialogFragment;
import app.core.RetakeDialogFragment;
import app.core.StartDialogFragment;
import app.core.CameraPreview;

public class CameraCorrectActivity extends BaseActivity {

  public Camera camera;
  public CameraPreview cameraPreview;
  public FrameLayout previewFrame; // preview_frame:取景器 其父控件，用于改变取景器大小。
  public ImageView pictureView;
  /**
   * Device tilt in quarter turns, 0 to 3; the orientation listener updates it and takePicture
   * reads it.
   */
  public int orientationIndex = 0;
  public OrientationEventListener orientationListener;
  /**
   * Stays -1 until openCamera sets it, and remains -1 below API 9 or when no camera of the
   * requested facing is found.
   */
  public int cameraId = -1;
  public int displayRotation; // 显示时的旋转角度 0，90，180，270，存储在本地
  public int pictureRotation; // 照片保存方向 0，1，2，3 和输入源的方向有关，0:0 1:90 2:180 3:270
  public boolean front;
  public Bitmap picture;
  public CameraCorrectDialog correctDialog;

  /**
   * Resizes the preview for the new screen width and restarts the flow from the start dialog.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updatePreviewSize();
    if (correctDialog != null) {
      correctDialog.dismiss();
    }
    showStartDialog(front);
  }

  private void updatePreviewSize() {
    Display defaultDisplay = getWindowManager().getDefaultDisplay();
    Point size = new Point(defaultDisplay.getWidth(), defaultDisplay.getHeight());
    Camera.Parameters p = camera.getParameters();
    if (p == null) {
      return;
    }
    Camera.Size previewSize = p.getPreviewSize();
    int layoutWidth = size.x;
    // Preview sizes are normally landscape, so the portrait height is the screen width scaled by
    // previewWidth/previewHeight. For example, a 1080-wide screen with a 1280x720 preview gives
    // 1080*1280/720 = 1920.
    int layoutHeight = (int) (layoutWidth * 1.0F * previewSize.width / previewSize.height);
    try {
      camera.setParameters(p);
    } catch (Exception e) {
      e.printStackTrace();
    }
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewFrame.getLayoutParams();
    lp.width = layoutWidth;
    lp.height = layoutHeight;
    previewFrame.setLayoutParams(lp);
  }

  /**
   * Order matters: initRotation must run before openCamera, which applies displayRotation, and the
   * camera must be open before the preview is built and sized.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera_correct_activity);
    Intent intent = getIntent();
    front = intent.getBooleanExtra("front",false);
    pictureView = findViewById(R.id.image);
    initRotation();
    openCamera();
    startOrientationListener();
    // openCamera calls finish() when it fails but cannot stop onCreate, so a null camera returns
    // here before anything uses it.
    if (camera == null) {
      finish();
      return;
    }
    try {
      camera.setDisplayOrientation(displayRotation);
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
    cameraPreview = new CameraPreview(this, camera);
    previewFrame = findViewById(R.id.preview_frame);
    previewFrame.addView(cameraPreview);
    updatePreviewSize();
    showStartDialog(front);
  }

  /**
   * displayRotation is the saved preview angle in degrees, and pictureRotation is a 0-3 index; a
   * stored -1 is turned into 0.
   */
  private void initRotation() {
    displayRotation = CameraUtils.getCameraOrientation(this, front);
    pictureRotation = CameraUtils.getSavedCameraRotation(this, front);
    if (pictureRotation == -1) {
      pictureRotation = 0;
    }
    DebugLog.logDebug("YTL", "initRotation  mPictureRot = " + pictureRotation);
  }


  /**
   * Decodes the file within 640x640 through BitmapTaskManager and continues in its callback. A
   * null bitmap stops the flow; otherwise the photo replaces the live preview and the four-tile
   * dialog opens.
   */
  private void loadPicture(String filePath) {
    new BitmapTaskManager().loadBitmap(this, Uri.fromFile(new File(filePath)), 640, 640, new BitmapTaskManager.LoadCallback() {
      @Override
      public void onLoaded(int tag, Bitmap bitmap, Object ext) {
        if (bitmap == null) {
          return;
        }
        if(front && bitmap != null) {
          bitmap = BitmapHelper.flip(bitmap, true);
        }
        picture =bitmap;
        pictureView.setImageBitmap(bitmap);
        cameraPreview.setVisibility(View.GONE);
        showFourPicCorrectDialog();
      }
    });

  }

  private void releaseCamera() {
    try {
      if (camera != null) {
        camera.release();
        camera = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onResume() {
    super.onResume();
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * The camera is released and the activity finished every time it leaves the foreground, so
   * calibration always restarts from onCreate.
   */
  public void onPause() {
    super.onPause();
    releaseCamera();
    finish();
  }

  /**
   * Writes the JPEG bytes to camera_correct in the app temp directory, replacing any earlier
   * capture, then loads it back. Write errors are only logged, and the flow goes no further.
   */
  public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
      File f = new File(new File(AppPaths.getTempDir()), "camera_correct");
      try {
        FileOutputStream fos = new FileOutputStream(f);
        try {
          fos.write(data);
        } finally {
          fos.close();
        }
        loadPicture(f.getAbsolutePath());
      } catch (FileNotFoundException e) {
        DebugLog.logDebug("CameraCorrectActivity", "File not found: " + e.getMessage());
      } catch (IOException e) {
        DebugLog.logDebug("CameraCorrectActivity", "Error accessing file: " + e.getMessage());
      }
    }
  };


  /**
   * Sets the JPEG rotation from device tilt, display rotation and the camera's opposite flag
   * before capturing; the photo arrives in pictureCallback.
   */
  private void takePicture() {
    if (camera == null) {
      return;
    }
    int displayRotation = CameraUtils.getDisplayRotation(this);
    int orientation = CameraUtils.getDisplayOrientation(displayRotation, cameraId);
    int rotation = computePictureRotation(this, front, orientationIndex, orientation);
    Camera.Parameters param = camera.getParameters();
    param.setRotation(rotation);
    camera.setParameters(param);
    try {
      camera.takePicture(null, null, pictureCallback);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  /**
   * Combines tilt in quarter turns with the display orientation (given in degrees and divided by
   * 90) and the opposite flag for this facing from CameraAttrs. Example: tilt 0 and display 90
   * give (0-1+5)%4 = 0. If the camera is not opposite, that becomes -2 and (1*90)%360 = 90; if it
   * is opposite, it becomes 4 and 7*90%360 = 270.
   */
  private int computePictureRotation(Context context, boolean mFacing, int orientationIndex, int displayRotationIndex) {
    final int rotation;
    boolean oppsit = false;
    if (mFacing) {
      oppsit = CameraAttrs.frontOpposite;
    } else {
      oppsit = CameraAttrs.backOpposite;
    }
    int result = orientationIndex;
    // Adding 5 keeps the sum non-negative for tilt 0-3 and display 0-270 before the modulo.
    result = ((result - ((displayRotationIndex / 90))) + 5) % 4;
    if (oppsit) {
      result = 4 - result;
    } else {
      result = result - 2;
    }
    // After either branch the result lies in -2..4, so adding 3 keeps the product positive before
    // the %360.
    rotation = ((result + 3)) * 90 % 360;

    return rotation;
  }


  /**
   * From API 9 it opens the camera found for the requested facing, or Camera.open() (the first
   * back-facing camera) when none is found. Any exception finishes the activity.
   */
  private void openCamera() {
    try {
      if (Build.VERSION.SDK_INT >= 9) {
        cameraId = 0;
        cameraId = CameraUtils.findCameraId(front);
        if (cameraId == -1) {
          camera = Camera.open();
        } else {
          camera = Camera.open(cameraId);
        }
      } else {
        camera = Camera.open();
      }
      camera.setDisplayOrientation(displayRotation);
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  private void startOrientationListener() {
    orientationListener = new OrientationEventListener(this) {
      public void onOrientationChanged(int angle) {
        // Adding 45 rounds to the nearest quarter turn: 44 gives 0, 46 gives 1, 350 gives 0, and
        // ORIENTATION_UNKNOWN (-1) also gives 0.
        int orientation = ((angle + 45) % 360) / 90;
        if (orientationIndex != orientation)
          orientationIndex = orientation;
      }
    };
    orientationListener.enable();
  }

  private void showStartDialog(boolean isFront) {
    StartDialogFragment.newInstance(new DialogCallbacks.FinishCallback() {
      @Override
      public void onFinish() {
        finish();
      }
    }, new DialogCallbacks.ConfirmCallback() {
      @Override
      public void onConfirm() {
        showRotateChoiceDialog();
      }
    }, isFront).show(getFragmentManager(), "");
  }

  /**
   * Confirming takes the picture; this dialog is reached only after the preview rotation has been
   * saved.
   */
  private void showRetakeDialog() {
    ExitDialogFragment.newInstance(new DialogCallbacks.FinishCallback() {
      @Override
      public void onFinish() {
        finish();
      }
    }, new DialogCallbacks.ConfirmCallback() {
      @Override
      public void onConfirm() {
        takePicture();
      }
    }).show(getFragmentManager(), "");
  }

  /**
   * Item 0 accepts the current preview angle and saves it for this facing before capture; item 1
   * turns the preview another 90 degrees.
   */
  private void showRotateChoiceDialog() {
    RetakeDialogFragment.newInstance(new DialogCallbacks.RotateCallback() {
      @Override
      public void onItemSelected(int item) {
        if (item == 0) {
          CameraUtils.savePreviewRotation(CameraCorrectActivity.this, front, displayRotation);
          showRetakeDialog();
        }else if (item == 1) {
          rotatePreview();
        }
      }
    }, new DialogCallbacks.FinishCallback() {
      @Override
      public void onFinish() {
        finish();
      }
    }).show(getFragmentManager(), "");
  }

  private void rotatePreview() {
    try {
      // Cycles through 0, 90, 180 and 270, then back to 0; the preview is stopped while the
      // orientation changes.
      displayRotation = (displayRotation + 90) % 360;
      camera.stopPreview();
      camera.setDisplayOrientation(displayRotation);
      camera.startPreview();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 确认照片方向
   */
  private void showFourPicCorrectDialog() {
    // The tiles show the photo rotated 0, 90, 180 and 270 degrees, matching pictureRotation
    // indices 0-3 in reading order.
    final CameraCorrect4PicDialog dialog = new CameraCorrect4PicDialog(CameraCorrectActivity.this);
    Bitmap upLeftbitmap = picture;
    Bitmap upRightbit = BitmapHelper.rotate(picture, 90);
    Bitmap downLeftbit = BitmapHelper.rotate(picture, 180);
    Bitmap downRightbit = BitmapHelper.rotate(picture, 270);
    dialog.setUpLeftDrawable(new BitmapDrawable(BitmapHelper.createPreview(upLeftbitmap)));
    dialog.setUpRightDrawable(new BitmapDrawable(BitmapHelper.createPreview(upRightbit)));
    dialog.setDownLeftDrawable(new BitmapDrawable(BitmapHelper.createPreview(downLeftbit)));
    dialog.setDownRightDrawable(new BitmapDrawable(BitmapHelper.createPreview(downRightbit)));

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    float density = dm.density;

    Bitmap selectTagBitmap = BitmapFactory.decodeResource(CameraCorrectActivity.this.getResources(), R.drawable.camera_select_confirm);
    // The check-mark overlay is 124 dp converted to pixels, for example 372 px at density 3.
    final int size = (int) (124F * density);
    final Bitmap cgb = BitmapHelper.drawOnBackground(selectTagBitmap, size, size, Color.BLACK, 100);
    // tag is a separate copy of the mark; its alpha-0 variant, finalStartBitmap, is what clears
    // the marks from the tiles.
    final Bitmap tag = Bitmap.createBitmap(cgb);

    // Marks the tile that matches the saved index; any value outside 0-3 marks nothing.
    if (pictureRotation != 0) {
      switch (pictureRotation) {
        default:
          break;
        case 1:
          dialog.setUpRightBitmap(cgb);
          break;
        case 2:
          dialog.setDownLeftBitmap(cgb);
          break;
        case 3:
          dialog.setDownRightBitmap(cgb);
      }
    } else {
      dialog.setUpLeftBitmap(cgb);
    }
    final Bitmap finalStartBitmap = BitmapHelper.withAlpha(tag, 0);
    dialog.withClickListener(new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        // Each click first clears all four marks, so after a selection only the chosen tile
        // carries the mark.
        dialog.setUpLeftBitmap(finalStartBitmap);
        dialog.setUpRightBitmap(finalStartBitmap);
        dialog.setDownLeftBitmap(finalStartBitmap);
        dialog.setDownRightBitmap(finalStartBitmap);
        switch (which) {
          // The confirm button reports BUTTON1, which equals BUTTON_POSITIVE; the selected index
          // is saved for this facing and the activity finishes.
          case Dialog.BUTTON_POSITIVE:
            dialogInterface.dismiss();
            CameraUtils.savePictureRotation(CameraCorrectActivity.this, front, pictureRotation);
            DebugLog.logDebug("YTL", "mFront = " + front + "   mPictureRot = " + pictureRotation);
            ToastUtils.showLongResource(R.string.camera_correct_finish);
            finish();
            break;
          case -4000:
            pictureRotation = 0;
            dialog.setUpLeftBitmap(cgb);
            break;
          case -4001:
            pictureRotation = 1;
            dialog.setUpRightBitmap(cgb);
            break;
          case -4002:
            pictureRotation = 2;
            dialog.setDownLeftBitmap(cgb);
            break;
          case -4003:
            pictureRotation = 3;
            dialog.setDownRightBitmap(cgb);
            break;
        }
      }
    });
    // Cancelling the tile dialog, by the cancel button or by back, ends calibration without
    // saving.
    dialog.withCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        finish();
      }
    });
    // Skips showing the dialog when the activity is already finishing, since it would have no
    // valid window.
    if (!isFinishing()) {
      dialog.show();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (orientationListener != null) {
      orientationListener.disable();
      orientationListener = null;
    }
    if(correctDialog != null && correctDialog.isShowing() == true) {
      correctDialog.dismiss();
    }
  }

    @Override public String getPageName() {
      return "page_cam_correct";
    }
}
