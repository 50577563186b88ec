// Stand-in for the face SDK's face record (the SDK itself can't be had): one detected face.
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int mCenter_x;
    public int mCenter_y;
    public int mWidth;
    public int mAngle;
    /** x,y pairs of the 72 landmarks, or null before alignment. */
    public int[] landmarks;
    /** yaw, pitch, roll in degrees. */
    public float[] headPose;

    public FaceInfo(int width, int angle, int centerX, int centerY) {
        mWidth = width;
        mAngle = angle;
        mCenter_x = centerX;
        mCenter_y = centerY;
    }
}
