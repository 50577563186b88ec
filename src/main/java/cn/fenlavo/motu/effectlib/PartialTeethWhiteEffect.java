/*
 * Whitens teeth either automatically over the whole photo or where the user brushes. update queues
 * a TeethWhitePerformTask on AsyncTask's serial executor, so runs never overlap. In auto mode the
 * task runs makeup.whiteningTooth on the full image with the PARAM_AUTO values, caches the before
 * and after pixels in mStageBitmap and mAutoBitmap, and blends them by mMergeRatio percent. In
 * manual mode it builds a byte mask from the drawn path and runs makeup.whiteningEffect with the
 * PARAM_MANUAL values. perform records the zoom baseline that brush widths are corrected against,
 * so it must precede any stroke.
 */
package cn.fenlavo.motu.effectlib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.AsyncTask;

import cn.jingling.lib.makeup;
import cn.fenlavo.motu.photowonder.MotuToastDialog;

import app.core.AppSettings;
import app.core.BitmapUtils;
import app.core.DrawableIds;
import app.core.EffectHost;
import app.core.IntegerIds;
import app.core.SmoothPaint;
import app.core.StringIds;
import app.core.ToastUtil;

/**
 * 美白牙齿
 */
public class PartialTeethWhiteEffect extends PartialIntelligentEffect {
    /**
     * Pixels as they were before the auto pass; re-blending always starts from these, so repeated
     * slider moves do not stack.
     */
    private Bitmap mStageBitmap;// 自动特效舞台
    /**
     * Result of the auto pass, blended against the stage; first allocated in doAutoEffect.
     */
    private Bitmap mAutoBitmap;// 自动特效现场
    /**
     * Reset to 0 in prepare and not passed to either makeup call here.
     */
    private int[] modifyColor = new int[1];
    /**
     * The two PARAM_MANUAL values are passed as the last two arguments of whiteningEffect for
     * brush strokes; the PARAM_AUTO pair goes to whiteningTooth.
     */
    private final static float PARAM_MANUAL_YELLOW_DECREASE = 0.3f;
    private final static float PARAM_MANUAL_WHITE_INCREASE = 0.1f;
    private final static float PARAM_AUTO_YELLOW_DECREASE = 0.6f;
    private final static float PARAM_AUTO_WHITE_INCREASE = 0.6f;
    /**
     * Slider value out of 100, e.g. 50 becomes a merge weight of 0.5.
     */
    private int mMergeRatio = 50;// 特效程度默认0.5
    /**
     * Image-matrix X scale recorded by perform as the baseline for brush correction.
     */
    private float originalscale = 1.0f;
    private int[] mOriPixels = null;

    public PartialTeethWhiteEffect(EffectHost host) {
        super(host);
        mToastDrawable = DrawableIds.faceToast;
        mToastId = StringIds.teethWhiteToast;

        mEffectRoundFactor = 1.0f;
        MAX_FINGER_ROUND = host.getContext().getResources().getInteger(IntegerIds.maxFingerRound);
        MIN_FINGER_ROUND = host.getContext().getResources().getInteger(IntegerIds.minFingerRound);
        // Integer midpoint of the finger-radius limits read from resources, e.g. 20 and 50 give
        // 35.
        MID_FINGER_ROUND = (MAX_FINGER_ROUND + MIN_FINGER_ROUND) / 2;
        mLableResource = StringIds.autoLabel;
        mTitleResource = StringIds.teethWhiteTitle;
        isShowGuide = false;
        mKey = "guide_teethWhite";
        mDrawableId = DrawableIds.guideFace;
        this.mReportType = "teeth_white";
    }

    @Override
    public void addForUndoRedo() {
        // Called before a manual stroke if there are unsaved edits, and after each manual stroke,
        // so each stroke can be undone on its own.
        getLayoutController().getUndoRedoManager().addBitmap(getGroundImageBitmap(), false);
    }

    @Override
    public void setNewStateBack() {
    }

    @Override
    public void doAutoEffect() {
        super.doAutoEffect();
        mAutoBitmap = Bitmap.createBitmap(mOriginalBitmap.getWidth(),
                mOriginalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Unlike the skin effect this guide also gets mMouthCenter; dismissing it triggers the
        // first auto update.
        getScreenControl().showFaceGuide(
                mLeftEyeCenter, mRightEyeCenter, mMouthCenter,
                new MotuToastDialog.OnToastDialogDismissListener() {
                    @Override
                    public void onToastDialogDismiss() {
                        update(new Path(), new SmoothPaint());
                    }
                }, 3);

    }

    @Override
    public void setAutoProgress(int progress) {
        // The new ratio takes effect only when update next runs.
        mMergeRatio = progress;
    }

    @Override
    public void perform() {
        // Loads the slider position that onOk writes back.
        DEFAULT_POSITION = AppSettings.getSkinWhite();
        mIsShowPathView = true;
        super.perform();
        setNewStateBack();
        float[] matrixValue = new float[9];
        getGroundImage().getImageMatrix().getValues(matrixValue);
        // Captured after super.perform, giving the scale at which the effect opened.
        originalscale = matrixValue[Matrix.MSCALE_X];
        // 标记打开
        reportShow("compare");
    }

    @Override
    public void updateAutoEffect() {
        // The empty path and new paint only satisfy the task's argument list; the auto branch
        // never reads them.
        update(new Path(), new SmoothPaint());
    }

    @Override
    public void update(Path drawPath, SmoothPaint smoothPaint) {
        // Serial execution keeps tasks from overlapping on the shared bitmaps.
        new TeethWhitePerformTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, drawPath, smoothPaint);
    }

