package cn.fenlavo.motu.effectlib;

import android.graphics.Point;

/**
 * Receives the face detection of the makeup screen: before, the result (eye centres in picture
 * pixels), after.
 */
public interface FaceCallback {
    void onPreExecute();

    boolean onResult(boolean usable, Point left, Point right, int faceNum);

    void onPostExecute();
}
