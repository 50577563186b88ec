package cn.fenlavo.motu.effectlib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import app.makeup.FaceMakeup;

/**
 * Finds the face of the displayed picture off the UI thread and reports whether it is usable with
 * its eye centres (landmarks 21 and 38); without a face, with starting places for the eyes that the
 * user then moves onto them.
 */
public class FaceDetectionTask extends AsyncTask<Float, Void, Boolean> {
    private final FaceCallback callback;
    private final Bitmap bitmap;

    public FaceDetectionTask(FaceCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Float... scale) {
        if (bitmap == null || isCancelled()) return callback.onResult(false, null, null, 0);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] lm = FaceMakeup.detectFaceAlign(pixels, w, h);
        boolean usable = lm != null && FaceMakeup.initMakeup(bitmap);
        Point left = lm == null ? new Point(w * 2 / 5, h * 2 / 5) : new Point(lm[42], lm[43]);
        Point right = lm == null ? new Point(w * 3 / 5, h * 2 / 5) : new Point(lm[76], lm[77]);
        return callback.onResult(usable, left, right, lm == null ? 0 : 1);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onPostExecute();
    }
}
