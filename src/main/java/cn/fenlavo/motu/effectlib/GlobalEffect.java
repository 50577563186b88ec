package cn.fenlavo.motu.effectlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AnalyticsHelper;
import app.core.EffectHost;
import app.core.FaceScreenControl;
import app.core.SeekBarBinder;
import image.GroundImageView;

/**
 * Base of the face effects run on the face-beauty screen: reaches the host, the screen control and
 * the picture under the effect; OK keeps the picture as the result, cancel puts the original back.
 */
public abstract class GlobalEffect implements SeekBarBinder.Listener {
    public final EffectHost host;
    public String mReportType;
    /** The picture as it was when the effect started (set by perform). */
    public Bitmap mOriginBitmap;

    public GlobalEffect(EffectHost host) {
        this.host = host;
    }

    public EffectHost getLayoutController() {
        return host;
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    public FaceScreenControl getScreenControl() {
        return host.getScreenControl();
    }

    public GroundImageView getGroundImage() {
        FaceScreenControl sc = getScreenControl();
        return sc == null ? null : sc.getGroundImage();
    }

    public Bitmap getGroundImageBitmap() {
        GroundImageView g = getGroundImage();
        return g == null ? null : g.getBitmap();
    }

    public void setGroundImageBitmap(Bitmap bitmap) {
        getGroundImage().setBitmap(bitmap);
    }

    public void refreshGroundImage() {
        getGroundImage().refresh();
    }

    public GlobalBitmapController getBitmapController() {
        return host.getBitmapController();
    }

    public void perform() {
        mOriginBitmap = getGroundImageBitmap();
    }

    public void addMenuLayout(View menu) {
        host.addMenuLayout(menu);
    }

    public void removeMenuLayout(View menu) {
        host.removeMenuLayout(menu);
    }

    /** Hands the picture's touches to the screen control (zoom, point dragging). */
    public void addPreView() {
        getGroundImage().getImageView().setOnTouchListener(getScreenControl());
    }

    /** Compare: shows the original picture in place of the effect's. */
    public void showOriginMode() {
        show(mOriginBitmap);
    }

    /** Back from compare to the effect's picture. */
    public void enterEditMode() {
        show(getGroundImageBitmap());
    }

    private void show(Bitmap bitmap) {
        ImageView view = getGroundImage().getImageView();
        Matrix keep = new Matrix(view.getImageMatrix());
        view.setImageBitmap(bitmap);
        if (view.getScaleType() == ImageView.ScaleType.MATRIX) view.setImageMatrix(keep);
    }

    public void onResumed() {
    }

    /** Stops the effect's background work. */
    public void releaseTask() {
    }

    @Override
    public void update(int progress) {
    }

    @Override
    public void stopUpdate(int progress, boolean fromUser) {
    }

    public boolean onOk() {
        getScreenControl().setResultBitmap(getGroundImageBitmap());
        return true;
    }

    public boolean onCancel() {
        setGroundImageBitmap(getScreenControl().getOriginalBitmap());
        return true;
    }

    /** Reports that a part of this effect (e.g. "compare") was shown. */
    public void reportShow(String action) {
        JSONObject param = new JSONObject();
        try {
            param.put("action", "show");
            param.put("from", mReportType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsHelper.sendEventData(host.getContext().getApplicationContext(), action, param);
    }
}