    @Override
    public void prepare() {
        super.prepare();
        setEnableZoomView(true);
        modifyColor[0] = 0;
        int width = getGroundImage().imageWidth;
        int height = getGroundImage().imageHeight;
        mOriPixels = new int[width * height];
        getGroundImageBitmap().getPixels(mOriPixels, 0, width, 0, 0, width, height);

    }

    @Override
    public boolean onOk() {
        // Persists DEFAULT_POSITION for perform to read.
        AppSettings.setSkinWhite(DEFAULT_POSITION);
        return super.onOk();
    }

    /**
     * 牙齿美白的执行任务
     */
    public class TeethWhitePerformTask extends AsyncTask<Object, Void, Void> {
        /**
         * Set during doInBackground and checked on the UI thread in onPostExecute.
         */
        private boolean isOutOfMemory;

        private TeethWhitePerformTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Pushes the pre-stroke state only in manual mode with pending edits.
            if (!ismIsAutoEffect() && mIsHasUnsavedOperation) {
                addForUndoRedo();
            }
        }

        @Override
        public Void doInBackground(Object... objects) {
            isOutOfMemory = false;
            try {
                // Arguments come in update's order: path first, then paint.
                Path drawPath = objects[0] != null ? (Path) objects[0] : null;
                SmoothPaint smoothPaint = objects[1] != null ? (SmoothPaint) objects[1] : null;
                // Returning early skips all pixel work; onPostExecute still runs.
                if (getGroundImage() == null) {
                    return null;
                }
                Bitmap curentBitmap = getGroundImageBitmap();
                if (curentBitmap == null) {
                    return null;
                }
                int width = curentBitmap.getWidth();
                int height = curentBitmap.getHeight();

                int[] src = new int[width * height];
                curentBitmap.getPixels(src, 0, width, 0, 0, width, height);

                // 自动程度调整
                if (ismIsAutoEffect()) {
                    // After the first auto run sets mIsHasUnsavedOperation, this branch is skipped
                    // and only the blend below repeats.
                    if (!mIsHasUnsavedOperation || mStageBitmap == null || mAutoBitmap == null) {
                        if (mStageBitmap == null) {
                            mStageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        }
                        curentBitmap.getPixels(src, 0, width, 0, 0, width, height);
                        mStageBitmap.setPixels(src, 0, width, 0, 0, width, height);
                        // src is both input and output, so the staged copy must be saved first, as
                        // the line above does.
                        makeup.whiteningTooth(src, src, width, height, PARAM_AUTO_YELLOW_DECREASE,
                                PARAM_AUTO_WHITE_INCREASE);
                        if (mAutoBitmap == null) {
                            mAutoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        }
                        mAutoBitmap.setPixels(src, 0, width, 0, 0, width, height);
                    }

                    // e.g. a ratio of 30 yields 0.3.
                    double mergeDouble = (double) mMergeRatio / (double) 100;
                    int[] merged = BitmapUtils.mergePixels(mStageBitmap,
                            mAutoBitmap, mergeDouble);
                    curentBitmap.setPixels(merged, 0, width, 0, 0, width, height);
                    // Flags the blended result as pending so later ratio changes reuse the cached
                    // bitmaps.
                    mIsHasUnsavedOperation = true;
                } else {
                    // 放大以后修正画笔大小
                    float[] matrixValue = new float[9];
                    getGroundImage().getImageMatrix().getValues(matrixValue);
                    // e.g. opened at scale 1.5 and now 3.0 gives 2, halving the stroke in image
                    // pixels so it matches the on-screen brush.
                    float scale = matrixValue[Matrix.MSCALE_X] / originalscale;
                    float DRAW_ROUND = smoothPaint.getStrokeWidth();
                    smoothPaint.setStrokeWidth(DRAW_ROUND / scale);
                    byte[] intarr = BitmapUtils.getPathMaskBytes(width, height, drawPath, smoothPaint);
                    // Whitening is applied only if the mask length matches width × height.
                    if (intarr != null && intarr.length == src.length) {
                        makeup.whiteningEffect(src, src, intarr, width, height,
                                PARAM_MANUAL_YELLOW_DECREASE, PARAM_MANUAL_WHITE_INCREASE);
                        curentBitmap.setPixels(src, 0, width, 0, 0, width, height);
                    }
                    // Puts back the caller's stroke width after building the mask.
                    smoothPaint.setStrokeWidth(DRAW_ROUND);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                isOutOfMemory = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Marked initialised and modified even if the background work returned early.
            setmIsInit(true);
            mModified = true;

            if (getLayoutController() == null) {
                return;
            }

            if (getGroundImage() == null) {
                return;
            }

            if (isOutOfMemory) {
                ToastUtil.showToast(StringIds.outOfMemory);
                // Out of memory shows a toast and cancels the whole effect.
                getLayoutController().cancelEffect();
            } else {
                refreshGroundImage();
                if (!ismIsAutoEffect()) {
                    // Manual strokes push the new state for undo and reset the auto slider.
                    addForUndoRedo();
                    resetAutoProgress();
                }
            }
        }
    }
}
