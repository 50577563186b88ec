/*
 * Singleton state of the makeup screen. operations holds at most one applied unit per type, in the
 * order they were applied. addOperation replaces a type's unit and records its id in selected,
 * even id 0, which removes the type. getBeautyBitmap rebuilds the result from the untouched
 * original on each call by running every unit's effect over one pixel array, so units stack in the
 * order they were applied. initMakeupEffect must run first to set the original, the context and
 * the engine's face state; points and masks are kept per type index for the adjusting views.
 */
package cn.fenlavo.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import app.makeup.FaceMakeup;
import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;
import core.FaceCache;
import core.MakeupSuit;
import effect.EffectBase;

/**
 * State of the makeup screen: the units applied (one per type), their alpha progress, the selected
 * material of each type, adjust points, masks and the face; renders the units over the original.
 */
public class MakeupController {
    private static MakeupController instance;

    /**
     * Alpha percent per type index; the constructor and recoveryDefaultProgress fill it with every
     * type's default of 60.
     */
    public SparseIntArray makeupAlphaProgress = new SparseIntArray();
    public SparseArray<MakeupUnit> makeupOperations = new SparseArray<>();

    private final List<MakeupUnit> operations = new ArrayList<>();
    private final SparseIntArray selected = new SparseIntArray();
    private final SparseArray<ArrayList<Point>> adjustPoints = new SparseArray<>();
    private final SparseArray<byte[]> masks = new SparseArray<>();
    /**
     * One-key adjust points: lip points first, then up to two eye points, as getLipsPointCount and
     * getEyePointCount split them.
     */
    private ArrayList<Point> oneKeyPoints = new ArrayList<>();
    /**
     * Fallback points for any non-one-key type whose own adjust points were never set.
     */
    private ArrayList<Point> eyePoints = new ArrayList<>();
    private int lipstickType = 1;
    private int selectedLipstickType = 1;
    private boolean hasFace;
    private boolean useLockedFunction;
    private Bitmap origin;
    private Context context;

    public static synchronized MakeupController getInstance() {
        if (instance == null) instance = new MakeupController();
        return instance;
    }

    private MakeupController() {
        recoveryDefaultProgress();
    }

    /** Sets the picture to make up and hands it to the makeup engine; true when a face was set up. */
    public boolean initMakeupEffect(Bitmap bitmap, Context ctx) {
        origin = bitmap;
        context = ctx;
        boolean ok = FaceMakeup.initMakeup(bitmap);
        // The bitmap is cached for the face only when the engine accepted it; a failure clears the
        // cache with null.
        FaceCache.setCached(ok ? bitmap : null);
        return ok;
    }

    /** The original with every unit rendered in order, or the original when there is none. */
    public Bitmap getBeautyBitmap() {
        if (origin == null) return null;
        // With no units this returns the original object itself, not a copy.
        if (operations.isEmpty()) return origin;
        int w = origin.getWidth(), h = origin.getHeight();
        int[] pixels = new int[w * h];
        origin.getPixels(pixels, 0, w, 0, 0, w, h);
        // Iterates over a copy of the list, so changes to operations during rendering do not
        // disturb the loop.
        for (MakeupUnit unit : new ArrayList<>(operations)) {
            EffectBase effect = unit.createEffect();
            // All effects write into the same array, so each one sees the output of those before
            // it.
            if (effect != null) effect.apply(pixels, w, h, context);
        }
        // createBitmap from an int array gives an immutable bitmap; copy turns it into a mutable
        // one that callers can draw into.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    public void addOperation(MakeupUnit unit) {
        int i = containsMakeupUnit(unit.getMakeupType());
        // Any unit of this type is removed first, so a type never appears twice, and adding it
        // again moves it to the end of the render order.
        if (i >= 0) operations.remove(i);
        // Id 0 means none: the type is removed and nothing is added.
        if (unit.getId() != 0) operations.add(unit);
        selected.put(unit.getMakeupType().getIndex(), unit.getId());
    }

    public void clearOperation() {
        operations.clear();
        makeupOperations.clear();
    }

    /** Index of the applied unit of that type, or -1. */
    public int containsMakeupUnit(MakeupType type) {
        for (int i = 0; i < operations.size(); i++) if (operations.get(i).getMakeupType() == type) return i;
        return -1;
    }

    public boolean isEmpty() {
        return operations.isEmpty();
    }

