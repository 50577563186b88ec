/*
 * Places an eye sticker bitmap on a face each frame by building a model-view-projection matrix
 * from landmarks and head pose. draw returns false when there is no face, no bitmap or no
 * three-value pose. Otherwise it takes an anchor point and a size from the landmarks and damps
 * them against the previous frame. It then maps the anchor into view space for the display
 * rotation and chains roll, pitch, yaw, scale and translation before setting GL uniforms. The prev
 * fields carry this state from one frame to the next.
 */
package app.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.baidu.idl.facesdk.FaceInfo;
import com.zalratec.motionstickerlib.display.Rotation;

/**
 * 眼睛贴纸渲染类，实现贴纸渲染的矩阵计算以及设定
 */
public class EyeSticker extends FaceEffect {
    public float prevEyeSize;
    public float prevEyeX;
    public float prevEyeY;
    public float prevRoll;
    public float prevPitch;

    @Override
    public String getStickerType() {
        return "eye";
    }

    @Override
    public boolean draw(int mColorType, float[] matrix, float[] mvMatrix,
                        FaceInfo faceInfo) {
        super.draw(mColorType, matrix, mvMatrix, faceInfo);

        if (faceInfo == null) {
            return false;
        }

        Bitmap bmp = StickerManager.getInstance().getBitmap(stickerPath);
        if (bmp == null) {
            return false;
        }

        // headPose is read below at indexes 0, 1 and 2 as yaw, pitch and roll, so any other length
        // is rejected.
        if (faceInfo.headPose == null
                || faceInfo.headPose.length != 3) {
            return false;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        textureId = loadTexture(bmp);

        // x_0, y_0为前置摄像头图像坐标系对应的人脸中心关键点的坐标
        float x_0 = (faceInfo.landmarks[2 * 21] + faceInfo.landmarks[2 * 38]) / 2;
        float y_0 = (faceInfo.landmarks[2 * 21 + 1] + faceInfo.landmarks[2 * 38 + 1]) / 2;

        float pitch = faceInfo.headPose[1];
        float roll = faceInfo.headPose[2];
        float yaw = faceInfo.headPose[0];

        // eye_size 用于度量眼睛的大小
        float eye_size = Math.abs((faceInfo.landmarks[2 * 58 + 1] - faceInfo.landmarks[2 * 17 + 1]) / (float) Math.cos(0.01745329 * roll));

        Rotation rotation = StickerManager.getInstance().getRotation();

        //	贴纸稳定处理
        if (isStable(eye_size, x_0, y_0, pitch, roll)) {
            eye_size = prevEyeSize + (eye_size - prevEyeSize) / 10f;
            x_0 = prevEyeX + (x_0 - prevEyeX) / 10f;
            y_0 = prevEyeY + (y_0 - prevEyeY) / 10f;
            roll = prevRoll + (roll - prevRoll) / 10f;
            pitch = prevPitch + (pitch - prevPitch) / 10f;
        }

        // Stored after smoothing, so the next frame compares against and damps toward the smoothed
        // values. On the first frame the previous values are all zero.
        prevEyeX = x_0;
        prevEyeY = y_0;
        prevEyeSize = eye_size;
        prevRoll = roll;
        prevPitch = pitch;

        // Half the sine of pitch shrinks the sticker as the head tilts: a pitch of 30 gives ratioY
        // 0.25, so the size is 75 percent of eye_size times scaleFactor.
        double ratioY = Math.sin(0.01745329f * pitch) / 2;
        // S_eye_size 眼睛贴纸的尺寸
        float S_eye_size = (float) (eye_size * scaleFactor * (1 - Math.abs(ratioY)));
        // 镜像
        int direction = 1;

        if (StickerManager.getInstance().isFrontCamera()) {
            //前置摄像头
            direction = -1;
        }

        // offset_x, offset_y 最终眼睛贴纸的中心坐标
        float offset_x = 0;
        float offset_y = 0;
        float z_off = 0;
        float scale_y = 1.0f;

        // Each case shifts x_0 by the landmark x distance times sin(pitch/2), then maps the point
        // into view space with the scale and aspect factors. For 90 and 270 the axes swap, and
        // direction flips signs for the front camera. z_off is added to the roll angle and scale_y
        // sets the sign of the rotation axes.
        switch (rotation) {
            case NORMAL:
                z_off = -1.5f;
                scale_y = 1.0f;
                x_0 -=
                        Math.abs(faceInfo.landmarks[(21) * 2]
                                - faceInfo.landmarks[(38) * 2])
                                * Math.sin(Math.toRadians(pitch) / 2);
                offset_x = (x_0 * widthScale - 1.0f) * aspectX;
                offset_y = (1.0f - y_0 * heightScale) * aspectY;
                break;
            case ROTATION_270: {
                z_off = -90 * direction;
                scale_y = 1.0f * direction;
                x_0 -=
                        Math.abs(faceInfo.landmarks[(21) * 2]
                                - faceInfo.landmarks[(38) * 2])
                                * Math.sin(Math.toRadians(pitch) / 2);
                offset_x = (1.0f - y_0 * widthScale) * aspectX;
                offset_y = -(x_0 * heightScale - 1.0f) * aspectY * direction;
                break;
            }
            case ROTATION_180:

                z_off = -180.0f;
                scale_y = 1.0f;
                x_0 -=
                        Math.abs(faceInfo.landmarks[(21) * 2]
                                - faceInfo.landmarks[(38) * 2])
                                * Math.sin(Math.toRadians(pitch) / 2);

                offset_x = -(x_0 * widthScale - 1.0f) * aspectX;
                offset_y = -(1.0f - y_0 * heightScale) * aspectY;
                break;
            case ROTATION_90:
                z_off = -90 * direction;
                scale_y = (-1.0f) * direction;
                x_0 -=
                        Math.abs(faceInfo.landmarks[(21) * 2]
                                - faceInfo.landmarks[(38) * 2])
                                * Math.sin(Math.toRadians(pitch) / 2);

                offset_x = -(1.0f - y_0 * widthScale) * aspectX;
                offset_y = -(x_0 * heightScale - 1.0f) * aspectY * direction;
                break;
        }

        // Each step below builds one transform, multiplies it with mvpMatrix into tempMatrix and
        // calls the inherited commitTransform.
        Matrix.multiplyMM(mvpMatrix, 0, mvMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.rotateM(transformMatrix, 0, -roll + z_off, 0.0f, 0.0f, scale_y * 1.0f);
        Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, transformMatrix, 0);
        commitTransform();

        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.rotateM(transformMatrix, 0, -pitch, 0.0f, 1.0f * scale_y, 0.0f);
        Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, transformMatrix, 0);
        commitTransform();

        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.rotateM(transformMatrix, 0, faceInfo.headPose[0], 1.0f * scale_y, 0.0f, 0.0f);
        Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, transformMatrix, 0);
        commitTransform();

        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.scaleM(transformMatrix, 0, S_eye_size, S_eye_size, 1.0f);
        Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, transformMatrix, 0);
        commitTransform();

        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.translateM(transformMatrix, 0, offset_x, offset_y, 0.0f);
        // The translation is multiplied on the left here rather than the right, so within this
        // product it is not run through the rotations and scale.
        Matrix.multiplyMM(tempMatrix, 0, transformMatrix, 0, mvpMatrix, 0);
        commitTransform();

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 2);

        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, matrix, 0);

        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0,
                texCoordBuffer);

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        return true;
    }

    /**
     * True only when size, both coordinates, pitch and roll have each moved no more than their
     * threshold since the last frame; pitch and roll allow 5 degrees.
     */
    public final boolean isStable(float eye_size, float x_0, float y_0, float pitch, float roll) {
        if (Math.abs(eye_size - prevEyeSize) > StickerManager.sizeThreshold
                || Math.abs(pitch - prevPitch) > 5 / 1.0f
                || Math.abs(roll - prevRoll) > 5 / 1.0f
                || Math.abs(x_0 - prevEyeX) > StickerManager.positionThreshold
                || Math.abs(y_0 - prevEyeY) > StickerManager.positionThreshold) {
            return false;
        }
        return true;
    }
}
