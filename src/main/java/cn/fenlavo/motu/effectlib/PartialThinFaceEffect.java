package cn.fenlavo.motu.effectlib;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.AsyncTask;
import android.view.View;

import com.torvavel.photoart.layout.BeautifySeekLayout;

import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.EffectHost;
import app.core.SeekBarBinder;
import app.core.SmoothPaint;
import app.core.StringIds;
import app.core.ToastUtil;

/**
 * 瘦脸
 *
 * Narrows the face along the face SDK's contour landmarks (0-12, from one side of the face over the
 * chin to the other) by the slider's strength: the rows between the contour's top and the chin are
 * pulled in at both sides, and the rows above and below stay as they are.
 */
public class PartialThinFaceEffect extends PartialIntelligentEffect {
    /**
     * At strength 100 the contour moves in by this share of the face's half width; the pull grows
     * over the upper RAMP share of the contour's height.
     */
    private final static float MAX_NARROW = 0.3f;
    private final static float RAMP = 0.4f;
    private Bitmap mStageBitmap;// 自动特效舞台
    /**
     * Effect strength from the slider, in percent (AppSettings.getThin(), default 25).
     */
    private int mThinRatio = 25;
    private BeautifySeekLayout mSeekLayout;

    public PartialThinFaceEffect(EffectHost host) {
        super(host);
        mToastDrawable = DrawableIds.faceToast;
        mLableResource = StringIds.autoLabel;
        mTitleResource = StringIds.thinFaceTitle;
        isShowGuide = false;
        mKey = "guide_thinFace";
        mDrawableId = DrawableIds.guideFace;
        this.mReportType = "thin_face";
    }

    @Override
    public void addForUndoRedo() {
        getLayoutController().getUndoRedoManager().addBitmap(getGroundImageBitmap(), false);
    }

    @Override
    public void setNewStateBack() {
    }

    @Override
    public void doAutoEffect() {
        super.doAutoEffect();
        updateAutoEffect();
    }

    @Override
    public void setAutoProgress(int progress) {
        mThinRatio = progress;
    }

    @Override
    public void perform() {
        DEFAULT_POSITION = AppSettings.getThin();
        super.perform();
        // The strength slider: its release narrows the face again from the picture as it opened.
        mSeekLayout = new BeautifySeekLayout(getActivity(), null);
        mSeekLayout.setBeautifyLabel(mLableResource);
        mSeekLayout.getButton().setVisibility(View.GONE);
        new SeekBarBinder(mSeekLayout, this, DEFAULT_POSITION);
        addMenuLayout(mSeekLayout);
        // 标记打开
        reportShow("compare");
    }

    @Override
    public void stopUpdate(int progress, boolean fromUser) {
        DEFAULT_POSITION = progress;
        setAutoProgress(progress);
        updateAutoEffect();
    }

    @Override
    public void updateAutoEffect() {
        update(new Path(), new SmoothPaint());
    }