    public int getProgress(int mode) {
        // Types that were never stored fall back to 60, the ONEKEY default, which every type
        // shares.
        return makeupAlphaProgress.get(mode, MakeupType.ONEKEY.getAlpha());
    }

    public void recoveryDefaultProgress() {
        for (MakeupType t : MakeupType.values()) makeupAlphaProgress.put(t.getIndex(), t.getAlpha());
    }

    public void setAlpha(MakeupType type, float alpha) {
        int i = containsMakeupUnit(type);
        // Nothing happens when no unit of that type is applied.
        if (i >= 0) operations.get(i).setAlpha(alpha);
    }

    public void setAlphaFactorUnderOneKey(MakeupSuit suit, float alpha) {
        if (suit == null) return;
        for (MakeupUnit unit : suit.getUnits()) {
            int i = containsMakeupUnit(unit.getMakeupType());
            // Scales each suit unit's own alpha and writes it to the applied unit of the same
            // type; for example, 0.8 at factor 0.5 sets 0.4.
            if (i >= 0) operations.get(i).setAlpha(unit.getAlpha() * alpha);
        }
    }

    public int getSelected(int typeIndex) {
        return selected.get(typeIndex, 0);
    }

    public void setSelected(int typeIndex, int id) {
        selected.put(typeIndex, id);
    }

    /** Whether every unit of the suit is the one applied for its type. */
    public boolean isSuitUsed(MakeupSuit suit) {
        if (suit == null) return false;
        for (MakeupUnit unit : suit.getUnits()) {
            int i = containsMakeupUnit(unit.getMakeupType());
            // Compares ids only, so a differing alpha still counts as used; a suit with no units
            // also counts as used.
            if (i < 0 || operations.get(i).getId() != unit.getId()) return false;
        }
        return true;
    }

    public MakeupSuit.Item convert2UnitData(MakeupUnit unit) {
        // The key is path_id, so lipstick id 3 becomes lipstick_3; the unit is copied, so later
        // alpha changes do not reach the item.
        return new MakeupSuit.Item(unit.getMakeupType().getPath() + "_" + unit.getId(), unit.copy());
    }

    public void setLipstickType(int type) {
        lipstickType = type;
        int i = containsMakeupUnit(MakeupType.LIPSTICK);
        // Also changes the lipstick already applied; the type chosen in the menu is kept apart in
        // selectedLipstickType.
        if (i >= 0) operations.get(i).setLipstickType(type);
    }

    public void setSelectedLipstickType(int type) {
        selectedLipstickType = type;
    }

    public int getSelectedLipstickType() {
        return selectedLipstickType;
    }

    public void setUseLockedFunction(boolean use) {
        useLockedFunction = use;
    }

    public boolean isUseLockedFunction() {
        return useLockedFunction;
    }

    public void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }

    public ArrayList<Point> getAdjustPoints(MakeupType type) {
        // Returns copies, so callers can move points without changing the stored ones.
        if (type == MakeupType.ONEKEY) return new ArrayList<>(oneKeyPoints);
        ArrayList<Point> p = adjustPoints.get(type.getIndex());
        // Types with no stored points start from the eye positions.
        return p != null ? new ArrayList<>(p) : new ArrayList<>(eyePoints);
    }

    public void setAdjustPoints(MakeupType type, List<Point> points) {
        adjustPoints.put(type.getIndex(), new ArrayList<>(points));
    }

    public void setAdjustPointsUnderOneKey(List<Point> points) {
        oneKeyPoints = new ArrayList<>(points);
    }

    /** Points of the one-key layout: lips first, then eyes. */
    public int getLipsPointCount() {
        // With 10 one-key points there are 2 eye and 8 lip points; with 1 point there is 1 eye
        // point and no lip point.
        return Math.max(0, oneKeyPoints.size() - getEyePointCount());
    }

    public int getEyePointCount() {
        return Math.min(2, oneKeyPoints.size());
    }

    public void setEyePosisiton(List<?> points) {
        eyePoints = new ArrayList<>();
        // Entries that are not Points are skipped, and each Point is copied.
        for (Object o : points) if (o instanceof Point) eyePoints.add(new Point((Point) o));
    }

    public byte[] getMask(MakeupType type) {
        // Null until setMask stores an array; the stored array itself is returned, not a copy.
        return masks.get(type.getIndex());
    }

    public void setMask(MakeupType type, byte[] mask) {
        masks.put(type.getIndex(), mask);
    }
}
