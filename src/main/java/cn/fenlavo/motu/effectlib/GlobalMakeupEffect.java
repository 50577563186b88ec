/*
 * Drives the face makeup editing screen, keeping its state in the shared MakeupController
 * singleton. perform() builds the menu and starts a FaceDetectionTask that reports back through
 * onPreExecute, onResult and onPostExecute; input is ignored while isFaceDetecteing is true. A
 * bottom-selector index chooses a makeup category in setMode, and gallery or one-key suit picks
 * register MakeupUnits on the controller; each change starts a PerformMakeupEffectAsyncTask that
 * renders a new ground bitmap. Adjust mode either drags anchor points, with undo/redo through
 * PointCommand and commandPosition, or paints a byte mask with a brush or eraser. exitAdjustMode
 * then keeps the working copies or restores the saved pre-adjust points, masks and suit. Whether a
 * face was found, or eye points were placed by hand, decides the branch in most methods.
 */
package cn.fenlavo.motu.effectlib;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import core.AlphaSeekListener;
import app.core.AnalyticsHelper;
import core.ActivityUtil;
import core.AnimationIds;
import app.core.AppLogger;
import app.core.AppSettings;
import app.core.DialogFactory;
import core.DimenIds;
import app.core.DrawableIds;
import app.core.EffectHost;
import core.EyeLocator;
import core.FaceCache;
import app.core.FacePoint;
import app.core.FaceScreenControl;
import core.LayoutIds;
import core.MakeupGalleryAdapter;
import core.MakeupMenuLayout;
import core.MakeupSuit;
import core.MaterialLayout;
import core.MotionTracker;
import core.PointCommand;
import core.PointUtils;
import core.RoundView;
import app.core.SmoothPaint;
import app.core.StringIds;
import core.SuitCatalog;
import core.SuitUtils;
import app.core.ToastUtil;
import core.TouchGesture;
import core.TouchTracker;
import core.UndoManager;
import core.ZoomViewHolder;

import com.torvavel.lib.view.BottomSelectorView;
import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;
import cn.fenlavo.motu.layout.MakeupAdjustLayout;
import com.torvavel.photoart.layout.MosaicUndoRedoLayout;
import cn.fenlavo.motu.photowonder.FunctionGuideActivity;
import cn.fenlavo.motu.photowonder.MakeupGuideActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import image.GroundImageView;

/**
 * Acts at once as the bottom selector listener, face detection callback, zoom view callback,
 * undo/redo listener, screen control callback and the brush touch listener while masks are
 * painted.
 */
