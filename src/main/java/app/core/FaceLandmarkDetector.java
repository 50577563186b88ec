package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import app.makeup.FaceMakeup;
import app.util.FaceSdkInitializer;

/**
 * Finds the face on a photo with the face SDK (on a worker thread) and reports its 72 landmarks
 * as a FaceModel, or a failure when the photo shows no face.
 */
public final class FaceLandmarkDetector {
    private FaceLandmarkDetector() {
    }

    public static void detect(Context context, final Bitmap bitmap, final ResultCallback<? super FaceModel> callback) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FaceSdkInitializer.initFaceSdk(app, null);
                    int w = bitmap.getWidth(), h = bitmap.getHeight();
                    int[] pixels = new int[w * h];
                    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                    FaceModel model = FaceModel.fromPoints(FaceMakeup.detectFaceAlign(pixels, w, h));
                    if ("i-err".equals(model.getType())) {
                        callback.onFailure(new IllegalStateException("no face found"));
                    } else {
                        callback.onSuccess(model);
                    }
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                }
            }
        }, "face-detect").start();
    }
}
