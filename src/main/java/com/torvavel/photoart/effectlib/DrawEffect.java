/*
 * perform switches the photo to drawing mode. It saves state, locks panning and zooming, has the
 * subclass create inkCanvas, adds the undo/redo bar and the brush bar with its slider and brush
 * list, routes the photo's touches to inkCanvas, and records a first checkpoint. Slider moves go
 * through update and stopUpdate, a brush tap goes to chooseBrush then saveBrush, and the
 * brush/eraser toggle goes to changeType. Undo and redo go through the layout controller's mosaic
 * helper. onOk draws the canvas before release; onCancel only releases. release removes the bars
 * and gives the touches back to the screen control.
 */
package com.torvavel.photoart.effectlib;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.layout.MosaicBarLayout;
import com.torvavel.photoart.layout.MosaicUndoRedoLayout;
import com.torvavel.photoart.model.DrawBrush;

import java.util.ArrayList;

import app.core.BaseEffect;
import app.core.DrawView;
import app.core.LayoutController;
import app.core.SeekBarBinder;
import core.MosaicBannerAdapter;

/**
 * Base of the brush effects drawn on a layer over the photo (the mosaic): the brush bar with its
 * pen width and brush/eraser toggle, stroke undo and redo, and the brushes of d_mosaic_brushes.
 * OK draws the layer onto the photo; cancel drops it.
 */