public class GlobalMakeupEffect extends GlobalEffect implements
        BottomSelectorView.IndexClickListener, FaceCallback, ZoomViewHolder.ZoomViewCallback,
        MosaicUndoRedoLayout.UndoRedoListener, FaceScreenControl.Callback, View.OnTouchListener {

    public static final String TAG = "GMUEffect";

    /**
     * Callback run once the post-detection default menu has been shown, either after the result
     * animation or straight away for a cached face.
     */
    public static interface OnLoadMakeUpListener {
        public void onLoadMakeUp();
    }

    private OnLoadMakeUpListener mOnLoadMakeUpListener;

    /**
     * Magnifier shown while handles are dragged or a mask is painted; created in perform and null
     * before it.
     */
    private ZoomViewHolder mZoomViewHolder = null;
    /**
     * Set at the end of perform; onIndexClick returns false until then, so category clicks before
     * setup are refused.
     */
    private boolean mInited;
    private MakeupMenuLayout mMenuLayout;
    /**
     * Selector index 0 to 8, -1 until the first setMode. It also keys makeupAlphaProgress and
     * makeupOperations on the controller, so alpha and unit lookups depend on it.
     */
    private int mCurrentMode = -1;
    private MakeupConstants.MakeupType mCurrentMakeupType = MakeupType.FOUNDATION;
    /**
     * Set by onResult from the detector's usable flag; together with isUseManualPoints it picks
     * between the face path and the manual eye placement path.
     */
    private boolean hasFace = false;
    /**
     * Becomes true when adjust mode is confirmed without a detected face, after which the
     * hand-placed eye points are treated like a face.
     */
    private boolean isUseManualPoints = false;
    /**
     * True from onPreExecute to onPostExecute of face detection; every menu listener, onCancel and
     * onOk return early while it is set.
     */
    private boolean isFaceDetecteing = false;
    /**
     * Preference flag keys read and set by showAdjustGuidePage so each guide is launched only once
     * per install state.
     */
    private String nofaceGuide = "noface_guide";
    private String faceGuide = "hasface_guide";

    private boolean mIsAdjustMode;
    private MosaicUndoRedoLayout mUndoRedoLayout = null;
    private MakeupAdjustLayout mAdjustLayout = null;
    /**
     * Set when a lipstick type is picked before any lipstick unit exists; the next addMakeupUnit
     * with a face, or exitAdjustMode in the lipstick mode, clears it and the lipstick selection
     * once.
     */
    private boolean updateLipsticSelectionFirst = false;
    /**
     * Image matrix x scale at perform time, capped at 3. addAdjustPoints refuses to zoom below it,
     * and update divides the current scale by it to size the brush.
     */
    private float mOriginalScale = -1;
    /**
     * Last rendered bitmap shown on the ground image; the render task recycles it when a newer,
     * different result replaces it.
     */
    private Bitmap mPerformedBitmap = null;
    private FaceDetectionTask mFaceDetectionTask;
    /**
     * Lipstick style applied to new lipstick units from the gallery; replaced whenever the type
     * picker reports a choice.
     */
    private int mLipstickType = 1;

    // 一键化妆的全部妆容
    public List<MakeupSuit> mOneKeyMakeupUnits = SuitUtils.createUnits(SuitCatalog.getAll());

    // 一键单项调节条的当前位置
    private int mCurrentOneKeySeekBarPostion = MakeupType.ONEKEY.getAlpha();
    //当前选中的一键化妆
    private MakeupSuit mCurMakeupSuit;
    // mPreMakeupSuit为选中的原始妆容，mPostMakeupSuit为调整时修改的副本
    private MakeupSuit mPreMakeupSuit;
    /**
     * Item edits made by the adjust-layout checkboxes go into this copy only, so the original suit
     * can refill removed items later.
     */
    private MakeupSuit mPostMakeupSuit;

    /**
     * Eye points from face detection, replaced by the first two points of a manual placement in
     * SetEyePositionAsyncTask; their distance sets accessoryScale.
     */
    private Point mLeft = null;
    private Point mRight = null;
    /**
     * Toggled by the adjust layout's eraser and brush buttons and passed to markByteBitmap when a
     * stroke is applied to the mask.
     */
    private boolean isEraser = false;

    /**
     * Pre is the snapshot taken on entering point adjustment and used to restore on cancel; post
     * is the working copy that commands edit.
     */
    private ArrayList<Point> mPreAdjustPoints = null;
    private ArrayList<Point> mPostAdjustPoints = null;

    /**
     * Same snapshot/working pair for mask painting; the snapshot is what the controller gets back
     * when adjust mode is cancelled.
     */
    private byte[] mPreMask = null;
    private byte[] mPostMask = null;
    private ImageView animView = null;
    /**
     * True when FaceCache already holds this bitmap; the loading and result animations are then
     * skipped.
     */
    private boolean isFaceCached;

    /**
     * Exists only while point adjustment is open; created in addUndoRedoLayout and cleared and
     * nulled in removeUndoRedoLayout.
     */
    private UndoManager mUndoManager = null;

    /**
     * Set by updatePointPosition just before pushing a drag command, so the next commandPosition
     * skips redrawing a handle that is already where the finger left it.
     */
    private boolean isCommandFromUser = false;

    /**
     * Size factor for the on-screen handles: eye distance over 270, then multiplied per mode in
     * addAdjustPoints and reused when commands redraw a point.
     */
    private float accessoryScale = 1;

    public GlobalMakeupEffect(EffectHost activity) {
        super(activity);
    }

    /**
     * Builds the draggable handles for point adjustment and, with a face, zooms the image onto
     * them. Example: eyes 135 px apart give accessoryScale 0.5, and in one-key mode 0.5 × 0.7 =
     * 0.35.
     */
    private void addAdjustPoints() {
        float[] values = new float[9];
        getGroundImage().getMatrix().getValues(values);
        accessoryScale = FacePoint.distance(mLeft, mRight)
                / 270.0f;
        int widthFactor;
        int heightFactor;
        int[] lipsWidthFactor = new int[4];
        int[] lipsHeightFactor = new int[4];
        float spaceRatio = 0.5f; // 偏移空间系数
        MakeupController controller = MakeupController.getInstance();
        // With a face or manual points the handles are the controller's stored points for the
        // current type; the mode then chooses handle sizes, zoom room and the scale tweak.
        if (hasFace || isUseManualPoints) {
            mPreAdjustPoints = controller.getAdjustPoints(mCurrentMakeupType);
            // Mode 4 and any index outside the listed cases fall to default: zero size factors and
            // spaceRatio 1. The four lipstick factor slots are filled only for mode 0, as only the
            // one-key call reads them.
            switch (mCurrentMode) {
                case 0:
                    widthFactor = DrawableIds.SIZE_MEDIUM;
                    heightFactor = DrawableIds.SIZE_LARGE;
                    lipsWidthFactor[0] = DrawableIds.SIZE_MEDIUM;
                    lipsHeightFactor[0] = DrawableIds.SIZE_LARGE;
                    lipsWidthFactor[1] = DrawableIds.SIZE_MEDIUM;
                    lipsHeightFactor[1] = DrawableIds.SIZE_LARGE;
                    lipsWidthFactor[2] = DrawableIds.SIZE_XLARGE;
                    lipsHeightFactor[2] = DrawableIds.SIZE_XLARGE;
                    lipsWidthFactor[3] = DrawableIds.SIZE_XLARGE;
                    lipsHeightFactor[3] = DrawableIds.SIZE_XLARGE;
                    spaceRatio = 0.6f;
                    accessoryScale = accessoryScale * 0.7f;
                    break;
                case 1:
                    widthFactor = DrawableIds.SIZE_SMALL;
                    heightFactor = DrawableIds.SIZE_SMALL;
                    break;
                case 2:
                    widthFactor = DrawableIds.SIZE_MEDIUM;
                    heightFactor = DrawableIds.SIZE_LARGE;
                    spaceRatio = 0.4f;
                    accessoryScale = accessoryScale * 0.7f;
                    break;
                case 3:
                    widthFactor = DrawableIds.SIZE_XLARGE;
                    heightFactor = DrawableIds.SIZE_XLARGE;
                    spaceRatio = 0.3f;
                    accessoryScale = accessoryScale * 1.5f;
                    break;
                case 5:
                case 6:
                case 7:
                    widthFactor = DrawableIds.SIZE_MEDIUM;
                    heightFactor = DrawableIds.SIZE_LARGE;
                    spaceRatio = 0.6f;
                    accessoryScale = accessoryScale * 0.7f;
                    break;
                case 8:
                    widthFactor = DrawableIds.SIZE_XLARGE;
                    heightFactor = DrawableIds.SIZE_XLARGE;
                    accessoryScale = accessoryScale * 1.5f;
                    break;
                default:
                    widthFactor = 0;
                    heightFactor = 0;
                    spaceRatio = 1f;
                    break;
            }
        } else {
            // Without a face the two detected eye points become the handles, small-sized, with
            // spaceRatio 1.
            mPreAdjustPoints = new ArrayList<Point>();
            if (isUseManualPoints) {
                mPreAdjustPoints = controller.getAdjustPoints(mCurrentMakeupType);
            } else {
                mPreAdjustPoints.add(mLeft);
                mPreAdjustPoints.add(mRight);
            }
            widthFactor = DrawableIds.SIZE_SMALL;
            heightFactor = DrawableIds.SIZE_SMALL;
            spaceRatio = 1.0f;
        }

        // Copies each point so that dragging edits the working list while the snapshot stays
        // intact for a cancel.
        mPostAdjustPoints = new ArrayList<Point>();
        for (int i = 0; i < mPreAdjustPoints.size(); i++) {
            mPostAdjustPoints.add(new Point(mPreAdjustPoints.get(i)));
        }
        // The centroid is taken in bitmap coordinates before any matrix change and mapped to the
        // screen later.
        Point centralPoint = PointUtils.center(mPreAdjustPoints);
        // Zoom that makes the handles' average spacing fill spaceRatio of the view width. Example:
        // width 1080, spaceRatio 0.5, current scale 1.0, average spacing 180 gives 1080 × 0.5 /
        // 1.0 / 180 = 3, so the spacing becomes 180 × 3 = 540 px, half the view.
        float scaleRatio = getGroundImage().getImageView().getWidth() * spaceRatio
                / values[0]
                / FacePoint.averageSpacing(mPreAdjustPoints);

        // One-key places lip and eye handles together, and the controller's lip and eye point
        // counts let the screen control tell the groups apart in the one list.
        if (mCurrentMakeupType == MakeupType.ONEKEY && (hasFace || isUseManualPoints)) {
            int lipsIndex = controller.getLipsPointCount();
            int eyeIndex = controller.getEyePointCount();
            getScreenControl().applyOneKeyPoints(
                    mPreAdjustPoints,
                    accessoryScale,
                    getGroundImage().getMatrix(),
                    controller.makeupAlphaProgress.get(mCurrentMode),
                    lipsWidthFactor,
                    lipsHeightFactor,
                    lipsIndex,
                    eyeIndex);
        } else {
            getScreenControl().applyPoints(
                    mPreAdjustPoints,
                    accessoryScale,
                    getGroundImage().getMatrix(),
                    controller.makeupAlphaProgress.get(mCurrentMode),
                    widthFactor, heightFactor);
        }
        // Only a detected face triggers the automatic pan and zoom; manual points keep the current
        // view.
        if (hasFace) {
            centralPoint =
                    FacePoint.mapPoint(centralPoint, getGroundImage().getMatrix());
            Point destPoint = new Point(getGroundImage().getImageView().getWidth() / 2,
                    getGroundImage().getImageView().getHeight() / 2);


            // Step transform in screen space: first move the handle centroid to the view centre.
            Matrix stepMatrix = new Matrix();
            stepMatrix.postTranslate(destPoint.x - centralPoint.x,
                    destPoint.y - centralPoint.y);
            // If the target scale would be smaller than the fit scale from perform, the image is
            // left as is and the guide page is offered instead; the handles were already placed
            // above.
            if (values[0] * scaleRatio < mOriginalScale) {
                showAdjustGuidePage();
                return;
            }
            // A scale the ground image rejects is clamped to the nearer of its minimum and maximum.
            // scaleRatio is recomputed so that values[0] * scaleRatio equals that bound.
            if (!getGroundImage().isScaleAllowed(values[0] * scaleRatio)) {
                // Example: min 0.5, max 4, current 1.0 and scaleRatio 6 give max(0.5, min(4, 6)) /
                // 1.0 = 4.
                scaleRatio = Math.max(getGroundImage().getMinScale(), Math.min(getGroundImage().getMaxScale(), values[0] * scaleRatio)) / values[0];
            }
            // Zooms around the view centre so the centred handles stay centred.
            stepMatrix.postScale(scaleRatio, scaleRatio, destPoint.x, destPoint.y);

            // The old matrix is inverted before the step is applied; concatenated with the new
            // matrix it maps old screen positions to new ones, and the screen control uses that to
            // keep its handles on the moved image.
            Matrix backwardsMatrix = new Matrix();
            getGroundImage().getMatrix().invert(backwardsMatrix);
            getGroundImage().applyMatrix(stepMatrix, false);
            getGroundImage().invalidate();
            Matrix forwardsMatrix = getGroundImage().getMatrix();
            backwardsMatrix.postConcat(forwardsMatrix);
            getScreenControl().applyMatrix(backwardsMatrix);
        }
    }

    /**
     * 创建Operation
     *
     * @param postion
     * @param destPoint
     */
    private void addCheckPoint(int postion, Point destPoint) {
        // Wraps one handle move as an undoable command holding the handle's current working
        // position and its destination, with this effect as callback. Without an undo manager the
        // command is dropped.
        PointCommand operation = new PointCommand(postion,
                mPostAdjustPoints.get(postion), destPoint);
        operation.setCallback(this);
        if (mUndoManager != null) {
            mUndoManager.push(operation);
            // Undo/redo buttons follow the manager state after every push.
            mUndoRedoLayout.setUndoRedoEnabled(
                    mUndoManager.canUndo(),
                    mUndoManager.canRedo());
        }
    }

    /**
     * Sets the unit's alpha from the stored percentage for the current mode, e.g. 60 gives 0.6,
     * and records the unit as that mode's operation. With a face it is added and rendered; without
     * one adjust mode opens so the eyes can be placed first.
     */
    private void addMakeupUnit(MakeupUnit makeupUnit) {
        makeupUnit.setAlpha(MakeupController.getInstance().getProgress(mCurrentMode) / 100f);
        MakeupController.getInstance().makeupOperations.put(mCurrentMode, makeupUnit);
        if (hasFace || isUseManualPoints) {
            if (updateLipsticSelectionFirst) {
                // 首次选择口红类型后只清除一次口红选中状态
                updateLipsticSelectionFirst = false;
                mMenuLayout.clearLipstickSelection();
            }
            MakeupController.getInstance().addOperation(makeupUnit);
            updateMakeupEffect();
        } else {
            enterAdjustMode();
        }
        getLayoutController().refreshLayout();
    }

    /**
     * Prepares mask painting: snapshots the controller's mask, shows a round brush preview and
     * routes the image view's touches to onTouch.
     */
    private void addMaskView() {
        mPreMask = MakeupController.getInstance().getMask(mCurrentMakeupType);
        if (mPreMask != null) {
            // The working mask is a separate copy so strokes never alter the snapshot restored on
            // cancel.
            mPostMask = Arrays.copyOf(mPreMask, mPreMask.length);
        } else {
            mPostMask = null;
        }
        mRoundView = getScreenControl().createRoundView(true);
        mRoundView.setRadius(getLayoutController().getContext().getResources()
                .getDimensionPixelSize(DimenIds.ROUND_RADIUS));
        mZoomViewHolder.setBeautifyRoundView(mRoundView);
        mZoomViewHolder.setShowPath(true);
        mZoomViewHolder.setRadius(getLayoutController().getContext().getResources()
                .getDimensionPixelSize(DimenIds.ROUND_RADIUS));
        // removeMaskView hands the image touches back to the screen control.
        getGroundImage().getImageView().setOnTouchListener(this);
    }

    private void addUndoRedoLayout() {
        // A fresh undo history is created on each entry into point adjustment, with both buttons
        // disabled until the first command.
        mUndoManager = UndoManager.create();
        mUndoRedoLayout = new MosaicUndoRedoLayout(getActivity(), null);
        getLayoutController().addOverlay(mUndoRedoLayout);
        mUndoRedoLayout.setOnUndoRedoListener(this);
        mUndoRedoLayout.setVisibility(View.VISIBLE);
        mUndoRedoLayout.setUndoRedoEnabled(false, false);
    }

    /**
     * Replaces all current operations with the units of a one-key suit. Each unit's alpha becomes
     * a whole percentage, e.g. 0.75 gives 75, stored by type index, and the unit is added. Without
     * a face adjust mode opens instead.
     */
    private void applyMakeupSuit(MakeupSuit makeupSuit) {
        if (makeupSuit == null) {
            return;
        }
        if (hasFace || isUseManualPoints) {
            MakeupController controller = MakeupController.getInstance();
            controller.clearOperation();

            for (MakeupUnit makeupUnit : makeupSuit.getUnits()) {
                AppLogger.debug(TAG, "jdoe, apply suit unit: id=%d, type=%s", makeupUnit.getId(), makeupUnit.getMakeupType());
                //更新各个应用对象上的参数
                //设置各个项的参数
                controller.makeupAlphaProgress.put(makeupUnit.getMakeupType().getIndex(),
                        (int) (makeupUnit.getAlpha() * 100));

                controller.makeupOperations.put(makeupUnit.getMakeupType().getIndex(), makeupUnit);

                controller.addOperation(makeupUnit);

                // Lipstick units carry their own style, which is pushed to the controller and to
                // the menu's type selector.
                if (makeupUnit.getMakeupType() == MakeupType.LIPSTICK) {
                    //口红要换不同的样式，所以type会因为口红样式的类别而有所变动
                    controller.setSelectedLipstickType(makeupUnit.getLipstickType());
                    mMenuLayout.selectLipstickType(makeupUnit.getLipstickType());
                }
            }

            // Lock state 0 restores default progress on the controller; any other value marks a
            // locked suit as used.
            if (makeupSuit.getLockState() == 0) {
                controller.recoveryDefaultProgress();
            } else {
                // 使用了锁定的妆容
                controller.setUseLockedFunction(true);
            }
            updateMakeupEffect();
        } else {
            enterAdjustMode();
        }
        getLayoutController().refreshLayout();
    }

    /**
     * Like applyMakeupSuit, but used from adjust mode and keeps the percentages in effect before
     * it was called; it does not refresh the layout.
     */
    private void applyMakeupSuitFromAdjust(MakeupSuit makeupSuit) {
        if (makeupSuit == null) {
            return;
        }
        if (hasFace || isUseManualPoints) {
            MakeupController controller = MakeupController.getInstance();
            // The copy is taken before clearOperation, so the percentages read in the loop are
            // those from before the clear.
            SparseIntArray storedAlphas = controller.makeupAlphaProgress.clone();
            controller.clearOperation();

            for (MakeupUnit makeupUnit : makeupSuit.getUnits()) {
                int typeIndex = makeupUnit.getMakeupType().getIndex();
                int progress;
                if (storedAlphas.indexOfKey(typeIndex) < 0) {
                    // A type with no stored percentage takes the unit alpha times the one-key seek
                    // position. Example: alpha 0.8 at position 70 gives (int) 56.0 = 56, and the
                    // unit alpha becomes 0.56.
                    progress = (int) (makeupUnit.getAlpha() * mCurrentOneKeySeekBarPostion);
                } else {
                    progress = storedAlphas.get(typeIndex);
                }
                controller.makeupAlphaProgress.put(typeIndex, progress);

                controller.makeupOperations.put(typeIndex, makeupUnit);

                makeupUnit.setAlpha(progress / 100f);

                controller.addOperation(makeupUnit);

                if (makeupUnit.getMakeupType() == MakeupType.LIPSTICK) {
                    //口红要换不同的样式，所以type会因为口红样式的类别而有所变动
                    controller.setSelectedLipstickType(makeupUnit.getLipstickType());
                    mMenuLayout.selectLipstickType(makeupUnit.getLipstickType());
                }
            }

            if (makeupSuit.getLockState() == 0) {
                controller.recoveryDefaultProgress();
            } else {
                // 使用了锁定的妆容
                controller.setUseLockedFunction(true);
            }
            updateMakeupEffect();
        } else {
            enterAdjustMode();
        }
    }

    /**
     * Switches the screen into adjust mode: sets the title, hides the normal controls and hint,
     * swaps the menu for the adjust layout, then opens point dragging or mask painting as
     * isUseUndoRedoLayout decides.
     */
    private void enterAdjustMode() {
        getLayoutController().setTitleText(
                getActivity().getString(StringIds.MAKEUP_ADJUST_TITLE,
                        mMenuLayout.getModeTitle(mCurrentMode)));
        getScreenControl().setAdjusting(true);
        getLayoutController().setControlsVisible(false);
        if (getLayoutController().hintView != null) {
            getLayoutController().hintView.setVisibility(View.GONE);
        }
        if (hasFace || isUseManualPoints) {

            // Face mode and no-face mode are separate screen-control states; exitAdjustMode turns
            // off the same one, using the same test.
            getScreenControl().setFaceMode(true);
        } else {
            getScreenControl().setNoFaceMode(true);
        }
        getLayoutController().setAdjustMode(true);
        mAdjustLayout = getAdjustLayout();
        removeMenuLayout(mMenuLayout);

        addMenuLayout(mAdjustLayout);
        if (isUseUndoRedoLayout()) {
            addUndoRedoLayout();
            addAdjustPoints();
        } else {
            try {
                addMaskView();
            } catch (Exception e) {

            }
        }
        showAdjustGuidePage();
        JSONObject param = new JSONObject();
        try {
            param.put("action", "show");
            param.put("from", mCurrentMakeupType.getPath());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        AnalyticsHelper.sendEventData(getActivity().getApplicationContext(),
                "adjust_page", param);
        // Set last, after the tool and guide are shown, so isAdjustMode and onResumed report
        // adjust mode only once it is set up.
        mIsAdjustMode = true;
    }

    /**
     * Creates the adjust layout once and reuses it, but refreshes its option rows on each call:
     * one-key options only for one-key with a face or manual points, and hair options only for the
     * hair type.
     */
    private MakeupAdjustLayout getAdjustLayout() {
        if (mAdjustLayout == null) {
            mAdjustLayout = new MakeupAdjustLayout(getActivity());
            mAdjustLayout
                    .setListener(new MakeupAdjustLayout.OnAdjustListener() {

                        // Does nothing when called.
                        public void clickDecoration(boolean check) {
                        }

                        @Override
                        public void clickEye(boolean check) {
                            // Toggling by the substring eye matches every item name containing it,
                            // such as eyeshadow, eyeline, eyelash and cooleye, and the edited copy
                            // is then reapplied.
                            updateMakeupSuit("eye", check);
                            applyMakeupSuitFromAdjust(mPostMakeupSuit);
                        }

                        @Override
                        public void clickFace(boolean check) {

                            // The face checkbox toggles foundation, blush and hair items together
                            // before one reapply.
                            updateMakeupSuit("foundation", check);
                            updateMakeupSuit("blush", check);
                            updateMakeupSuit("hair", check);
                            applyMakeupSuitFromAdjust(mPostMakeupSuit);
                        }

                        @Override
                        public void clickLipstick(boolean check) {
                            updateMakeupSuit("lipstick", check);
                            applyMakeupSuitFromAdjust(mPostMakeupSuit);
                        }

                        @Override
                        public void clickEraser() {
                            // Only the flag changes; it takes effect when the next stroke is
                            // applied in update.
                            isEraser = true;
                        }

                        @Override
                        public void clickBrush() {
                            isEraser = false;
                        }

                        @Override
                        public void clickQuestion() {
                            JSONObject param = new JSONObject();
                            try {
                                param.put("action", "click");
                                param.put("from", mCurrentMakeupType.getPath());
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            AnalyticsHelper.sendEventData(getActivity()
                                            .getApplicationContext(), "apqb",
                                    param);
                            startAdjustGuide();
                        }
                    });
        }
        if (mCurrentMakeupType == MakeupType.ONEKEY) {
            if (hasFace || isUseManualPoints) {
                mAdjustLayout.showOneKeyOptions();
                mAdjustLayout.resetOneKeyOptions();
            } else {
                mAdjustLayout.hideOneKeyOptions();
            }
        } else {
            mAdjustLayout.hideOneKeyOptions();
        }
        if (mCurrentMakeupType == MakeupType.HAIR) {
            mAdjustLayout.showHairOptions();
        } else {
            mAdjustLayout.hideHairOptions();
        }

        return mAdjustLayout;
    }

    /**
     * Maps an item name to a makeup type by prefix, e.g. cooleye_3 gives COOLEYE; a name with none
     * of the listed prefixes gives null.
     */
    private MakeupConstants.MakeupType getMakeupTypeByUnitName(String name) {
        if (name.startsWith("foundation")) {
            return MakeupConstants.MakeupType.FOUNDATION;
        } else if (name.startsWith("lipstick")) {
            return MakeupConstants.MakeupType.LIPSTICK;
        } else if (name.startsWith("blush")) {
            return MakeupConstants.MakeupType.BLUSH;
        } else if (name.startsWith("hair")) {
            return MakeupConstants.MakeupType.HAIR;
        } else if (name.startsWith("eyeshadow")) {
            return MakeupConstants.MakeupType.EYESHADOW;
        } else if (name.startsWith("eyeline")) {
            return MakeupConstants.MakeupType.EYELINE;
        } else if (name.startsWith("cooleye")) {
            return MakeupConstants.MakeupType.COOLEYE;
        } else if (name.startsWith("eyelash")) {
            return MakeupConstants.MakeupType.EYELASH;
        }
        return null;
    }

    /**
     * Reads the number after the first underscore, e.g. lipstick_12 gives 12. A name without an
     * underscore throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    private int getUnitDataId(String path) {
        String[] ss = path.split("_");
        return Integer.valueOf(ss[1]);
    }

    private void initListeners() {
        // The seek listener is built with this effect as its target and is not kept in a field.
        new AlphaSeekListener(mMenuLayout.getAlphaLayout(), this, 0);

        mMenuLayout.getCompareButton().setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent evt) {
                        // While comparing, pressing shows the untouched image and releasing
                        // returns to the edited one; returning false leaves the event for the
                        // button's own handling.
                        if (isFaceDetecteing) {
                            return false;
                        }
                        switch (evt.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                showOriginMode();
                                getLayoutController().setHint(StringIds.COMPARE_HINT);
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("action", "click");
                                    param.put("from", mCurrentMakeupType.getPath());
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                                AnalyticsHelper.sendEventData(getActivity()
                                        .getApplicationContext(), "compare",
                                        param);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                enterEditMode();
                                getLayoutController().setHint(StringIds.DEFAULT_HINT);
                                break;
                            }
                            default:
                                break;
                        }
                        return false;
                    }
                }
        );


        // 选择了口红类型
        final MakeupController controller = MakeupController.getInstance();
        mMenuLayout
                .setLipstickTypeChangeListener(new MakeupMenuLayout.LipstickTypeListener() {
                    @Override
                    public void changeLipstickType(int type) {
                        if (isFaceDetecteing) {
                            return;
                        }
                        mLipstickType = type;
                        // An existing lipstick unit just changes style and re-renders. Otherwise
                        // the adapter's default lipstick item takes the style and is added, with
                        // the once-only selection clear flagged.
                        if (controller.containsMakeupUnit(MakeupType.LIPSTICK) >= 0) {
                            controller.setLipstickType(mLipstickType);
                            updateMakeupEffect();
                        } else {
                            MakeupUnit lipstickAdapterDefaultItem = mMenuLayout
                                    .getLipstickAdapterDefaultItem();
                            updateLipsticSelectionFirst = true;

                            lipstickAdapterDefaultItem.setLipstickType(type);
                            addMakeupUnit(lipstickAdapterDefaultItem);
                        }
                    }
                });

        // 妆容列表项目的点击事件监听处理
        mMenuLayout
                .getMakeupGallery().
                setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    private MakeupConstants.MakeupType mPreMakeUpType = null;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (isFaceDetecteing) {
                            return;
                        }
                        // One-key picks reset the seek position to the one-key default, make the
                        // suit both the original and current suit, and mark every unit's id as
                        // selected for its type before applying it.
                        if (mCurrentMakeupType == MakeupType.ONEKEY) {
                            MakeupSuit current = mOneKeyMakeupUnits.get(position);

                            mCurrentOneKeySeekBarPostion = MakeupType.ONEKEY.getAlpha();
                            mPreMakeupSuit = current;
                            mCurMakeupSuit = current;
                            if (mPreMakeupSuit != null) {
                                getLayoutController().showMakeupSuit(mPreMakeupSuit);
                                mPostMakeupSuit = SuitUtils.copy(mPreMakeupSuit);
                            }
                            for (MakeupUnit unit : current.getUnits()) {
                                controller.setSelected(unit.getMakeupType().getIndex(), unit.getId());
                            }
                            //应用这个一键化妆品
                            applyMakeupSuit(current);
                        } else {
                            // Items in other categories carry their MakeupUnit in the view tag;
                            // lipsticks take the style chosen last.
                            MakeupUnit materialPackage = (MakeupUnit) view
                                    .getTag();
                            if (materialPackage.getMakeupType() == MakeupType.LIPSTICK) {
                                materialPackage.setLipstickType(mLipstickType);
                            }
                            MakeupSuit thePostMakeUpSuit = mPostMakeupSuit;
                            addMakeupUnit(materialPackage);
                        }
                        // Only a MakeupGalleryAdapter keeps a selected position, so other adapters
                        // get no highlight.
                        if (parent.getAdapter() instanceof MakeupGalleryAdapter) {
                            MakeupGalleryAdapter adapter = (MakeupGalleryAdapter) parent
                                    .getAdapter();
                            adapter.setSelectedPosition(position);

                            ((MakeupGalleryAdapter) parent.getAdapter())
                                    .notifyDataSetChanged();
                        }
                        mPreMakeUpType = mCurrentMakeupType;
                    }
                });

        mMenuLayout.getLipstickTypeView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isFaceDetecteing) {
                            return;
                        }
                        mMenuLayout.showLipstickTypePicker();
                    }
                }
        );
        mMenuLayout.setOnAddingListener(new MaterialLayout.OnAddingListener() {

            @Override
            public GroundImageView onAdding(Bitmap icon, Object materialPackage) {
                // Returns null in every case; the unit is applied through addMakeupUnit rather
                // than by adding a view.
                if (isFaceDetecteing) {
                    return null;
                }

                if (materialPackage instanceof MakeupUnit) {
                    addMakeupUnit((MakeupUnit) materialPackage);
                }
                return null;
            }
        });


        mMenuLayout.getAdjustButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFaceDetecteing) {
                    return;
                }
                JSONObject param = new JSONObject();
                try {
                    param.put("action", "click");
                    param.put("from", mCurrentMakeupType.getPath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsHelper.sendEventData(getActivity().getApplicationContext(),
                        "adjust", param);
                enterAdjustMode();
            }
        });
        // Point handle drags and zoom requests from the screen control come back to this object.
        getScreenControl().setTouchCallback(this);
    }

    /**
     * Mask-free types always use draggable points. Mask types use points only without a face, so
     * the eyes can be placed; with a face or manual points they use brush painting. Example: a
     * mask type with a face gives false.
     */
    private boolean isUseUndoRedoLayout() {
        if (!mCurrentMakeupType.isUseMask()) {
            return true;
        }
        if (hasFace || isUseManualPoints) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Undoes addMaskView: drops the brush preview and path display and gives image touches back to
     * the screen control.
     */
    private void removeMaskView() {
        if (mRoundView != null) {
            getScreenControl().clearRoundView();
        }
        mZoomViewHolder.setShowPath(false);
        mRoundView = null;
        getGroundImage().getImageView().setOnTouchListener(getScreenControl());
    }

    /**
     * Clears and drops the undo history and removes the buttons; safe to call when they were never
     * created.
     */
    private void removeUndoRedoLayout() {
        if (mUndoManager != null) {
            mUndoManager.clear();
            mUndoManager = null;
        }
        if (mUndoRedoLayout != null) {
            getLayoutController().removeOverlay(mUndoRedoLayout);
            mUndoRedoLayout = null;
        }
    }

    /**
     * Index to type: 0 one-key, 1 foundation, 2 lipstick, 3 blush, 4 hair, 5 eyeshadow, 6 eyeline,
     * 7 eyelash, 8 cooleye. Other indexes keep the previous type but still store the index as the
     * mode.
     */
    private void setMode(int index) {
        mCurrentMode = index;
        switch (index) {
            case 0:
                mCurrentMakeupType = MakeupType.ONEKEY;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);

                break;
            case 1:
                mCurrentMakeupType = MakeupType.FOUNDATION;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);
                break;
            case 2:
                mCurrentMakeupType = MakeupType.LIPSTICK;
                mReportType = mCurrentMakeupType.getPath();
                // Lipstick opens its own menu with the style picker instead of the generic
                // setMakeupType call.
                mMenuLayout.showLipstickMenu();
                break;
            case 3:
                mCurrentMakeupType = MakeupType.BLUSH;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);
                break;
            case 4:
                mCurrentMakeupType = MakeupType.HAIR;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);
                break;
            case 5:
                mCurrentMakeupType = MakeupType.EYESHADOW;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);
                break;
            case 6:
                mCurrentMakeupType = MakeupType.EYELINE;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);
                break;
            case 7:
                mCurrentMakeupType = MakeupType.EYELASH;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);
                break;
            case 8:
                mCurrentMakeupType = MakeupType.COOLEYE;
                mReportType = mCurrentMakeupType.getPath();
                mMenuLayout.setMakeupType(mCurrentMakeupType);
                break;
            default:
                break;
        }
        MakeupController controller = MakeupController.getInstance();
        if (mCurrentMakeupType == MakeupType.ONEKEY
                && !controller.isEmpty()) {
            // The one-key alpha bar is shown only when slot 0 has a non-zero selection and the
            // current suit is still in use; otherwise the menu resets and the alpha controls hide.
            if (controller.getSelected(0) != 0) {
                if (controller.isSuitUsed(mCurMakeupSuit)) {
                    mMenuLayout.showAlphaSeekBar();
                    mMenuLayout.showAlphaBar();
                    mMenuLayout.getAlphaLayout().getSeekBar()
                            .setProgress(mCurrentOneKeySeekBarPostion);
                    mMenuLayout.getAlphaTextView().setText(
                            mCurrentOneKeySeekBarPostion + "%");
                } else {
                    mMenuLayout.hideAlphaControls();
                    mMenuLayout.resetMenu();
                }
            } else {
                mMenuLayout.resetMenu();
                mMenuLayout.hideAlphaControls();
            }

        } else {

            // An applied unit of this type shows its stored percentage; with none, the effect is
            // reinitialised from the original bitmap and the alpha controls hide.
            if (controller.containsMakeupUnit(mCurrentMakeupType) != -1) {
                mMenuLayout.showAlphaBar();
                JSONObject param = new JSONObject();
                try {
                    param.put("action", "show");
                    param.put("from", mCurrentMakeupType.getPath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsHelper.sendEventData(getActivity().getApplicationContext(),
                        "adjust", param);
                mMenuLayout.showAlphaSeekBar();
                mMenuLayout
                        .getAlphaLayout()
                        .getSeekBar()
                        .setProgress(
                                controller.makeupAlphaProgress.get(mCurrentMode));
                mMenuLayout
                        .getAlphaTextView()
                        .setText(
                                controller.makeupAlphaProgress.get(mCurrentMode)
                                        + "%");
            } else {
                controller.initMakeupEffect(mOriginBitmap, mMenuLayout.getContext());
                mMenuLayout.resetMenu();
                mMenuLayout.hideAlphaControls();
            }
        }
    }

    /**
     * Uses separate once-only flags for the no-face and face guides, so each guide opens at most
     * once while its flag stays set.
     */
    private void showAdjustGuidePage() {
        if (!hasFace && !isUseManualPoints
                && !AppSettings.getFunctionNewFlag(nofaceGuide)) {
            AppSettings.setFunctionNewFlag(nofaceGuide, true);
            startAdjustGuide();
        } else if ((hasFace || isUseManualPoints)
                && !AppSettings.getFunctionNewFlag(faceGuide)) {
            AppSettings.setFunctionNewFlag(faceGuide, true);
            startAdjustGuide();
        }
    }

    /**
     * The guide receives the mode index and whether face-based editing is active so it can show
     * the matching help.
     */
    private void startAdjustGuide() {
        Intent intent = new Intent(getActivity(), MakeupGuideActivity.class);
        intent.putExtra("MAKEUP_TYPE", mCurrentMode);
        intent.putExtra("hasface", hasFace || isUseManualPoints);

        ActivityUtil.startActivity(getActivity(), intent);
    }


    //重新启动MakeupUnit渲染
    private void updateMakeupEffect() {
        // Each call starts one background render through getBitmapController, whose result
        // replaces the ground image.
        AppLogger.info(TAG, "updateMakeupEffect");

        // Renders run one at a time on the serial executor, so they finish in the order they
        // start. The last one sets the ground image in onPostExecute.
        new PerformMakeupEffectAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    /**
     * Adds or removes working-copy items whose names contain the given word; adding copies matches
     * from the original suit. Either suit being null makes this a no-op.
     */
    private void updateMakeupSuit(String type, boolean use) {
        if (mPreMakeupSuit == null || mPostMakeupSuit == null) {
            return;
        }
        if (use) {
            for (MakeupSuit.Item unitData : mPreMakeupSuit.getItems()) {
                if (unitData.getName().contains(type)) {
                    mPostMakeupSuit.getItems().add(unitData);
                }
            }
        } else {
            // Removal goes through the iterator so items can be dropped during the loop.
            Iterator<MakeupSuit.Item> iterator = mPostMakeupSuit.getItems().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getName().contains(type)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 做了这些操作之后会更新PostMakeupSuit, 但需要注意的是，没有替换PreMakeupSuit
     */
    private void updatePostMakeupSuit(MakeupUnit makeupUnit) {
        // Replaces the first working-copy item whose name prefix maps to the unit's type. Id 0
        // means the none option, so that item is only removed. The current suit is copied only
        // when no item matched and the unit was appended.
        int unit_id = makeupUnit.getId();

        Iterator<MakeupSuit.Item> iterator = mPostMakeupSuit.getItems().iterator();
        while (iterator.hasNext()) {
            MakeupSuit.Item unitData = iterator.next();
            String path = unitData.getName();

            if (makeupUnit.getMakeupType() == getMakeupTypeByUnitName(path)) {

                iterator.remove();

                if (unit_id == 0) {
                    //说明是"无"选项
                } else {
                    //其他普通item
                    MakeupSuit.Item data = MakeupController.getInstance().convert2UnitData(makeupUnit);
                    mPostMakeupSuit.getItems().add(data);
                }
                return;
            }
        }
        MakeupSuit.Item data = MakeupController.getInstance().convert2UnitData(makeupUnit);
        mPostMakeupSuit.getItems().add(data);
        mCurMakeupSuit = SuitUtils.copy(mPostMakeupSuit);
    }

    /**
     * Carries out a point command, whether it is new, undone or redone: the working list takes the
     * new point at the same index. With a face or manual points the controller gets the points and
     * the effect re-renders; without them only the eye positions are stored.
     */
    public void commandPosition(int postion, Point destPoint) {

        // Remove then insert at the same index keeps list order and size unchanged.
        mPostAdjustPoints.remove(postion);
        mPostAdjustPoints.add(postion, destPoint);//从命令到这才是真正的Position

        if (isCommandFromUser) {// 用户拖动的点已在屏幕上，无需再次更新
            isCommandFromUser = false;
        } else {
            getScreenControl().updatePointOnScreen(postion, destPoint, accessoryScale);
        }


        MakeupController controller = MakeupController.getInstance();

        if (isUseManualPoints || hasFace) {
            if (mCurrentMakeupType == MakeupType.ONEKEY) {
                controller.setAdjustPointsUnderOneKey(mPostAdjustPoints);
            } else {
                controller.setAdjustPoints(mCurrentMakeupType, mPostAdjustPoints);
            }
            updateMakeupEffect();
        } else {
            controller.setEyePosisiton(mPostAdjustPoints);
        }
    }

    /**
     * Leaves adjust mode and restores the normal menu. isOk true keeps the edits; false puts the
     * saved points, mask or suit back on the controller and re-renders.
     */
    public void exitAdjustMode(boolean isOk) {
        mIsAdjustMode = false;
        getLayoutController().setAdjustMode(false);
        if (getLayoutController().hintView != null) {
            getLayoutController().hintView.setVisibility(View.VISIBLE);
        }
        getScreenControl().setAdjusting(false);
        getLayoutController().setControlsVisible(true);
        if (hasFace || isUseManualPoints) {
            getScreenControl().setFaceMode(false);
        } else {
            getScreenControl().setNoFaceMode(false);
        }

        getLayoutController().setHint(StringIds.DEFAULT_HINT);
        removeMenuLayout(mAdjustLayout);
        addMenuLayout(mMenuLayout);
        // The tool is removed before isUseManualPoints can change below, so isUseUndoRedoLayout
        // gives the same answer as on entry and the tool actually opened is the one removed.
        if (isUseUndoRedoLayout()) {
            removeUndoRedoLayout();
        } else {
            removeMaskView();
        }
        MakeupController controller = MakeupController.getInstance();
        if (isOk) {
            if (!hasFace && !isUseManualPoints) {
                // From now on the hand-placed eyes count as a face; the eye locator runs in the
                // background and re-adds the current unit on success.
                isUseManualPoints = true;
                new SetEyePositionAsyncTask(mPostAdjustPoints)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            if (mCurrentMakeupType == MakeupType.ONEKEY) {
                if (mPostMakeupSuit != null) {
                    mCurMakeupSuit = SuitUtils.copy(mPostMakeupSuit);
                    // After confirming a one-key edit, every single type other than one-key that
                    // has no item in the kept suit is marked unselected (id 0).
                    for (MakeupType type : MakeupType.values()) {
                        boolean isFind = false;
                        for (MakeupSuit.Item unitData : mCurMakeupSuit.getItems()) {
                            if (type == unitData.getType()) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind && type != MakeupType.ONEKEY)  // 不在妆容中的单项重置为未选中
                        {
                            controller.setSelected(type.getIndex(), 0);
                        }
                    }
                }
            }

        } else {
            // Cancel without a face has nothing to restore, because those points were only ever
            // stored as eye positions.
            if (isUseManualPoints || hasFace) {
                if (mCurrentMakeupType.isUseMask()) {
                    controller.setMask(mCurrentMakeupType, mPreMask);
                } else {
                    if (mCurrentMakeupType == MakeupType.ONEKEY) {
                        controller.setAdjustPointsUnderOneKey(mPreAdjustPoints);
                        // One-key cancel restores the points, resets the working copy from the
                        // current suit and reapplies that suit.
                        mPostMakeupSuit = SuitUtils.copy(mCurMakeupSuit);
                        applyMakeupSuitFromAdjust(mCurMakeupSuit);
                    } else {
                        controller.setAdjustPoints(mCurrentMakeupType, mPreAdjustPoints);
                    }
                }
                this.updateMakeupEffect();
            }

        }

        // The once-only lipstick clear runs here only in the lipstick mode; the flag is dropped on
        // cancel too, but the selection is cleared only on confirm.
        if (updateLipsticSelectionFirst) {
            if (mCurrentMode == 2) {
                updateLipsticSelectionFirst = false;
                if (isOk) {
                    mMenuLayout.clearLipstickSelection();
                }
            }
        }
        getScreenControl().resetTouchState();
        getGroundImage().refresh();
    }

    public void hideRoundView() {
        if (mRoundView != null) {
            mRoundView.setVisibility(View.GONE);
            mRoundView.clearPath();
        }
    }

    /**
     * The magnifier is hidden only while a handle is being edited or moved, matching when it is
     * shown.
     */
    @Override
    public void hideZoomView() {
        if (mZoomViewHolder != null) {
            if (getScreenControl().isPointEditing()
                    || getScreenControl().isPointMoving()) {
                mZoomViewHolder.hideZoomView();
            }
        }
    }

    public boolean isAdjustMode() {
        return mIsAdjustMode;
    }

    /**
     * While a handle is edited or moved, cancel leaves adjust mode discarding changes and returns
     * false so this effect stays open. Otherwise a true result from the parent clears the menu,
     * drops the preview callback and re-enables the eye locator.
     */
    @Override
    public boolean onCancel() {
        AppLogger.info(TAG, "onCancel");

        if (isFaceDetecteing) {
            return false;
        }
        if (getScreenControl() == null) {
            return false;
        }
        if (getScreenControl().isPointEditing()
                || getScreenControl().isPointMoving()) {
            exitAdjustMode(false);
            return false;
        }
        if (super.onCancel()) {
            getScreenControl().setPreviewCallback(null);
            if (mMenuLayout != null) {
                mMenuLayout.clearSelection();
                removeMenuLayout(mMenuLayout);
            }
            getScreenControl().getEyeLocator().setEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Re-clicking the current index returns true without work. A real switch runs setMode,
     * refreshes the menu when any makeup exists, logs the switch and reinitialises the controller
     * from the original bitmap.
     */
    @Override
    public boolean onIndexClick(int index) {
        if (!mInited) {
            return false;
        }
        if (mCurrentMode == index) {
            return true;
        }
        if (isFaceDetecteing) {
            return false;
        }

        setMode(index);
        if (!MakeupController.getInstance().isEmpty()) {
            mMenuLayout.refreshMenu();
        }
        JSONObject param = new JSONObject();
        try {
            param.put("action", "show");
            param.put("from", mCurrentMakeupType.getPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //功能切换的时候发送数据
        if (getActivity() != null) {
            AnalyticsHelper.sendEventData(getActivity().getApplicationContext(),
                    "mup", param);
        }
        MakeupController controller = MakeupController.getInstance();
        controller.initMakeupEffect(mOriginBitmap, mMenuLayout.getContext());

        return true;
    }

    /**
     * While a handle is edited or moved, OK confirms adjust mode and returns false so the effect
     * stays open; otherwise the parent's result is returned.
     */
    @Override
    public boolean onOk() {
        AppLogger.info(TAG, "onOK");

        if (isFaceDetecteing) {
            return false;
        }
        if (getScreenControl() == null) {
            return false;
        }

        if (getScreenControl().isPointEditing()
                || getScreenControl().isPointMoving()) {
            exitAdjustMode(true);
            return false;
        }

        if (super.onOk()) {
            return true;
        }

        return false;
    }

    /**
     * Ends detection. Without a cache entry it plays the found or search animation for 1300 ms
     * before showing the menu; with one it shows the menu at once. Either way a missing face then
     * opens adjust mode for manual eye placement.
     */
    @Override
    public void onPostExecute() {
        isFaceDetecteing = false;
        if (!isFaceCached) {
            int animRes;
            if (hasFace) {
                animRes = DrawableIds.FACE_FOUND_ANIM;
            } else {
                animRes = DrawableIds.FACE_SEARCH_ANIM;
            }
            animView.setImageResource(animRes);
            final AnimationDrawable ad = (AnimationDrawable) animView
                    .getDrawable();
            ad.start();
            animView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ad.stop();
                    animView.setImageResource(0);
                    animView.setVisibility(View.GONE);
                    getScreenControl().removeAnimView(animView);
                    mMenuLayout.showDefaultMenu();
                    if (mOnLoadMakeUpListener != null) {
                        mOnLoadMakeUpListener.onLoadMakeUp();
                    }
                    if (!hasFace) {
                        enterAdjustMode();
                    }
                }
            }, 1300);
        } else {
            mMenuLayout.showDefaultMenu();
            if (mOnLoadMakeUpListener != null) {
                mOnLoadMakeUpListener.onLoadMakeUp();
            }
            if (!hasFace) {
                enterAdjustMode();
            }
        }
    }

    /**
     * The loading animation is shown only when the face must really be detected; isFaceDetecteing
     * is set in every case.
     */
    @Override
    public void onPreExecute() {
        isFaceDetecteing = true;
        if (!isFaceCached) {
            animView = getScreenControl().createAnimView(
                    AnimationIds.LOADING);
            ((AnimationDrawable) animView.getDrawable()).start();
            getScreenControl().showAnimView(animView);
        }
    }

    /**
     * Stores the detection outcome here and on the controller; the face count is not used and
     * false is always returned.
     */
    @Override
    public boolean onResult(boolean usable, Point left, Point right,
                            int faceNum) {
        hasFace = usable;
        mLeft = left;
        mRight = right;
        MakeupController.getInstance().setHasFace(hasFace);
        return false;
    }

    @Override
    public void onResumed() {
        if (mIsAdjustMode) {
            reportShow("adjust_page");
        } else {
            reportShow("mup");
        }
    }

    /**
     * Touch state for mask painting. lastPoint is the down position, canDoEffect allows a stroke,
     * justTwoPointerTouched blocks the stroke after a pinch, mIsGroundOnly disables painting, and
     * mTouchType 0 is the only painting type handled.
     */
    public int pointerCnt = 0;
    public MotionTracker mEvent = new TouchTracker();
    private boolean mIsPerformEffect = true;
    public int mTouchType = 0;
    public FacePoint lastPoint = null;
    public boolean canDoEffect = false;
    public boolean justTwoPointerTouched = false;
    public boolean mIsGroundOnly = false;
    public RoundView mRoundView = null;

    /**
     * Handles touches while a mask is painted; the screen control's gesture detector gets first
     * claim. One finger shows the brush and magnifier and applies the path to the mask on lift;
     * two fingers hide them and pass a pinch gesture on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((getScreenControl().getGestureDetector().onTouchEvent(event))) {
            return true;
        }
        mEvent.track(event);
        pointerCnt = mEvent.getPointerCount();
        int action = mEvent.getAction();
        if (pointerCnt == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                if (lastPoint == null) {
                    lastPoint = new FacePoint(mEvent.getX(0), mEvent.getY(0));
                } else {
                    lastPoint.set(mEvent.getX(0), mEvent.getY(0));
                }
                canDoEffect = true;
                justTwoPointerTouched = false;
                if (mIsGroundOnly) {
                    canDoEffect = false;
                }
                FacePoint curPoint = new FacePoint(mEvent.getX(0), mEvent.getY(0));
                showRoundView(curPoint);
                showZoomView(curPoint);
            } else {
                if (mTouchType == 0) {
                    FacePoint curPoint = new FacePoint(mEvent.getX(0), mEvent.getY(0));
                    if (canDoEffect && action == MotionEvent.ACTION_MOVE) {
                        showRoundView(curPoint);
                        showZoomView(curPoint);
                        // Movement is measured from the down point in Manhattan distance: a move
                        // of (4, 5) gives 9, under 10, so the event is consumed without further
                        // work.
                        float threshold = 10.f;
                        if (Math.abs(curPoint.x - lastPoint.x)
                                + Math.abs(curPoint.y - lastPoint.y) < threshold) {
                            return true;
                        }
                    } else if (action == MotionEvent.ACTION_UP
                            && !justTwoPointerTouched) {
                        hideRoundView();
                        hideZoomView();
                        if (mRoundView != null && mRoundView.path != null
                                && mRoundView.paint != null) {
                            update(mRoundView.path, mRoundView.paint);
                        }
                        canDoEffect = false;
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    hideRoundView();
                    hideZoomView();
                }
            }
        } else {
            hideRoundView();
            hideZoomView();
            FacePoint down1 = new FacePoint(mEvent.getX(0),
                    mEvent.getY(0));
            FacePoint down2 = new FacePoint(mEvent.getX(1),
                    mEvent.getY(1));
            // The pinch is marked finished only when the tracked action is ACTION_UP.
            boolean isFinished = (mEvent.getAction() == MotionEvent.ACTION_UP);
            TouchGesture gesture = new TouchGesture(2,
                    down1, down2, isFinished);
            getScreenControl().onTwoPointerTouch(gesture);
            canDoEffect = false;
            justTwoPointerTouched = true;
        }
        return true;
    }

    /**
     * Set-up order matters: the fit scale is captured before any zoom, the menu and zoom holder
     * exist before initListeners, and face detection is started last with that scale, on the
     * thread pool so it does not wait behind renders.
     */
    @Override
    public void perform() {
        super.perform();
        isFaceCached = FaceCache.isCached(mOriginBitmap);
        getGroundImage().setTouchable(true);
        getGroundImage().setMovable(true);
        getGroundImage().refresh();

        float[] values = new float[9];
        getGroundImage().getMatrix().getValues(values);
        // Example: a fit scale of 4.2 is stored as 3, while 0.8 stays 0.8.
        mOriginalScale = Math.min(values[0], 3);

        mMenuLayout = new MakeupMenuLayout(getActivity(), null, this);
        addMenuLayout(mMenuLayout);
        mMenuLayout.resetMenu();
        mMenuLayout.showEmptyMenu();
        mMenuLayout.hideAlphaControls();

        mZoomViewHolder = new ZoomViewHolder(getLayoutController().getContext(),
                getScreenControl());
        initListeners();

        mFaceDetectionTask = new FaceDetectionTask(this, getLayoutController().getDisplayInfo());
        mFaceDetectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOriginalScale);
        mInited = true;
        addPreView();
    }

    /**
     * The buttons are refreshed even when there is nothing to redo.
     */
    @Override
    public void redo() {
        if (mUndoManager != null) {
            if (mUndoManager.canRedo())
                mUndoManager.redo();
            mUndoRedoLayout.setUndoRedoEnabled(mUndoManager
                    .canUndo(), mUndoManager.canRedo());
        }
    }

    /**
     * Cancels detection with interruption; the task is created in perform, so this needs perform
     * to have run.
     */
    @Override
    public void releaseTask() {
        mFaceDetectionTask.cancel(true);

    }

    public void setOnLoadMakeUpListener(OnLoadMakeUpListener onLoadMakeUpListener) {
        mOnLoadMakeUpListener = onLoadMakeUpListener;
    }

    /**
     * Only acts while mask painting, when the brush view exists, and when the screen control has a
     * makeup layer.
     */
    public void showRoundView(FacePoint touchPoint) {
        if (mRoundView != null && touchPoint != null && getScreenControl() != null
                && getScreenControl().getMakeupLayer() != null) {
            mRoundView.setMidPoint(touchPoint);
            mRoundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only while a handle is edited or moved, at the view position the screen control passes
     * in.
     */
    @Override
    public void showZoomView(int viewX, int viewY, FacePoint touchPoint) {
        if (mZoomViewHolder != null) {
            if (getScreenControl().isPointEditing()
                    || getScreenControl().isPointMoving()) {
                mZoomViewHolder
                        .showZoomView(viewX, viewY, touchPoint, getGroundImage().getMatrix());
            }
        }
    }

    /**
     * Applies a finished seek-bar move made by the user. The percentage becomes an alpha, e.g. 45
     * gives 0.45. One-key with a working suit scales the whole suit; otherwise the mode's
     * percentage, its unit and the controller's alpha for the type are set. One render follows.
     */
    @Override
    public void stopUpdate(int progress, boolean fromUser) {
        if (fromUser) {
            final MakeupController controller = MakeupController.getInstance();
            mMenuLayout.getAlphaTextView().setText(progress + "%");
            float alpha = progress / 100f;
            if (mCurrentMakeupType == MakeupType.ONEKEY && mPostMakeupSuit != null) {
                mCurrentOneKeySeekBarPostion = progress;
                controller.setAlphaFactorUnderOneKey(mPostMakeupSuit, alpha);
            } else {
                controller.makeupAlphaProgress.put(mCurrentMode, progress);
                if (controller.makeupOperations.get(mCurrentMode) != null) {
                    controller.makeupOperations.get(mCurrentMode).setAlpha(alpha);
                }
                //做一个alpha的赋值

                controller.setAlpha(mCurrentMakeupType, alpha);
            }
            updateMakeupEffect();
        }
    }

    /**
     * As with redo, button states are refreshed even when nothing was undone.
     */
    @Override
    public void undo() {
        if (mUndoManager != null) {
            if (mUndoManager.canUndo())
                mUndoManager.undo();
            mUndoRedoLayout.setUndoRedoEnabled(mUndoManager
                    .canUndo(), mUndoManager.canRedo());
        }
    }

    /**
     * Only the label follows the bar while dragging; the effect is applied in stopUpdate.
     */
    @Override
    public void update(int percent) {
        mMenuLayout.getAlphaTextView().setText(percent + "%");
    }

    /**
     * A handle drag by the user becomes an undoable command; the flag stops commandPosition
     * redrawing a handle already shown at the destination.
     */
    @Override
    public void updatePointPosition(int postion, Point destPoint) {
        isCommandFromUser = true;
        addCheckPoint(postion, destPoint);
    }

    /**
     * Burns one brush or eraser stroke into the mask and renders. The mask holds one byte per
     * bitmap pixel, and getPixels fills an array only to fix that length.
     */
    public void update(Path path, SmoothPaint paint) {
        if (getGroundImage() == null) {
            return;
        }
        Bitmap imageBitmap = getGroundImageBitmap();
        if (imageBitmap == null) {
            return;
        }
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        int[] imageInt = new int[width * height];
        imageBitmap.getPixels(imageInt, 0, width, 0, 0, width, height);
        float[] values = new float[9];
        getGroundImage().getMatrix().getValues(values);
        // Divides the on-screen brush width by the zoom relative to the fit scale, so the stroke
        // covers the same image area: 30 px at twice the fit scale becomes 15.
        float scale = values[0] / mOriginalScale;
        float strokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(strokeWidth / scale);
        // The working mask is reallocated when missing or when its size does not match width ×
        // height.
        if (mPostMask == null || mPostMask.length != imageInt.length) {
            mPostMask = new byte[imageInt.length];
        }
        byte[] mask = MakeupConstants.markByteBitmap(width, height, path,
                paint, isEraser, mPostMask);
        // A result of another length is ignored, so the stored mask and the render are left
        // unchanged.
        if (mask != null && mask.length == imageInt.length) {
            mPostMask = mask;
            MakeupController.getInstance().setMask(mCurrentMakeupType, mPostMask);
            updateMakeupEffect();
        }
        // The paint belongs to the brush preview, so its screen stroke width is restored after
        // use.
        paint.setStrokeWidth(strokeWidth);
    }

    // 在触摸点处显示放大镜
    public void showZoomView(FacePoint p) {
        // Maps the bitmap point to screen coordinates for the magnifier position, passing the
        // matrix and the original point as well; shown only while a handle is edited or moved.
        if (p == null || getGroundImage() == null) {
            return;
        }
        FacePoint point = p.mapMatrix(getGroundImage()
                .getMatrix());
        if (mZoomViewHolder != null) {
            if (getScreenControl().isPointEditing()
                    || getScreenControl().isPointMoving()) {
                mZoomViewHolder.showZoomView((int) point.x, (int) point.y,
                        getGroundImage().getMatrix(), p);
            }
        }
    }

    /**
     * This and the following overrides have empty bodies, so calling them has no effect here.
     */
    @Override
    public void reportShow() {
    }

    @Override
    public void reset() {
    }


    @Override
    public void setLastOperaionTime(long time) {
    }

    @Override
    public void setNewStateBack() {
    }

    @Override
    public void setFaceNum(int faceNum) {
    }

    @Override
    public void changePosition(int pointID, int x, int y) {
    }

    /**
     * 更新眼睛位置
     */
    public class SetEyePositionAsyncTask extends
            AsyncTask<Object, Void, Boolean> {
        /**
         * Finds the eyes again from hand-placed points while a dialog is shown. A null list leaves
         * the empty default.
         */
        private List mList = Collections.emptyList();
        private Dialog mDialog = null;

        public SetEyePositionAsyncTask(ArrayList eyePoints) {
            if (eyePoints != null) {
                mList = eyePoints;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            mDialog = DialogFactory.get().create(
                    getLayoutController().getContext());
            mDialog.show();
        }

        @Override
        public Boolean doInBackground(Object... param) {
            // A null result is shown as the same failure toast as a failed locate.
            if (mOriginBitmap == null) {
                return null;
            }

            int eyeCount = mList.size();
            int[] eyePositions = FacePoint.toIntArray(mList);
            if (eyePositions == null) {
                return null;
            }
            boolean detected = false;


            // The int array is read as all x values then all y values, so with two points the
            // first two entries are the x values and the next two the y values; mLeft and mRight
            // need at least two points.
            int[] irisX = Arrays.copyOf(eyePositions, eyeCount);
            int[] irisY = Arrays.copyOfRange(eyePositions, eyeCount,
                    eyeCount + eyeCount);
            float[] irisX_f = MakeupConstants
                    .convertIntArray2FloatArray(irisX);
            float[] irisY_f = MakeupConstants
                    .convertIntArray2FloatArray(irisY);
            mLeft = new Point(irisX[0], irisY[0]);
            mRight = new Point(irisX[1], irisY[1]);


            detected = EyeLocator.locate(mOriginBitmap, irisX_f, irisY_f);


            // The manual positions are stored whether or not the locator succeeded.
            MakeupController.getInstance().setEyePosisiton(mList);

            return detected;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            // On success the current mode's unit is re-added, which renders it using the new eye
            // positions.
            if (result == null || !result) {
                ToastUtil.show(StringIds.EYE_DETECT_FAIL);
            } else {
                if (MakeupController.getInstance().makeupOperations.get(mCurrentMode) != null) {
                    addMakeupUnit(MakeupController.getInstance().makeupOperations.get(mCurrentMode));
                }
            }
        }
    }

    /**
     * Handle every effect in this effect in a background thread
     */
    public class PerformMakeupEffectAsyncTask extends
            AsyncTask<Object, Integer, Bitmap> {

        /**
         * Private, so renders are started only by this effect, through updateMakeupEffect.
         */
        private PerformMakeupEffectAsyncTask() {
        }

        @Override
        public Bitmap doInBackground(Object... param) {
            // Runs off the main thread; the controller builds the bitmap from the current
            // operations.
            return getBitmapController().getBeautyBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // A null render leaves the image and menus as they were.
            if (result == null) {
                return;
            }

            // The previous result is recycled only if it is not the original bitmap, not the new
            // result and not already recycled.
            if (mPerformedBitmap != null && mPerformedBitmap != mOriginBitmap && mPerformedBitmap != result && !mPerformedBitmap.isRecycled()) {
                mPerformedBitmap.recycle();
                mPerformedBitmap = null;
            }
            mPerformedBitmap = result;
            setGroundImageBitmap(mPerformedBitmap);
            getGroundImage().commit();
            MakeupController controller = MakeupController.getInstance();

            if (controller.isEmpty()) {
                mMenuLayout.showEmptyMenu();
            } else {
                // Visibility is read before refreshMenu so the compare event is sent only when the
                // button was hidden before this render.
                boolean isCompareButtonVisable = (mMenuLayout
                        .getCompareButton().getVisibility() == View.VISIBLE );
                mMenuLayout.refreshMenu();
                if (!isCompareButtonVisable) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("action", "show");
                        param.put("from", mCurrentMakeupType.getPath());
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    AnalyticsHelper.sendEventData(getActivity()
                            .getApplicationContext(), "compare", param);
                }
            }
            // One-key shows the suit-wide seek position; other types show their stored percentage,
            // or hide the controls when no unit of the type remains.
            if (mCurrentMakeupType == MakeupType.ONEKEY
                    && !controller.isEmpty()) {
                mMenuLayout.showAlphaSeekBar();
                mMenuLayout.getAlphaLayout().getSeekBar()
                        .setProgress(mCurrentOneKeySeekBarPostion);
                mMenuLayout.getAlphaTextView().setText(
                        mCurrentOneKeySeekBarPostion + "%");
                mMenuLayout.showAlphaBar();

                showAdjustButtonGuidePage();

            } else {
                if (controller.containsMakeupUnit(mCurrentMakeupType) == -1) {
                    mMenuLayout.hideAlphaControls();
                    mMenuLayout.resetMenu();
                } else {
                    mMenuLayout.showAlphaSeekBar();
                    mMenuLayout
                            .getAlphaLayout()
                            .getSeekBar()
                            .setProgress(
                                    controller.makeupAlphaProgress
                                            .get(mCurrentMode));
                    mMenuLayout
                            .getAlphaTextView()
                            .setText(
                                    controller.makeupAlphaProgress
                                            .get(mCurrentMode)
                                            + "%");

                    // As with compare, the adjust event is sent only when the button was hidden
                    // before this render.
                    boolean isAdjustButtonVisible = mMenuLayout
                            .getAdjustButton().getVisibility() == View.VISIBLE;
                    if (!isAdjustButtonVisible) {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("action", "show");
                            param.put("from", mCurrentMakeupType.getPath());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsHelper.sendEventData(getActivity()
                                        .getApplicationContext(), "adjust",
                                param);
                    }
                    mMenuLayout.showAlphaBar();
                    showAdjustButtonGuidePage();

                }
            }

        }

        /**
         * Opens the adjust-button guide once, guarded by its own preference flag.
         */
        private void showAdjustButtonGuidePage() {
            if (!AppSettings
                    .getFunctionNewFlag("adjust_button_guide")) {
                AppSettings.setFunctionNewFlag(
                        "adjust_button_guide", true);
                Intent intent = new Intent(getActivity(),
                        FunctionGuideActivity.class);
                intent.putExtra("layoutResource",
                        LayoutIds.FUNCTION_GUIDE);
                ActivityUtil.startActivity(getActivity(), intent);
            }

        }
    }

}