    @Override
    public void update(Path drawPath, SmoothPaint smoothPaint) {
        new ThinFacePerformTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, drawPath, smoothPaint);
    }

    @Override
    public boolean onOk() {
        AppSettings.setThin(DEFAULT_POSITION);
        removeMenuLayout(mSeekLayout);
        return super.onOk();
    }

    @Override
    public boolean onCancel() {
        removeMenuLayout(mSeekLayout);
        return super.onCancel();
    }

    /**
     * The pixels with the face's lower half narrowed: in each row between the contour's top (the
     * higher of landmarks 0 and 12) and the chin (landmark 6), both sides of the contour move in by
     * strength x MAX_NARROW x the row's half width (the pull grows smoothly over the first RAMP of
     * the way down). The picture from half a face width outside the contour to a quarter face width
     * inside it is stretched to follow; the middle of the face and all other rows are kept.
     */
    public static int[] narrow(int[] src, int width, int height, int[] landmarks, float strength) {
        int[] dst = src.clone();
        int top = Math.min(landmarks[1], landmarks[25]);
        int chin = landmarks[13];
        for (int y = Math.max(0, top + 1); y < Math.min(height, chin); y++) {
            float left = contourX(landmarks, 0, 6, y);
            float right = contourX(landmarks, 6, 12, y);
            float half = (right - left) / 2;
            if (half <= 1) {
                continue;
            }
            float r = Math.min(1f, (y - top) / (RAMP * (chin - top)));
            float shift = strength * MAX_NARROW * half * r * r * (3 - 2 * r);
            int row = y * width;
            float outer = Math.max(0, left - half), inner = left + half / 2;
            for (int x = (int) Math.ceil(outer); x < inner; x++) {
                dst[row + x] = sample(src, row, width, map(x, outer, left + shift, left, inner));
            }
            outer = Math.min(width - 1, right + half);
            inner = right - half / 2;
            for (int x = (int) Math.floor(outer); x > inner; x--) {
                dst[row + x] = sample(src, row, width, map(x, outer, right - shift, right, inner));
            }
        }
        return dst;
    }

    /** The x where the contour between landmarks from and to (in order) crosses row y. */
    private static float contourX(int[] lm, int from, int to, float y) {
        for (int i = from; i < to; i++) {
            float y0 = lm[2 * i + 1], y1 = lm[2 * i + 3];
            if ((y >= y0 && y <= y1) || (y <= y0 && y >= y1)) {
                return y1 == y0 ? lm[2 * i] : lm[2 * i] + (lm[2 * i + 2] - lm[2 * i]) * (y - y0) / (y1 - y0);
            }
        }
        return lm[2 * to];
    }

    /**
     * The source x for x: outer and inner map to themselves, the moved contour to the contour,
     * linearly between them.
     */
    private static float map(float x, float outer, float moved, float contour, float inner) {
        if ((x - moved) * (outer - moved) >= 0) {
            return outer == moved ? contour : outer + (x - outer) * (contour - outer) / (moved - outer);
        }
        return contour + (x - moved) * (inner - contour) / (inner - moved);
    }

    /** The row's colour at x, blended between its two nearest pixels. */
    private static int sample(int[] src, int row, int width, float x) {
        x = Math.max(0, Math.min(width - 1, x));
        int x0 = (int) x, x1 = Math.min(width - 1, x0 + 1);
        float f = x - x0;
        int a = src[row + x0], b = src[row + x1];
        int c = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int v = (int) (((a >>> shift) & 255) * (1 - f) + ((b >>> shift) & 255) * f + 0.5f);
            c |= v << shift;
        }
        return c;
    }

    /**
     * 瘦脸的执行任务
     */
    public class ThinFacePerformTask extends AsyncTask<Object, Void, Void> {
        private boolean isOutOfMemory;

        private ThinFacePerformTask() {
            super();
        }

        @Override
        public Void doInBackground(Object... objects) {
            isOutOfMemory = false;
            try {
                if (getGroundImage() == null) {
                    return null;
                }
                Bitmap curentBitmap = getGroundImageBitmap();
                if (curentBitmap == null || mLandmarks == null) {
                    return null;
                }
                int width = curentBitmap.getWidth();
                int height = curentBitmap.getHeight();

                int[] src = new int[width * height];
                // The stage bitmap keeps the pixels from before the effect: every strength narrows
                // those, not the already narrowed picture.
                if (!mIsHasUnsavedOperation || mStageBitmap == null) {
                    mStageBitmap = curentBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                mStageBitmap.getPixels(src, 0, width, 0, 0, width, height);
                // For example, a slider value of 25 narrows by a quarter of the most.
                int[] thin = narrow(src, width, height, mLandmarks, mThinRatio / 100f);
                curentBitmap.setPixels(thin, 0, width, 0, 0, width, height);
                mIsHasUnsavedOperation = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                isOutOfMemory = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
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
                getLayoutController().cancelEffect();
            } else {
                refreshGroundImage();
            }
        }
    }
}