public abstract class DrawEffect extends BaseEffect implements SeekBarBinder.OnSeekListener,
        MosaicBarLayout.MosaicTypeChangeListener, MosaicUndoRedoLayout.UndoRedoListener {
    /**
     * Multiplies mPenWidth before it is handed to the ink canvas; at 1.0 the canvas gets the
     * slider width unchanged.
     */
    public static final float PEN_WIDTH_FACTOR = 1.0f;
    public DrawView inkCanvas;
    public MosaicBarLayout mMenuLayout;
    public MosaicUndoRedoLayout undoRedoLayout;
    /**
     * The slider starts at this minus 5, i.e. 20, because update adds 5 back to the slider value.
     */
    public int mInitialPenWidth = 25;
    public int mPenWidth;
    public BrushListAdapter mAdapter;
    public int defaultBrushId = -1;
    public int defaultBrushPosition = 1;

    /** The brushes of the bar, from the d_mosaic_brushes array. */
    public class BrushListAdapter extends MosaicBannerAdapter {
        public final ArrayList<DrawBrush> brushes = new ArrayList<>();
        /**
         * Position of the highlighted brush; -1 highlights none.
         */
        public int selected = -1;

        public BrushListAdapter() {
            super(getActivity());
            // Each entry of d_mosaic_brushes is the id of another typed array that configures one
            // brush, and each array is recycled after use. Brushes that fail isInitialized are
            // skipped, so a list position can differ from the index i given to DrawBrush: if entry
            // 1 fails, entry 2 sits at position 1.
            TypedArray list = getActivity().getResources().obtainTypedArray(R.array.d_mosaic_brushes);
            for (int i = 0; i < list.length(); i++) {
                TypedArray conf = getActivity().getResources().obtainTypedArray(list.getResourceId(i, 0));
                DrawBrush brush = new DrawBrush(getActivity(), i, conf);
                conf.recycle();
                if (brush.isInitialized()) {
                    brushes.add(brush);
                }
            }
            list.recycle();
        }

        /**
         * Returns 0 both when the first brush matches and when none does, including on an empty
         * list, so callers cannot tell a miss from a hit at position 0.
         */
        public int findPosition(int brushId) {
            for (int i = 0; i < brushes.size(); i++) {
                if (brushes.get(i).getProductId() == brushId) {
                    return i;
                }
            }
            return 0;
        }

        public DrawBrush getBrush(int position) {
            // An out-of-range position, including -1, gives null instead of throwing.
            return position >= 0 && position < brushes.size() ? brushes.get(position) : null;
        }

        public void select(int position) {
            selected = position;
            // Rebinding every item is what moves the alpha highlight in bindItem.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return brushes.size();
        }

        @Override
        public void bindItem(ImageView view, int position) {
            view.setImageBitmap(brushes.get(position).getIconBitmap());
            view.setAlpha(position == selected ? 1f : 0.6f);
        }

        @Override
        public void onItemClick(int position) {
            // Order: highlight in the list, apply the brush to the drawing, then persist the
            // choice, all through the subclass's two abstract methods.
            select(position);
            chooseBrush(brushes.get(position));
            saveBrush(brushes.get(position));
        }
    }

    public DrawEffect(LayoutController layoutController) {
        super(layoutController);
    }

    public abstract void chooseBrush(DrawBrush brush);

    public abstract void saveBrush(DrawBrush brush);

    public abstract void drawInkCanvas();

    public abstract void addCheckPoint();

    /**
     * Must assign inkCanvas: perform uses it right after this call as the photo's touch listener,
     * and update and changeType use it later.
     */
    public abstract void addInkCanvas();

    @Override
    public void perform() {
        setNewStateBack();
        getGroundImage().setTranslateEnabled(false);
        getGroundImage().setScaleEnabled(false);
        mPenWidth = mInitialPenWidth;
        addInkCanvas();

        undoRedoLayout = new MosaicUndoRedoLayout(getActivity(), null);
        getLayoutController().addMosaicLayout(undoRedoLayout);
        undoRedoLayout.setOnUndoRedoListener(this);
        // Both buttons start disabled because nothing has been drawn yet.
        undoRedoLayout.setUndoRedoEnabled(false, false);

        mMenuLayout = new MosaicBarLayout(getActivity(), null);
        addMosaicMenuLayout(mMenuLayout);
        mMenuLayout.setOnMosaicTypeChangeListener(this);
        // Slider value is pen width minus 5, so the initial width of 25 starts the slider at 20.
        new SeekBarBinder(mMenuLayout.getDegreeBarLayout(), this, mPenWidth - 5);

        mAdapter = new BrushListAdapter();
        mMenuLayout.setMosaicAdapter(mAdapter, 0);
        // From here on, strokes on the photo go to the ink canvas; release gives the touches back
        // to the screen control.
        getGroundImage().getImageView().setOnTouchListener(inkCanvas);
        // Recorded after the canvas and bars exist, as the base state that undo returns to.
        addCheckPoint();
    }

    @Override
    public void update(int seek) {
        // Slider 0 gives width 5 and slider 20 gives 25; the minimum width is 5.
        mPenWidth = seek + 5;
        inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
        // The pen-size preview stays on while the slider is dragged; stopUpdate turns it off
        // again.
        inkCanvas.showPenSize = true;
        inkCanvas.invalidate();
    }

    @Override
    public void stopUpdate(int seek, boolean fromUser) {
        update(seek);
        inkCanvas.showPenSize = false;
        inkCanvas.invalidate();
    }

    @Override
    public void changeType(MosaicBarLayout.DrawType type) {
        if (type == MosaicBarLayout.DrawType.Image) {
            inkCanvas.switchToBrush();
        } else {
            inkCanvas.switchToEraser();
        }
        // Applied after either switch, so the brush and the eraser both use the current slider
        // width.
        inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
    }

    @Override
    public void undo() {
        // On the first undo, the canvas's current bitmap is first added to the helper as a state,
        // so the latest strokes enter its history before stepping back.
        if (getLayoutController().getMosaicHelper().firstUndo) {
            getLayoutController().getMosaicHelper().addState(inkCanvas.bitmap, true);
        }
        getLayoutController().getMosaicHelper().undo(inkCanvas);
    }

    @Override
    public void redo() {
        getLayoutController().getMosaicHelper().redo(inkCanvas);
    }

    @Override
    public boolean onOk() {
        // Drawn before release, because release clears the helper's history and detaches the
        // canvas from touch input.
        drawInkCanvas();
        release();
        return true;
    }

    @Override
    public boolean onCancel() {
        release();
        return true;
    }

    /**
     * The bars are null-checked and cleared, so calling release twice does not remove a bar twice.
     */
    public void release() {
        getScreenControl().reset();
        getLayoutController().getMosaicHelper().clear();
        if (mMenuLayout != null) {
            removeMenuLayout(mMenuLayout);
            mMenuLayout = null;
        }
        if (undoRedoLayout != null) {
            getLayoutController().removeMosaicLayout(undoRedoLayout);
            undoRedoLayout.setOnUndoRedoListener(null);
            undoRedoLayout = null;
        }
        getGroundImage().getImageView().setOnTouchListener(getScreenControl());
    }
}
