/*
 * Serves as the base for effects that place controls over the main image. Confirming composes
 * every placed control into the main image and resets the editor. Confirming with no controls
 * returns false and changes nothing. Cancelling resets the editor without composing.
 */
package com.torvavel.photoart.decoration.model;

import android.widget.RelativeLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;

import app.core.BaseEffect;
import app.core.LayoutController;

public abstract class AddingEffect extends BaseEffect {

  public AddingEffect(LayoutController screenController) {
    super(screenController);

    new ArrayList<>();
    RelativeLayout screenLayout = (RelativeLayout) screenController.getActivity()
        .findViewById(R.id.screenLayout);
    screenController.getEditorState().getMainImage().refreshLayout();
  }

  public final void resetControls() {
    if (getScreenControl() != null) {
      getScreenControl().resetEditor();
      getScreenControl().setCropEnabled(false);
      getScreenControl().setKeepDrawState(false);
    }
  }

  @Override
  public boolean onCancel() {
    resetControls();
    return true;
  }

  @Override
  public boolean onOk() {
    // Returning false when there is nothing to compose lets callers tell an empty confirm apart
    // from an applied one.
    if (getScreenControl() != null && !getScreenControl().getControls().isEmpty()) {
      getScreenControl().getMainImage()
          .composeBitmap(getScreenControl().getControls());
      resetControls();
      return true;
    }
    return false;
  }

  @Override
  public void perform() {
    getGroundImage().updateLayout();
    getGroundImage().setScaleEnabled(true);
    getGroundImage().setTranslateEnabled(true);
  }
}
