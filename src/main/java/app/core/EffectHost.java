package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.fenlavo.motu.effectlib.GlobalBitmapController;
import core.MakeupSuit;

/**
 * The screen that hosts the face effects: its context and activity, the bitmap controller holding
 * the beauty and final bitmaps, the picture on display, the screen control, the undo steps, the
 * hint view and title, the places for an effect's menu and overlays, and the way out of an effect.
 */
public abstract class EffectHost {
    /** The hint line over the picture, hidden while an effect is in adjust mode; may be null. */
    public View hintView;

    public abstract Context getContext();

    public abstract Activity getActivity();

    public abstract GlobalBitmapController getBitmapController();

    public abstract Bitmap getDisplayInfo();

    public abstract FaceScreenControl getScreenControl();

    public abstract UndoRedoManager getUndoRedoManager();

    public abstract void cancelEffect();

    public abstract void addMenuLayout(View menu);

    public abstract void removeMenuLayout(View menu);

    public abstract void addOverlay(View overlay);

    public abstract void removeOverlay(View overlay);

    public abstract void setTitleText(String title);

    public abstract void setHint(int resId);

    /** Shows or hides the host's own buttons (OK, cancel, compare) around the effect. */
    public abstract void setControlsVisible(boolean visible);

    /** In adjust mode the host's OK and cancel end the adjusting rather than the effect. */
    public abstract void setAdjustMode(boolean adjust);

    public abstract void refreshLayout();

    /** Names the chosen one-key suit to the user. */
    public abstract void showMakeupSuit(MakeupSuit suit);
}
