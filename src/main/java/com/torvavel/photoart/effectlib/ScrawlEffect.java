/*
 * Scrawl variant that draws on the screen control's overlay view: it sets the shared penScale to
 * 0.4 and a default width of 25, runs undo and redo on the overlay bitmap, and on OK draws that
 * bitmap onto the main image.
 */
package com.torvavel.photoart.effectlib;

import app.util.SettingsStore;

import com.torvavel.photoart.material.utils.ProductType;

import app.core.BrushItem;
import app.core.LayoutController;
import app.core.OverlayView;

public class ScrawlEffect extends ScrawDrawEffect {
    public OverlayView overlayView;
    public ScrawlEffect(LayoutController ImageEditorController) {
        super(ImageEditorController);
        // Assigns the static field, so every ScrawDrawEffect instance uses this scale from now on.
        penScale = 0.4f;
        defaultPenWidth = 25;
        productType = ProductType.SCRAWL;
    }

    @Override
    public int getType() {
        return 100;
    }

    @Override
    public void perform() {
        super.perform();
    }

    @Override
    public void addInkCanvas() {
        drawView = getScreenControl().createDrawViews();
        overlayView = getScreenControl().overlayView;
    }

    @Override
    public void setNewStateBack() {
        SettingsStore.setScrawlNewShown(true);
    }

    /**
     * When a brush id was passed in, its adapter position replaces selectedIndex; that brush is
     * then selected and applied, and the starting overlay bitmap is saved with the false flag.
     */
    @Override
    public void addCheckPoint(){
        if (brushId >= 0) {
            selectedIndex = brushAdapter.getPositionById(brushId);
        }
        brushAdapter.setSelectedPosition(selectedIndex);
        applyBrush(brushAdapter.getItem(selectedIndex));
        getLayoutController().getMosaicHelper().addState(overlayView.bitmap, false);
    }
    @Override
    public void undo() {
        if (getLayoutController().getMosaicHelper().firstUndo) {
            getLayoutController().getMosaicHelper().addState(overlayView.bitmap, true);
        }
        getLayoutController().getMosaicHelper().undo(overlayView);
    }
    @Override
    public void redo() {
        getLayoutController().getMosaicHelper().redo(overlayView);
    }

    @Override
    public boolean onCancel() {
        getScreenControl().reset();
        getLayoutController().getMosaicHelper().clear();
        releaseMenuLayout();
        return true;
    }

    @Override
    public void drawInkCanvas() {
        // Nothing is drawn onto the main image when there is no overlay or it has no bitmap.
        if(overlayView !=null && overlayView.bitmap!=null){
            getScreenControl().drawOnMain(overlayView.bitmap);
        }
    }

    @Override
    public void onBrushApplied(BrushItem scrawItem) {
        SettingsStore.discardIndex(scrawItem.getBrushId());
    }
}
