/*
 * Dialog with four image tiles (up-left, up-right, down-left, down-right) plus cancel and confirm
 * buttons. Callers fill each tile's background with a drawable and may lay a bitmap over it as the
 * tile's image. Clicks go to one DialogInterface.OnClickListener, and the which argument says
 * which tile was chosen. Cancel uses the standard OnCancelListener set through withCancelListener.
 */
package com.torvavel.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

public class CameraCorrect4PicDialog extends Dialog implements View.OnClickListener, DialogInterface {

    /**
     * Set through withClickListener; onClick lists the which codes it receives.
     */
    public DialogInterface.OnClickListener clickListener;
    public ImageView upLeftImage;
    public ImageView upRightImage;
    public ImageView downLeftImage;
    public ImageView downRightImage;

    public CameraCorrect4PicDialog(Context context) {
        super(context, R.style.camera_dialog);
        setContentView(R.layout.dialog_camera_4pic_correct);

        TextView tvTitle = findViewById(R.id.title);

        findViewById(R.id.btn_cancel).setOnClickListener(this);

        findViewById(R.id.btn_highlight).setOnClickListener(this);

        upLeftImage = findViewById(R.id.select_up_left_image);
        upRightImage = findViewById(R.id.select_up_right_image);
        downLeftImage = findViewById(R.id.select_down_left_image);
        downRightImage = findViewById(R.id.select_down_right_image);
        upLeftImage.setOnClickListener(this);
        upRightImage.setOnClickListener(this);
        downLeftImage.setOnClickListener(this);
        downRightImage.setOnClickListener(this);
    }

    /**
     * The drawable setters fill a tile's background, and the bitmap setters set the image drawn on
     * top of it, so both can show at once.
     */
    public void setDownLeftDrawable(Drawable drawable) {
        applyBackground(downLeftImage, drawable);
    }

    public void setDownLeftBitmap(Bitmap bitmap) {
        this.downLeftImage.setImageBitmap(bitmap);
    }

    public void setDownRightDrawable(Drawable drawable) {
        applyBackground(downRightImage, drawable);
    }

    public void setDownRightBitmap(Bitmap bitmap) {
        this.downRightImage.setImageBitmap(bitmap);
    }

    /**
     * setBackground exists from API 16 (JELLY_BEAN); older platforms use the deprecated
     * setBackgroundDrawable, which has the same effect.
     */
    public final void applyBackground(ImageView imageView, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(drawable);
        } else {
            imageView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns this so it can be chained with withCancelListener before show().
     */
    public CameraCorrect4PicDialog withClickListener(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    /**
     * Uses the standard Dialog cancel listener, so it fires when the cancel button calls cancel()
     * and also on other cancels such as a back press.
     */
    public CameraCorrect4PicDialog withCancelListener(OnCancelListener onCancelListener) {
        super.setOnCancelListener(onCancelListener);
        return this;
    }

    public void setUpLeftDrawable(Drawable drawable) {
        applyBackground(upLeftImage, drawable);
    }

    public void setUpLeftBitmap(Bitmap bitmap) {
        this.upLeftImage.setImageBitmap(bitmap);
    }

    public void setUpRightDrawable(Drawable drawable) {
        applyBackground(upRightImage, drawable);
    }

    public void setUpRightBitmap(Bitmap bitmap) {
        this.upRightImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // With no click listener set, every click except the cancel button is ignored.
        if (clickListener == null && v.getId() != R.id.btn_cancel) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The check skips both calls when the dialog is not on screen; cancel() is the
                // call that reaches the OnCancelListener.
                if (isShowing()) {
                    cancel();
                    dismiss();
                }
                return;
            case R.id.btn_highlight:
                if (clickListener != null) {
                    // BUTTON1 is the deprecated alias of BUTTON_POSITIVE (-1), so listeners can
                    // match it as BUTTON_POSITIVE.
                    clickListener.onClick(CameraCorrect4PicDialog.this, DialogInterface.BUTTON1);
                }
                return;
            // Tiles report -4000 to -4003 in reading order: up-left, up-right, down-left,
            // down-right. The listener needs no null check in these cases because the guard at the
            // top of onClick has already returned when it is null.
            case R.id.select_up_left_image:
                clickListener.onClick(CameraCorrect4PicDialog.this, -4000);
                return;
            case R.id.select_up_right_image:
                clickListener.onClick(CameraCorrect4PicDialog.this, -4001);
                return;
            case R.id.select_down_left_image:
                clickListener.onClick(CameraCorrect4PicDialog.this, -4002);
                return;
            case R.id.select_down_right_image:
                clickListener.onClick(CameraCorrect4PicDialog.this, -4003);
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
