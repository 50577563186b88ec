/*
 * Runs a sticker-adding editing mode on top of AddingEffect. perform sets up the screen controller
 * for free placement and creates a StickerPicker. Picking a sticker records its path in
 * StickerHistory, then loads the bitmap on a worker thread and adds it as an image control on the
 * main thread. A process-wide sticker click listener in AdHelper is installed only if none exists,
 * and only when the picker is shown. onOk and onCancel dismiss the picker and clear that listener
 * only if it is still this instance's.
 */
package com.torvavel.photoart.decoration.model;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.image.ImageControl;
import com.torvavel.photoart.thirdsrc.bannerview.BannerView;
import com.teldato.resstore.model.BaseItem;
import com.teldato.resstore.ui.picker.StickerPicker;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import app.core.AdHelper;
import app.core.ImageEditorController;
import app.core.ImageLoader;
import app.core.ImageSticker;
import app.core.LayoutController;
import app.core.ModuleRouter;
import app.core.StickerClickListener;
import app.core.StickerHistory;
import app.core.StickerItem;

public class AddingDecorationEffect extends AddingEffect
    implements ImageEditorController.EditorListener, BannerView.ScrollBoundsListener {

  public StickerPicker stickerPicker;

  private StickerClickListener stickerClickListener;

  public AddingDecorationEffect(final LayoutController screenController) {
    super(screenController);
    new ArrayList<>();
  }

  /**
   * get() blocks the worker thread until the image loads, and the control is added through
   * postMain because the screen controller is changed only on the main thread. prepared is passed
   * through unchanged to addImageControl.
   */
  public final void fetchAndApplySticker(final String src, final boolean fromAssets, final boolean prepared) {
    MainApplication.postWorker(new Runnable() {
      @Override
      public void run() {
        try {
          final Bitmap bitmap = ImageLoader
              .with(getActivity().getApplicationContext())
              .asBitmap()
              .load(src)
              .submit()
              .get();
          MainApplication.postMain(new Runnable() {
            @Override
            public void run() {
              getScreenControl().addImageControl(bitmap, prepared);
            }
          });
        } catch (InterruptedException e) {
          // The sticker is skipped when loading fails
        } catch (ExecutionException e) {
          // The sticker is skipped when loading fails
        }
      }
    });
  }

  @Override
  public boolean onCancel() {
    if (stickerPicker != null) {
      stickerPicker.dismiss();
    }
    releaseStickerClickListener();
    getScreenControl().setCallbacksEnabled(false);
    return super.onCancel();
  }

  @Override
  public boolean onOk() {
    // The picker is dismissed and the listener released before the base class decides, so both
    // happen even when confirmation fails.
    if (stickerPicker != null) {
      stickerPicker.dismiss();
    }
    releaseStickerClickListener();
    boolean ok = super.onOk();
    // When the base class returns false because no sticker was placed, editor callbacks stay
    // enabled.
    if (ok) {
      getScreenControl().setCallbacksEnabled(false);
    }
    return ok;
  }

  /**
   * Clears the shared AdHelper listener only when it is the exact instance this effect created, so
   * a listener installed by someone else is left in place.
   */
  private void releaseStickerClickListener() {
    if (stickerClickListener != null && AdHelper.getStickerClickListener() == stickerClickListener) {
      AdHelper.setStickerClickListener(null);
    }
  }

  @Override
  public void back() {
  }

  @Override
  public void next() {
  }

  @Override
  public void onControlChanged(ImageControl control) {
  }

  @Override
  public void onControlRemoved(ImageSticker control) {
  }

  @Override
  public void onShowAllAccessories() {
  }

  @Override
  public void onHideAllAccessories() {
  }

  @Override
  public void onSingleTapped(int position) {
  }

  /**
   * The picker exists only after perform has run setupPicker; before that, only the empty menu
   * view is added.
   */
  public void showPicker() {
    final View view = new View(getActivity());
    addMenuLayout(view, null);
    if (stickerPicker != null) {
      stickerPicker.show();
    }
  }

  @Override
  public void setNewStateBack() {
  }

  @Override
  public void perform() {
    super.perform();
    setupPicker();
  }

  /**
   * Resets the screen controller and makes this instance its listener before the picker is
   * created, so stickers left from an earlier session are cleared before new ones arrive.
   */
  public final void setupPicker() {
    setNewStateBack();
    getGroundImage().setTranslateEnabled(true);
    getGroundImage().setScaleEnabled(true);
    getScreenControl().setCallbacksEnabled(true);
    getScreenControl().clearControls();
    getScreenControl().resetSelection();
    getScreenControl().setListener(this);

    stickerPicker = new StickerPicker(getActivity());
    stickerPicker.setOnPickListener(new StickerPicker.OnPickListener() {
      @Override
      public boolean onPick(StickerItem item, int index) {
        String path = item.getFilePath(index);
        // The path is recorded before the bitmap loads, so it enters the history even if loading
        // later fails.
        StickerHistory.record(path);
        fetchAndApplySticker(path, item.getType().equals(BaseItem.Type.STICKER_ASSETS), false);
        return true;
      }
    });
    // A listener already held by AdHelper is kept; in that case stickerClickListener stays null,
    // and releaseStickerClickListener does nothing.
    if (AdHelper.getStickerClickListener() == null) {
      final StickerClickListener listener = new StickerClickListener() {
        @Override
        public void onStickerClick(StickerItem item, int index) {
          // The sticker's id and the picked index travel as extras so the launched module can
          // identify the item.
          Bundle extra = new Bundle();
          extra.putString("RES", "5");
          extra.putString("extra_st_id", item.getId());
          extra.putInt("extra_st_ind", index);
          ModuleRouter.launch(getActivity(), "from_rs_st", 0, extra);
        }
      };
      stickerClickListener = listener;
      // The listener is installed only when the picker actually appears, not at setup time.
      stickerPicker.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          AdHelper.setStickerClickListener(listener);
        }
      });
    }
    stickerPicker.setHistory(StickerHistory.getRecords());
  }

  @Override
  public int getType() {
    return 70;
  }

  @Override
  public void updateView(String path, int type) {
    super.updateView(path, type);
  }

  @Override
  public void perform(String path, int type) {
    super.perform(path, type);
    setupPicker();
  }

  public void clearState() {
  }

}
