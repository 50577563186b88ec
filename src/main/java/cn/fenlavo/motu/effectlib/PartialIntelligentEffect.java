package cn.fenlavo.motu.effectlib;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;

import app.core.EffectHost;
import app.core.SmoothPaint;
import app.core.StringIds;
import app.core.ToastUtil;
import app.makeup.FaceMakeup;

/**
 * Base of the face effects that work automatically on a face part (dark circles, teeth, the face's
 * contour) or by the user's strokes. perform finds the face: with one, its landmarks and the eye and
 * mouth centres are set and the automatic pass starts; without, the user is told and strokes remain.
 */
public abstract class PartialIntelligentEffect extends GlobalEffect {
    public int mToastDrawable;
    public int mToastId;
    public int mLableResource;
    public int mTitleResource;
    public int mDrawableId;
    public float mEffectRoundFactor = 1.0f;
    public int MAX_FINGER_ROUND;
    public int MIN_FINGER_ROUND;
    public int MID_FINGER_ROUND;
    public boolean isShowGuide;
    public String mKey;
    public int DEFAULT_POSITION;
    public boolean mIsShowPathView;
    public boolean mIsHasUnsavedOperation;
    public boolean mModified;
    public Bitmap mOriginalBitmap;
    public Point mLeftEyeCenter;
    public Point mRightEyeCenter;
    public Point mMouthCenter;
    /** The face SDK's 72 landmarks (x,y pairs) of the face found, or null. */
    public int[] mLandmarks;
    private boolean mIsAutoEffect;
    private boolean mIsInit;
    private boolean mEnableZoomView;

    public PartialIntelligentEffect(EffectHost host) {
        super(host);
    }

    public abstract void addForUndoRedo();

    public abstract void setNewStateBack();

    public abstract void setAutoProgress(int progress);

    public abstract void updateAutoEffect();

    public abstract void update(Path drawPath, SmoothPaint smoothPaint);

    public void prepare() {
        Bitmap b = getGroundImageBitmap();
        mOriginalBitmap = b == null ? null : b.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void perform() {
        prepare();
        if (mOriginalBitmap == null) return;
        int w = mOriginalBitmap.getWidth(), h = mOriginalBitmap.getHeight();
        int[] pixels = new int[w * h];
        mOriginalBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] lm = FaceMakeup.detectFaceAlign(pixels, w, h);
        if (lm != null && FaceMakeup.initMakeup(mOriginalBitmap)) {
            mLandmarks = lm;
            mLeftEyeCenter = new Point(lm[42], lm[43]);
            mRightEyeCenter = new Point(lm[76], lm[77]);
            mMouthCenter = new Point((lm[116] + lm[124]) / 2, (lm[117] + lm[125]) / 2);
            doAutoEffect();
        } else {
            ToastUtil.show(StringIds.EYE_DETECT_FAIL);
        }
    }

    public void doAutoEffect() {
        mIsAutoEffect = true;
        setAutoProgress(DEFAULT_POSITION);
    }

    public boolean ismIsAutoEffect() {
        return mIsAutoEffect;
    }

    public void setmIsInit(boolean init) {
        mIsInit = init;
    }

    /** The automatic slider goes back to its start. */
    public void resetAutoProgress() {
        setAutoProgress(0);
    }

    public void setEnableZoomView(boolean enable) {
        mEnableZoomView = enable;
    }
}
