package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Base of the editor's effects. An effect works on the editor's main image; perform() opens it
 * (with its menu in the action area), onOk() keeps its result and onCancel() drops it.
 */
public abstract class BaseEffect {
    public final LayoutController layoutController;
    public boolean mShouldDetectFace = false;
    public int type;
    public View menuView;

    public BaseEffect(LayoutController layoutController) {
        this.layoutController = layoutController;
    }

    public LayoutController getLayoutController() {
        return layoutController;
    }

    public Activity getActivity() {
        return layoutController.getActivity();
    }

    public ImageEditorController getScreenControl() {
        return layoutController.getEditorState();
    }

    public MainImageControl getGroundImage() {
        return getScreenControl() == null ? null : getScreenControl().getMainImage();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isImageFilter() {
        return false;
    }

    public abstract void perform();

    /**
     * Hook of the effects that open on a named item (a resource path or a brush id); they do their
     * own opening before or after calling it.
     */
    public void perform(String path, int type) {
    }

    public void updateView(String path, int type) {
    }

    public boolean onOk() {
        return true;
    }

    public boolean onCancel() {
        return true;
    }

    public void setNewStateBack() {
    }

    public void undo() {
    }

    public void redo() {
    }

    /** Puts the effect's bar at the bottom of the action area, replacing the menu there. */
    public void addMenuLayout(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addMenuLayout(view, lp);
    }

    public void addMenuLayout(View view, ViewGroup.LayoutParams lp) {
        ViewGroup actionLayout = layoutController.getActionLayout();
        if (actionLayout == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (menuView != null && menuView != view) {
            actionLayout.removeView(menuView);
        }
        if (lp == null) {
            RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp = bottom;
        }
        actionLayout.addView(view, lp);
        menuView = view;
    }

    /** The mosaic and scrawl bar, with the undo/redo bar that LayoutController places on top. */
    public void addMosaicMenuLayout(View view) {
        addMenuLayout(view);
    }

    public void removeMenuLayout(View view) {
        ViewGroup actionLayout = layoutController.getActionLayout();
        if (actionLayout != null && view != null) {
            actionLayout.removeView(view);
        }
        if (menuView == view) {
            menuView = null;
        }
    }

    public void releaseMenuLayout() {
        ViewGroup actionLayout = layoutController.getActionLayout();
        if (actionLayout != null && menuView != null) {
            actionLayout.removeView(menuView);
        }
        menuView = null;
    }
}
