package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

import cn.fenlavo.motu.effectlib.GlobalBitmapController;
import cn.fenlavo.motu.effectlib.GlobalEffect;
import cn.fenlavo.motu.effectlib.GlobalMakeupEffect;
import cn.fenlavo.motu.effectlib.MakeupController;
import core.MakeupSuit;
import image.GroundImageView;

/**
 * Runs a face effect (GlobalEffect: makeup, thin face, dark circles, white teeth) in the editor: to the
 * editor it is an effect, to the face effect it is the EffectHost, over the editor's picture, its
 * action area and top bar. OK puts the face effect's picture into the editor. The description of
 * a makeup config is the makeup mode to open.
 */
public class GlobalEffectAdapter extends BaseEffect {
    public final GlobalEffect effect;
    private final String description;
    private final Host host = new Host();
    private FaceScreenControl screenControl;
    private GroundImageView ground;
    private final GlobalBitmapController bitmapController = new GlobalBitmapController();
    private final UndoRedoManager undoRedoManager = new UndoRedoManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GlobalEffectAdapter(LayoutController controller, Class<?> effectClass, String description) throws Exception {
        super(controller);
        this.description = description;
        effect = (GlobalEffect) effectClass.getConstructor(EffectHost.class).newInstance(host);
    }

    /** The face tool that home's tiles name by (type, position): the icon config array id, or 0. */
    public static int confArray(Context context, int type, int position) {
        int[] tools = {R.array.e_face_tools_makeup, R.array.e_face_tools_beautify};
        if (type < 0 || type >= tools.length) return 0;
        TypedArray ta = context.getResources().obtainTypedArray(tools[type]);
        int id = position >= 0 && position < ta.length() ? ta.getResourceId(position, 0) : 0;
        ta.recycle();
        return id;
    }

    @Override
    public void perform() {
        ImageView imageView = getGroundImage().getImageView();
        Bitmap original = getScreenControl().getMainBitmap();
        bitmapController.setBeautyBitmap(original);
        ground = new GroundImageView(imageView, original.copy(Bitmap.Config.ARGB_8888, true));
        // Before its first layout the view reads its matrix as identity: the ground keeps the editor's fit.
        imageView.setImageMatrix(getGroundImage().getMatrix());
        View content = imageView.getParent() instanceof ViewGroup ? (View) imageView.getParent() : imageView;
        screenControl = new FaceScreenControl(content, host, ground, original);
        effect.perform();
        if (effect instanceof GlobalMakeupEffect && !TextUtils.isEmpty(description)) {
            selectMode((GlobalMakeupEffect) effect, Integer.parseInt(description.trim()), 0);
        }
    }

    /** Opens the makeup mode once the face detection has let the effect take clicks. */
    private void selectMode(final GlobalMakeupEffect makeup, final int mode, final int tries) {
        if (makeup.onIndexClick(mode) || tries > 100) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectMode(makeup, mode, tries + 1);
            }
        }, 100);
    }

    @Override
    public boolean onOk() {
        effect.onOk();
        effect.releaseTask();
        finish(ground.getBitmap());
        return true;
    }

    @Override
    public boolean onCancel() {
        if (!effect.onCancel()) return false;
        effect.releaseTask();
        finish(screenControl.getOriginalBitmap());
        return true;
    }

    private void finish(Bitmap bitmap) {
        handler.removeCallbacksAndMessages(null);
        MakeupController.getInstance().clearOperation();
        getGroundImage().setBitmap(bitmap);
        getGroundImage().updateLayout();
    }

    @Override
    public void undo() {
        if (effect instanceof GlobalMakeupEffect) ((GlobalMakeupEffect) effect).undo();
    }

    @Override
    public void redo() {
        if (effect instanceof GlobalMakeupEffect) ((GlobalMakeupEffect) effect).redo();
    }

    private class Host extends EffectHost {
        @Override
        public Context getContext() {
            return layoutController.getActivity();
        }

        @Override
        public Activity getActivity() {
            return layoutController.getActivity();
        }

        @Override
        public GlobalBitmapController getBitmapController() {
            return bitmapController;
        }

        @Override
        public Bitmap getDisplayInfo() {
            return ground.getBitmap();
        }

        @Override
        public FaceScreenControl getScreenControl() {
            return screenControl;
        }

        @Override
        public UndoRedoManager getUndoRedoManager() {
            return undoRedoManager;
        }

        /** Leaves the effect as the editor's cancel does, putting the original picture back. */
        @Override
        public void cancelEffect() {
            effect.releaseTask();
            finish(screenControl.getOriginalBitmap());
            layoutController.showProductType(null);
            layoutController.getEditorState().attachTouchListeners();
        }

        @Override
        public void addMenuLayout(View menu) {
            GlobalEffectAdapter.this.addMenuLayout(menu);
        }

        @Override
        public void removeMenuLayout(View menu) {
            GlobalEffectAdapter.this.removeMenuLayout(menu);
        }

        @Override
        public void addOverlay(View overlay) {
            ViewGroup actionLayout = layoutController.getActionLayout();
            if (actionLayout == null || overlay.getParent() != null) return;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            actionLayout.addView(overlay, lp);
        }

        @Override
        public void removeOverlay(View overlay) {
            if (overlay.getParent() instanceof ViewGroup) ((ViewGroup) overlay.getParent()).removeView(overlay);
        }

        @Override
        public void setTitleText(String title) {
            layoutController.setTopBarTitle(title);
        }

        @Override
        public void setHint(int resId) {
            if (hintView instanceof android.widget.TextView) ((android.widget.TextView) hintView).setText(resId);
        }

        /** The editor's OK and cancel stay: in adjust mode they end the adjusting. */
        @Override
        public void setControlsVisible(boolean visible) {
        }

        /** The editor's OK ends the effect in adjust mode too, after the effect's onOk ends the adjusting. */
        @Override
        public void setAdjustMode(boolean adjust) {
        }

        @Override
        public void refreshLayout() {
            ground.refresh();
        }

        @Override
        public void showMakeupSuit(MakeupSuit suit) {
            layoutController.setTopBarTitle(getActivity().getResources()
                    .getStringArray(R.array.e_makeup_modes)[0] + " " + suit.getId());
        }
    }
}
