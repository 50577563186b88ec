/*
 * Runs the photo editor screen's views. It inflates the edit layout and swaps the bottom action
 * panel between a filter menu, decoration and sticker menus and scrawl tools. It also switches
 * between the home bar (undo, redo, save, back) and the effect bar (ok, cancel). Picking a tool
 * creates an effect through EffectFactory, shows the effect bar and keeps the effect in
 * currentEffect; ok adds a step to EditHistory, cancel reverts, and both end in resetToHome, which
 * clears currentEffect and brings back the home bar. Saving reuses the last step's image or
 * renders the main image, shows a progress dialog and passes the result to the calling activity.
 * initView must run before any menu, bar or save method, because the constructor leaves the
 * activity and every view field null.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.lib.filters.OneKeyFilter;
import com.torvavel.lib.filters.onekey.CustomOneKeyFilter;
import com.torvavel.lib.view.BottomSelectorView;
import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.effectlib.OneKeyEffectImpl;
import com.torvavel.photoart.image.ImageControl;
import com.torvavel.photoart.layout.EffectMenuLayout;
import com.torvavel.photoart.layout.MosaicUndoRedoLayout;
import com.torvavel.photoart.material.model.ImageFilters;
import com.torvavel.photoart.material.utils.ProductType;
import com.torvavel.photoart.view.TopBarLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ThrottleGate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the filter click listener for each filter menu it builds, and as a key listener
 * that never consumes a key.
 */
public class LayoutController implements View.OnKeyListener, EffectMenuLayout.FilterClickListener {

    /**
     * Static, so every controller instance shares it. showStickerMenu sets it to true, and the
     * filter, product and decoration menus set it to false; showStickerMenu reads it to skip a
     * repeated open.
     */
    public static boolean menuOpen = true;
    public RelativeLayout actionLayout;
    public RelativeLayout adBannerLayout;
    public TopBarLayout topMenuBar;
    public TopBarLayout topBarLayout;
    /**
     * The effect being edited between a tool choice and ok or cancel. resetToHome sets it to null,
     * after which ok does nothing and cancel and back skip the revert.
     */
    private BaseEffect currentEffect;
    /**
     * Holds the right top-bar view, inflated from the ok layout by setRightButton;
     * bindBottomButtons gives it the ok listener.
     */
    public View cancelButton;
    /**
     * Holds the left top-bar view, inflated from the cancel layout by setLeftButton;
     * bindBottomButtons gives it the cancel listener.
     */
    public View okButton;
    public View overlayView;
    public View rootView;
    public View vipPreviewView;
    private EffectMenuLayout menuLayout;
    public BottomSelectorView tabLayout;
    public StateRecorder stateRecorder;
    /**
     * This field, overlayVisibility, menuVisibility and mosaicVisibility hold the visibility that
     * swapVisibilities will apply next, not the view's current visibility.
     */
    public int topBarVisibility;
    public int overlayVisibility;
    public int menuVisibility;
    public boolean interactive;
    public boolean saveEnabled;
    public boolean dialogShowing;
    public boolean stickerMode;
    public boolean mEditMode;
    private float moveX;
    /**
     * X position of the last ACTION_DOWN on the filter menu; the swipe handler compares the
     * ACTION_UP position (moveX) against it.
     */
    private float downX;
    public View.OnTouchListener onTouchListener;
    public MosaicUndoRedoLayout mosaicLayout;
    public int mosaicVisibility;
    /**
     * Display density read in initView; it turns the 60 dp swipe threshold into pixels.
     */
    public float density;
    private Activity activity;
    private View vipPreview;
    private EditHistory editHistory;
    public ExitListener exitListener;

    public void setFilterNameFromResource(int resID) {
        // Reads through the activity, so calling this before initView throws a
        // NullPointerException.
        filterName = activity.getString(resID);
    }

    public LayoutController(Context context) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        };
        // Starts with no activity. Every field taken from the layout stays null until initView
        // runs.
        activity = null;
        currentTab = 0;
        overlayView = null;
        menuLayout = null;
        stateRecorder = new StateRecorder();
        interactive = true;
        saveEnabled = true;
        stickerMode = false;
        mEditMode = false;
        // All four stored visibilities start as INVISIBLE, so the first swapVisibilities call
        // hides each view that exists and keeps its old visibility for the next call.
        mosaicVisibility = View.INVISIBLE;
        topBarVisibility = View.INVISIBLE;
        overlayVisibility = View.INVISIBLE;
        menuVisibility = View.INVISIBLE;
        skipFirstFilter = true;
        // Both helpers take this controller, so they are built here before any view exists.
        mosaicHelper = new ImageInfo(this);
        editHistory = new EditHistory(this);
        editorState = new ImageEditorController();
    }

    public void showStickerMenu() {
        // Returns early when the sticker menu is already the open panel and the action panel has
        // content, so tapping the tab again does not restart the effect.
        if ((menuOpen && actionLayout.getChildCount() > 0)) {
            return;
        }
        stickerMode = false;
        mEditMode = false;
        menuOpen = true;

        // Takes the editor's own decoration effect rather than one from EffectFactory. The flag
        // views and callbacks are set up before the effect bar is shown and the effect is started.
        currentEffect = getEditorState().getDecorationEffect();
        getEditorState().createFlagViews();
        getEditorState().setCallbacksEnabled(true);
        prepareTopBar();
        bindBottomButtons();
        String stickerName = MainApplication.getInstance().getResources().getString(R.string.collage_master_sticker_name);
        setTopBarTitle(stickerName);
        logEvent("vesc");
        if (menuLayout != null) {
            // Removes the swipe listener from the filter menu so horizontal swipes stop stepping
            // through filters while stickers are open.
            menuLayout.setOnTouchListener(null);
        }
        editorState.startEffect();
        // With this false, resetToHome does not put the default section menu back after ok or
        // cancel.
        sectionPending = false;
    }

    public void showProductMenu(ProductType type, int pos) {
        // Builds a new filter menu for the given product type and start position each time, and
        // replaces whatever the action panel held.
        EffectMenuLayout filterMenu = new EffectMenuLayout(activity, null,
                getEditorState(), type, pos);
        if (filterMenu.getParent() != null) {
            removeMenuView(filterMenu);
        }
        actionLayout.removeAllViews();
        filterMenu.recycleViews();

        // The mode flags and menuLayout change only when the menu was added; addMenuView returns
        // false when actionLayout is null, and the old menuLayout then stays in place.
        if (addMenuView(filterMenu)) {
            menuOpen = false;
            mEditMode = true;
            stickerMode = false;
            menuLayout = filterMenu;
            menuLayout.setOnTouchListener(onTouchListener);
            menuLayout.setFilterClickListener(this);
        }
        stateRecorder.setFilterMenuActive(true);
    }

    private void sendUriToActivity(Uri destUri) {
        // Does nothing before initView. The cast assumes the host is an ImageAdapterActivity.
        if (activity != null) {
            ((ImageAdapterActivity) activity).openResult(destUri);
        }
    }

    public Dialog createProgressDialog() {
        // Not cancelable, so back does not dismiss it; the caller must dismiss it.
        Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    public void showScrawlMenu() {
        // The scrawl icon config is read from resources once and cached in scrawlConfig. The
        // TypedArray is recycled right after, so EffectItem has to read its values in its
        // constructor.
        if (scrawlConfig == null) {
            TypedArray ta = activity.getResources()
                    .obtainTypedArray(R.array.icon_conf_edit_scrawl);
            scrawlConfig = new EffectItem(ta);
            ta.recycle();
        }

        logEvent("vegc");
        actionLayout.removeAllViews();
        // Removes the panel's views before applyIconConfig so the new effect starts on an empty
        // action panel.
        applyIconConfig(scrawlConfig);
        sectionPending = false;
    }

    /**
     * At most one save dialog at a time. Both callbacks set it back to null, and showSaveProgress
     * will not open a second one while one is showing.
     */
    private MotuProgressDialog progressDialog = null;

    private void showSaveProgress() {
        // Skips the dialog when there is no activity, when the activity is finishing, or when a
        // save dialog is already visible.
        if (activity == null || activity.isFinishing()
                || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = MotuProgressDialog.showWithText(activity, 0, R.string.share_saving_file);
        progressDialog.setCancelable(false);

        progressDialog.setCallback(new MotuProgressDialog.Callback() {
            @Override
            public void onSuccess() {
                // On success, a launch from the gallery returns the saved uri as the activity
                // result and finishes; any other launch passes the uri to
                // ImageAdapterActivity.openResult.
                if (ImageAdapterActivity.isFromGallery) {
                    setResultAndFinish(getEditHistory().getSavedUri());
                } else {
                    sendUriToActivity(getEditHistory().getSavedUri());
                }
                progressDialog = null;
            }

            @Override
            public void onFailure() {
                progressDialog = null;
            }
        });

    }

    public String filterName;

    public void setFilterName(String style) {
        filterName = style;
    }

    public void showDecorationMenu(int pos) {
        // Returns early if the decoration menu is already open with content, so repeated taps do
        // not rebuild it.
        if (stickerMode && actionLayout.getChildCount() > 0) {
            return;
        }
        stickerMode = true;
        mEditMode = false;
        menuOpen = false;
        logEvent("veec");
        // Remove the filters menu when entering decor mode
        if (menuLayout != null && menuLayout.getParent() != null) {
            removeMenuView(menuLayout);
        }
        actionLayout.removeAllViews();
        ItemMenuLayout menu = new ItemMenuLayout(activity, null);
        // Positions of 0 or below keep the menu's default selection; showProductType passes 1 and
        // 5 to preselect items.
        if (pos > 0) {
            menu.setSelectItem(pos);
        }
        addMenuView(menu);
    }

    /**
     * Lazily filled by showScrawlMenu and reused on later scrawl opens.
     */
    public EffectItem scrawlConfig;

    public void applyIconConfig(EffectItem config) {
        // Creates the effect from the config's class name and description, switches to the effect
        // bar with ok and cancel wired, sets the title and records the class name.
        currentEffect = EffectFactory.getInstance(null).createEffect(config.getClassName(),
                config.getDescription(), this);
        prepareTopBar();
        bindBottomButtons();
        String titleName = config.getTitle();
        setTopBarTitle(titleName);

        stateRecorder.recordEffect(config.getClassName());
        // The editor state keeps the effect as its updater before the factory applies it, so
        // updates during apply reach this effect.
        getEditorState().effectUpdater = currentEffect;
        EffectFactory.getInstance(null).applyEffect(currentEffect,
                getEditorState());
        // Tells resetToHome to add the default section menu after ok or cancel for tools opened
        // this way.
        sectionPending = true;
    }

    private void applyIconConfigWithType(EffectItem config, String name, int number) {

        // Unlike applyIconConfig, this leaves the ok and cancel listeners, the title and
        // sectionPending as they were, and passes the product name and position on to the factory.
        currentEffect = EffectFactory.getInstance(null).createEffect(config.getClassName(),
                config.getDescription(), this);
        prepareTopBar();

        stateRecorder.recordEffect(config.getClassName());
        getEditorState().effectUpdater = currentEffect;
        EffectFactory.getInstance(null).applyProductEffect(currentEffect, getEditorState(), name, number);

    }

    public void refreshTopBar() {
        if (topBarLayout != null) {
            topBarLayout.refresh();
        }

    }

    /**
     * 滤镜
     */
    public void applyImageFilters(ImageFilters fInfo) {

        // When the launching intent carries the TAB_ID_KEY flag, the first filter request is
        // ignored once. skipFirstFilter starts true, so call one returns here and call two onward
        // apply normally.
        if (activity.getIntent().getBooleanExtra(ImageAdapterActivity.TAB_ID_KEY, false) && skipFirstFilter) {
            skipFirstFilter = false;
            return;
        }

        currentEffect = EffectFactory.getInstance(null).createEffect(
                fInfo.getClassName(), fInfo.mDescription, this);
        prepareTopBar();
        bindBottomButtons();

        String effectName = fInfo.mProductName;

        setTopBarTitle(effectName);
        ImageEditorController state = getEditorState();
        state.effectUpdater = currentEffect;

        // A one-key effect built on CustomOneKeyFilter also receives the full ImageFilters record,
        // not only its class name and description.
        if (currentEffect instanceof OneKeyEffectImpl) {

            OneKeyEffectImpl effect = (OneKeyEffectImpl) currentEffect;
            OneKeyFilter filter = effect.getFilter();
            if (filter instanceof CustomOneKeyFilter) {
                ((CustomOneKeyFilter) filter).setmImageFilters(fInfo);
            }
        }

        stateRecorder.recordEffect(fInfo.getClassName());
        // Applied after the title and updater are set, matching the order in applyIconConfig.
        EffectFactory.getInstance(null).applyEffect(
                currentEffect, getEditorState());

    }

    public void onDestroy() {

    }

    public void applyProduct(String type, int pos) {
        // Needs initView to have run, because the config arrays come from the activity's
        // resources.
        if (activity == null) {
            return;
        }

        // Maps the type name to a config array. For example, FRAME_N and FRAME_HV both use
        // icon_conf_frame, and STICKER, HOT, TEXT and ACCESSORY share icon_conf_decoration.
        ProductType productType = ProductTypeMap.typeForName(type);

        int confArrayId = 0;
        switch (productType) {
            case STICKER:
            case HOT:
            case TEXT:
            case ACCESSORY: {
                confArrayId = R.array.icon_conf_decoration;
            }
            break;
            case FRAME_N:
            case FRAME_HV: {
                confArrayId = R.array.icon_conf_frame;
            }
            break;
            case SCRAWL: {
                confArrayId = R.array.icon_conf_edit_scrawl;
            }
            break;
            case MOSAIC: {
                confArrayId = R.array.icon_conf_edit_mosaic;
            }
            break;
            case BUBBLE: {
                confArrayId = R.array.icon_conf_decoration_bubble;
            }
            break;
            default:
                break;
        }

        // Filter types open a filter menu at the given position and ignore confArrayId. Other
        // types with no array mapped (confArrayId still 0) do nothing.
        if (productType.isFilterType()) {
            showProductMenu(productType, pos);
        } else {
            if (confArrayId == 0) {
                return;
            }

            TypedArray ta = activity.getResources()
                    .obtainTypedArray(confArrayId);
            if (ta == null) {
                return;
            }

            // The EffectItem is built before recycle, because the array's values are invalid once
            // it is recycled.
            EffectItem config = new EffectItem(ta);
            if (ta != null) {
                ta.recycle();
            }
            applyIconConfigWithType(config, type, pos);

        }
    }

    public void updateProduct(String type, int pos) {

        // Without an open effect there is nothing to update.
        if (currentEffect == null) {
            return;
        }

        // Non-filter effects update their own view. Filter effects move the filter menu's
        // selection, but only when the type is a filter type and a menu exists.
        if (!currentEffect.isImageFilter()) {
            currentEffect.updateView(type, pos);
        } else {
            if (menuLayout != null) {
                ProductType productType = ProductTypeMap.typeForName(type);
                if (productType.isFilterType()) {
                    menuLayout.selectType(productType, pos);
                }
            }
        }
    }

    public CharSequence getTopBarTitle() {
        // Throws before initView, when topBarLayout is still null.
        return topBarLayout.getTitle();
    }

    public void restoreMenu() {
        if (menuLayout != null) {
            // Asks the filter menu, if one was built, to refresh its locked filters.
            menuLayout.refreshLockedFilters();
        }
    }

    public View getRootView() {
        return rootView;
    }

    private void logEvent(String event) {
        // Analytics2 is set up with the activity before each event, and every event here goes
        // under the "ksc" key.
        Analytics2.init(activity);
        Analytics2.logEvent("ksc", event);
    }

    /**
     * Set true in the constructor and cleared by the first skipped call in applyImageFilters.
     */
    public boolean skipFirstFilter;

    public interface ExitListener {
        void onExit();
    }

    public void cancelEdit() {

        // Reverts only when the effect's onCancel returns true. It then restores the editor's
        // touch listeners, as the cancel button does.
        if (currentEffect != null && currentEffect.onCancel()) {
            editHistory.revert();
            getEditorState().onEditorStateChanged(false);
            getEditorState().attachTouchListeners();
        }
        // The canceled result is set before onBackPressed, which may either finish the activity or
        // ask whether to keep or discard.
        activity.setResult(Activity.RESULT_CANCELED);

        onBackPressed();
    }

    public void saveEdit() {
        // Logs the save tap with the current filterName, then starts the save and logs an editor
        // event that lists the recorded step types.
        JSONObject extra = new JSONObject();
        try {
            extra.put("page", "page_photowonder");
            extra.put("btn", "photoedit_ok");
            extra.put("filter", filterName);
        } catch (JSONException ignored) {
        }
        Analytics2.logJson("pg_cl", extra);
        saveImage();
        logEditorEvent(VALUE_EDITOR_SAVE_CLICK);
    }

    public void releaseMemory() {
        try {
            // Releases the history's images before the GC request. Any exception is printed so it
            // never reaches the caller, which may be finishing the activity.
            editHistory.release();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built in the constructor and shared with every effect and menu this controller creates.
     */
    public ImageEditorController editorState;

    public ImageEditorController getEditorState() {
        return editorState;
    }

    public boolean sectionPending;
    public boolean pendingReport;
    public ImageInfo mosaicHelper;
    /**
     * Tab indices 0 to 3 open the filter, decoration, sticker and scrawl panels and record
     * currentTab. Any other index changes nothing, yet still reports the click as handled.
     */
    public BottomSelectorView.IndexClickListener tabClickListener = new BottomSelectorView.IndexClickListener() {
        @Override
        public boolean onIndexClick(int index) {
            switch (index) {
                case 0:
                    if (vipPreview != null) {
                        // isLocked returns false, so switching to tab 0 hides the VIP preview when
                        // it exists.
                        vipPreview.setVisibility(isLocked() ? View.VISIBLE : View.INVISIBLE);
                    }
                    showEffectMenuPanel();
                    currentTab = 0;
                    break;
                case 1:
                    showDecorationMenu(0);
                    currentTab = 1;
                    break;
                case 2:
                    showStickerMenu();
                    currentTab = 2;
                    break;
                case 3:
                    showScrawlMenu();
                    currentTab = 3;
                    break;
            }
            return true;

        }

    };

    public ImageInfo getMosaicHelper() {
        return mosaicHelper;
    }

    public Activity getActivity() {
        return activity;
    }

    private void showEffectMenuPanel() {
        // Skips the rebuild when the filter panel is already open with content.
        if (mEditMode && actionLayout.getChildCount() > 0) {
            return;
        }

        stickerMode = false;
        mEditMode = true;
        menuOpen = false;

        // delay creation
        if (menuLayout == null) {
            menuLayout = new EffectMenuLayout(activity, null, getEditorState(),
                    ProductType.EFFECT_PORTRAIT, -1);
        }
        logEvent("vefc");
        // Overlays from a previous tool are released before the filter menu comes back.
        editorState.releaseOverlays();

        // Detach the menu before adding it again
        if (menuLayout != null && menuLayout.getParent() != null) {
            removeMenuView(menuLayout);
        }
        actionLayout.removeAllViews();

        menuLayout.recycleViews();
        if (addMenuView(menuLayout)) {
            menuLayout.showPreview();
            menuLayout.setOnTouchListener(onTouchListener);
        }
        // Clicks the menu's default item so a filter is applied as soon as the panel opens.
        if (menuLayout != null && menuLayout.getBounceGallery() != null) {
            int defaultPos = menuLayout.getDefaultPostion();
            menuLayout.getBounceGallery().performItemClick(null, defaultPos, 0);
        }
        // Runs after the menu is shown, so the effect bar replaces the tab bar and the home bar.
        prepareTopBar();
        sectionPending = false;
    }

    private boolean isLocked() {
        return false;
    }

    public EffectMenuLayout getMenuLayoutView() {
        return menuLayout;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void prepareTopBar() {
        // Hides the tab bar and the home top bar, shows the effect bar and logs that ok and cancel
        // are shown.
        if (null != tabLayout) {
            tabLayout.setVisibility(View.INVISIBLE);
        }
        if (null != topBarLayout) {
            topBarLayout.setVisibility(View.GONE);
        }

        if (null != topMenuBar) {
            topMenuBar.setVisibility(View.VISIBLE);
            logEditorEvent(VALUE_EDITOR_OK_SHOW);
            logEditorEvent(VALUE_EDITOR_CANCEL_SHOW);
        }
        // Refreshes the main image layout after the bars change visibility.
        editorState.getMainImage().refreshLayout();
    }

    private void setUndoRedoButtons(Boolean bUndo, Boolean bRedo) {
        // Exceptions are caught, for example when initView has not yet found the buttons.
        try {
            undoButton.setEnabled(bUndo);
            redoButton.setEnabled(bRedo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存图片
    public void saveImage() {
        // Saving needs an activity for the dialog and the save controller.
        if (activity == null) {
            return;
        }

        // The dialog is shown before the save starts, so the result listener can update or dismiss
        // it.
        showSaveProgress();

        final ImageSaveController.ResultListener listener = new ImageSaveController.ResultListener() {

            @Override
            public void onResult(int errCode, Uri destUri, Object ext) {
                // Result codes: -7 reports a memory failure, -8 an I/O failure, -1 an unknown
                // failure, and 0 success; any other code is ignored and leaves the dialog as it
                // is.
                switch (errCode) {
                    case -7:
                        if (progressDialog != null) {
                            progressDialog.showErrorAndDismiss(
                                    R.string.save_to_local_fail, R.string.save_fail_memory);
                        }
                        break;
                    case -8:
                        if (progressDialog != null) {
                            progressDialog.showErrorAndDismiss(
                                    R.string.save_to_local_fail, R.string.save_fail_io);
                        }
                        break;
                    case 0:
                        if (activity != null && !activity.isFinishing()) {
                            // The saved flag and uri are stored before finishSuccess, so the
                            // dialog's success callback reads the new uri from getEditHistory.
                            getEditHistory().setSaved(true, destUri);

                            if (progressDialog != null) {
                                progressDialog.finishSuccess();
                            }

                        }
                        // Keeps the filter menu's alpha seek bar position from the moment of
                        // saving.
                        if (getMenuLayoutView() != null && getMenuLayoutView().alphaSeekBar != null && getMenuLayoutView().alphaSeekBar.getSeekBar() != null) {
                            seekProgress = getMenuLayoutView().alphaSeekBar.getSeekBar().getProgress();
                        }


                        break;
                    case -1:
                        if (progressDialog != null) {
                            progressDialog
                                    .showErrorAndDismiss(
                                            R.string.save_to_local_fail,
                                            R.string.save_fail_unkown);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // A camera launch with no recorded steps saves with a null uri, so no bitmap is rendered.
        if (ImageAdapterActivity.isPwCamera
                && getEditHistory().isEmpty()) {
            new ImageSaveController().saveUriAsync(activity, null, null,
                    listener);
            return;
        }

        // The watermark is looked up only when the preference is on; otherwise filterBean is null.
        FilterBean filterBean = AppPrefs.isAddWatermark() ? FilterFactory.getInstance(activity).getWatermark() : null;

        // The last step's stored uri is reused when there is no watermark bitmap to draw.
        // Otherwise the main image is rendered with the watermark and the bitmap is saved.
        if (getEditHistory().getLastStep() != null && getEditHistory().getLastStep().getUri() != null
                && (filterBean == null || filterBean.getBitmap() == null)) {
            new ImageSaveController().saveUriAsync(activity, getEditHistory().getLastStep().getUri(), null,
                    listener);
        } else {
            Bitmap destBitmap = getEditorState().getMainImage().renderBitmap(filterBean);
            new ImageSaveController().saveAsync(activity, destBitmap, null, listener);
        }
    }

    /**
     * Filter alpha seek bar progress captured on a successful save.
     */
    private int seekProgress;

    public void swapVisibilities() {
        // For each view that exists, applies the stored visibility and stores the view's old one.
        // Example: the top bar is VISIBLE and topBarVisibility is INVISIBLE; after the call the
        // bar is INVISIBLE and the field holds VISIBLE, so a second call restores the bar.
        int newVis, oldVis;
        if (topBarLayout != null) {
            oldVis = topBarLayout.getVisibility();
            topBarLayout.setVisibility(topBarVisibility);
            newVis = oldVis;
            oldVis = topBarVisibility;
            topBarVisibility = newVis;
        }
        if (overlayView != null) {
            oldVis = overlayView.getVisibility();
            overlayView.setVisibility(overlayVisibility);
            newVis = oldVis;
            oldVis = overlayVisibility;
            overlayVisibility = newVis;
        }
        if (menuLayout != null) {
            oldVis = menuLayout.getVisibility();
            menuLayout.setVisibility(menuVisibility);
            newVis = oldVis;
            oldVis = menuVisibility;
            menuVisibility = newVis;
        }
        if (mosaicLayout != null) {
            oldVis = mosaicLayout.getVisibility();
            mosaicLayout.setVisibility(mosaicVisibility);
            newVis = oldVis;
            oldVis = mosaicVisibility;
            mosaicVisibility = newVis;
        }
    }

    /**
     * Analytics key and event values used by logEditorEvent.
     */
    private static final String KEY_EDITOR = "key_editor";
    private static final String VALUE_EDITOR_CANCEL_SHOW = "value_editor_cancel_show";
    private static final String VALUE_EDITOR_OK_SHOW = "value_editor_ok_show";
    private static final String VALUE_EDITOR_SAVE_CLICK = "value_editor_save_click";
    private static final String VALUE_EDITOR_OK_CLICK = "value_editor_ok_click";
    private static final String VALUE_EDITOR_CANCEL_CLICK = "value_editor_cancel_click";

    private static final String VALUE_EDITOR_UNDO_CLICK = "value_editor_undo_click";
    private static final String VALUE_EDITOR_REDO_CLICK = "value_editor_redo_click";

    public void setSaveEnabled(boolean enabled) {
        this.saveEnabled = enabled;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * 撤销恢复
     */
    private void initUndoRedoButtons(LayoutInflater inflater) {
        // The home bar starts hidden; resetToHome shows it after the first ok or cancel.
        topBarLayout = rootView.findViewById(R.id.topbar_layout);
        topBarLayout.setVisibility(View.GONE);
        topBarLayout.setOnRightClickListener(new TopBarLayout.RightClickListener() {
            @Override
            public void onRightClick() {
                // Clears the pending-edit flag on the host activity before saving.
                ImageAdapterActivity.isEditPending = false;
                saveEdit();
            }
        });
        topBarLayout.setOnBackClickListener(new TopBarLayout.BackClickListener() {
            @Override
            public void onBackClick() {
                cancelEdit();
            }
        });
        undoButton = rootView.findViewById(R.id.top_btn_undo);
        redoButton = rootView.findViewById(R.id.top_btn_redo);
        undoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After undo or redo the button states are read again from the history, and the
                // gesture handler is marked changed.
                editHistory.undo();
                setUndoRedoButtons(editHistory.canUndo(), editHistory.canRedo());
                getEditorState().getGestureHandler().setChanged(true);
                logEditorEvent(VALUE_EDITOR_UNDO_CLICK);
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editHistory.redo();
                setUndoRedoButtons(editHistory.canUndo(), editHistory.canRedo());
                getEditorState().getGestureHandler().setChanged(true);
                logEditorEvent(VALUE_EDITOR_REDO_CLICK);
            }
        });

    }

    public MosaicUndoRedoLayout getMosaicLayout() {
        return mosaicLayout;
    }

    public void addMosaicLayout(MosaicUndoRedoLayout layout) {
        // Adds the mosaic undo and redo bar only when none is attached yet, placed at the top
        // centre of the action panel, while menus sit at the bottom.
        if (actionLayout != null && mosaicLayout == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionLayout.addView(layout, lp);
            mosaicLayout = layout;
            mosaicHelper.bindMosaicLayout(layout);
        }
    }

    public void removeMosaicLayout(MosaicUndoRedoLayout layout) {
        if (layout == null) {
            return;
        }
        // Clears the field only when the panel exists, so a later addMosaicLayout can add a new
        // bar.
        if (actionLayout != null) {
            actionLayout.removeView(layout);
            mosaicLayout = null;
        }
    }

    private void initTopBarButtons(LayoutInflater inflater) {

        // The effect bar must be found before setLeftButton and setRightButton run, because they
        // put views into it.
        topMenuBar = rootView.findViewById(R.id.topMenu_gc);

        // A failure while inflating or placing the buttons is printed. okButton or cancelButton
        // may then stay null, and bindBottomButtons would throw.
        try {
            setLeftButton(inflater, R.layout.top_bar_cancel_button);
            setRightButton(inflater, R.layout.top_bar_ok_button);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLeftButton(LayoutInflater inflater, int cancel_button) {
        // A null inflater leaves the current left view and okButton as they were.
        if (inflater == null) {
            return;
        }
        // Inflated without a parent, so the layout's root layout_ attributes are not applied.
        okButton = inflater.inflate(cancel_button, null);

        topMenuBar.setLeftView(okButton);
    }

    public void setRightButton(LayoutInflater inflater, int ok_button) {
        if (inflater == null) {
            return;
        }
        // The view from the ok layout is stored in cancelButton and placed on the right of the
        // effect bar.
        cancelButton = inflater.inflate(ok_button, null);
        topMenuBar.setRightView(cancelButton);

    }

    public ImageButton undoButton;
    public ImageButton redoButton;
    private int currentTab;

    public EditHistory getEditHistory() {
        return editHistory;
    }

    /**
     * 设置TopMenu Title
     *
     * @param title title
     */
    public void setTopBarTitle(String title) {
        // Only the effect bar's title is set; the home top bar is left alone.
        if (topMenuBar != null) {
            topMenuBar.setTitle(title);
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reverts and returns to the home view only when the effect agrees to cancel. The
            // cancel tap is logged either way.
            if (currentEffect != null && currentEffect.onCancel()) {
                editHistory.revert();
                if (vipPreview != null) {
                    vipPreview.setVisibility(View.INVISIBLE);
                }
                getEditorState().onEditorStateChanged(false);
                // resetToHome runs before the touch listeners are attached again, so gestures go
                // to the home view.
                resetToHome();
                getEditorState().attachTouchListeners();
                if (getMosaicLayout() != null) {
                    getMosaicLayout().setOnUndoRedoListener(null);
                }
                getEditorState().getMainImage().setSize((ImageControl.ImageControlSize.NORMAL_SIZE));
            }
            logEditorEvent(VALUE_EDITOR_CANCEL_CLICK);

        }
    }

    private class OkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ok is ignored when no effect is open, for example after resetToHome.
            if (currentEffect == null) {
                return;
            }

            // onOk runs before the step is added, so the snapshot holds the bitmap with the effect
            // applied.
            currentEffect.onOk();

            // Save current state to undo history.
            editHistory.addStep(getEditorState().getMainBitmap(), currentEffect.getType());
            // A new step marks the image as unsaved and clears the saved uri.
            editHistory.setSaved(false, null);
            getEditorState().onEditorStateChanged(false);
            resetToHome();
            getEditorState().attachTouchListeners();
            if (getMosaicLayout() != null) {
                getMosaicLayout().setOnUndoRedoListener(null);
            }
            getEditorState().getMainImage().setSize((ImageControl.ImageControlSize.NORMAL_SIZE));
            logEditorEvent(VALUE_EDITOR_OK_CLICK);
        }
    }

    // 返回键操作
    public void onBackPressed() {
        // A visible effect bar means an effect is open, so it is cancelled first, as the cancel
        // button does. This throws before initView because topMenuBar is null.
        if (topMenuBar.getVisibility() == View.VISIBLE) {
            if (null != currentEffect && currentEffect.onCancel()) {
                editHistory.revert();
                if (vipPreview != null) {
                    vipPreview.setVisibility(View.INVISIBLE);
                }
                getEditorState().onEditorStateChanged(false);
                resetToHome();
                getEditorState().attachTouchListeners();
                if (getMosaicLayout() != null) {
                    getMosaicLayout().setOnUndoRedoListener(null);
                }
                getEditorState().getMainImage().setSize(ImageControl.ImageControlSize.NORMAL_SIZE);
            }
        }

        // With more than one recorded step, a keep or discard dialog is shown instead of closing.
        // Keep only dismisses it, and discard finishes the activity and notifies exitListener.
        if (editHistory != null && editHistory.steps != null && editHistory.steps.size() > 1) {
            final Dialog removeDlg = new Dialog(getActivity(),
                    R.style.Dialog_loading_noDim);
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View v = mInflater.inflate(R.layout.collage_sticker_abandon_dialog, null);
            removeDlg.setContentView(v);
            removeDlg.setCancelable(true);
            removeDlg.setCanceledOnTouchOutside(false);

            TextView keepTextView = v.findViewById(R.id.dialog_title_keep);
            keepTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    logEvent("skc");
                    removeDlg.dismiss();
                    dialogShowing = false;
                }
            });
            TextView discardTextView = v.findViewById(R.id.dialog_title_discard);
            discardTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    logEvent("adc");
                    removeDlg.dismiss();
                    dialogShowing = false;
                    // The activity is finished before exitListener runs.
                    activity.finish();
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }
            });

            removeDlg.show();
            // dialogShowing stays true until the user picks keep or discard.
            dialogShowing = true;

            Analytics2.init(activity);
            Analytics2.logEvent("kss", "sgs");

        } else {
            // With one step or none, the editor closes right away.
            dialogShowing = false;

            finishEditor();
        }
    }

    public void finishEditor() {
        try {
            // Memory is released first, and every exception is printed rather than thrown.
            releaseMemory();
            if (null != activity) {
                boolean fromDeeplinkNoti = activity.getIntent().getBooleanExtra("from_deeplink_noti", false);
                boolean fromDeeplink = activity.getIntent().getBooleanExtra("from_deeplink", false);
                // When launched from a deeplink or its notification, MainActivity is started in a
                // new, cleared task so the app does not simply close.
                if (fromDeeplinkNoti || fromDeeplink) {
                    Intent intent = new Intent(MainApplication.getInstance(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainApplication.getInstance().startActivity(intent);
                }

            }

            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存结束
    public void setResultAndFinish(Uri imageUri) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The uri is decoded before it goes into the ReturnUrl extra.
            bundle.putString("ReturnUrl", Uri.decode(imageUri.toString()));
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so memory is released even when setting the result fails.
        releaseMemory();
    }

    private void bindBottomButtons() {

        // Each call sets new listener objects, replacing the old ones. The view in cancelButton
        // gets the ok handler, and the view in okButton gets the cancel handler.
        cancelButton.setOnClickListener(new OkClickListener());

        okButton.setOnClickListener(new CancelClickListener());
    }

    public View getOverlayView() {
        return overlayView;
    }

    // Change this view to the home config.
    private void resetToHome() {

        // Hides the effect bar and shows the home bar with fresh undo and redo states, then shows
        // the tab bar.
        if (topMenuBar != null) {
            topMenuBar.setVisibility(View.INVISIBLE);
        }
        if (topBarLayout != null) {
            setUndoRedoButtons(editHistory.canUndo(), editHistory.canRedo());
            topBarLayout.setVisibility(View.VISIBLE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        if (null != actionLayout) {
            // Empties the action panel. Tools opened through applyIconConfig (sectionPending true)
            // get the default section menu back.
            actionLayout.removeAllViews();

            if (sectionPending) {
                ItemMenuLayout section = new ItemMenuLayout(activity, null);
                section.setSection(ItemMenuLayout.DEFAULT_SECTION);
                addMenuView(section);
            }
        }
        // Assumes the host is an ImageAdapterActivity and clears its effect class marker.
        if (((ImageAdapterActivity) activity).effectClassName != 0) {
            ((ImageAdapterActivity) activity).effectClassName = 0;
        }
        // Clearing the effect makes later ok taps no-ops until a new tool is chosen.
        currentEffect = null;
    }

    public ViewGroup getActionLayout() {
        return actionLayout;
    }

    public void showProductType(ProductType type) {
        // Clear the UI.
        actionLayout.removeAllViews();

        // A null type returns to the home view.
        if (type == null) {
            // Return to the home view.
            resetToHome();
        } else {
            // Each type opens its panel and selects the matching tab. For example, REMOVER_PEN
            // opens decorations at item 1 and WATER_REFLEX at item 5, both on tab 1.
            if (type.equals(ProductType.STICKER)) {
                showStickerMenu();
                tabLayout.setSelectedItem(2);
            } else if (type.equals(ProductType.SCRAWL)) {
                showScrawlMenu();
                tabLayout.setSelectedItem(3);
            } else if (type.equals(ProductType.REMOVER_PEN)) {
                showDecorationMenu(1);
                tabLayout.setSelectedItem(1);
            } else if (type.equals(ProductType.WATER_REFLEX)) {
                showDecorationMenu(5);
                tabLayout.setSelectedItem(1);
            } else {
                // Any other type opens a new filter menu starting at position -1 and selects tab
                // 0.
                EffectMenuLayout filterMenu = new EffectMenuLayout(activity,
                        null, getEditorState(), type, -1);
                menuLayout = filterMenu;
                if (filterMenu.getParent() != null) {
                    removeMenuView(filterMenu);
                }
                filterMenu.recycleViews();

                if (addMenuView(filterMenu)) {
                    menuOpen = false;
                    mEditMode = true;
                    stickerMode = false;
                    menuLayout.setOnTouchListener(onTouchListener);
                    menuLayout.setFilterClickListener(this);
                }
                stateRecorder.setFilterMenuActive(true);
                tabLayout.setSelectedItem(0);
            }
        }
    }

    public boolean hasVisibleView() {
        // True when the home bar, the overlay view or the filter menu is visible; the mosaic bar
        // is not checked.
        if (topBarLayout != null
                && topBarLayout.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    private boolean addMenuView(View view) {
        // Menus are placed at the bottom centre of the action panel. It returns false without
        // adding when initView has not set the panel.
        if (actionLayout != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionLayout.addView(view, lp);
            return true;
        }
        return false;
    }

    public void removeMenuView(View view) {
        if (view == null) {
            return;
        }
        if (actionLayout != null) {
            // Removing a menu also drops the overlay view reference.
            actionLayout.removeView(view);
            clearOverlayView();
        }
    }

    public void setOverlayView(View view) {
        overlayView = view;
    }

    public void clearOverlayView() {
        overlayView = null;
    }

    public TopBarLayout getTopBarLayout() {
        // Looks the home bar up lazily when it is still unset and the root view exists.
        if (topBarLayout == null && rootView != null) {
            topBarLayout = rootView.findViewById(R.id.topbar_layout);
        }
        return topBarLayout;
    }

    public void initView(Activity activity) {
        // The activity, density, root view, panel, tab bar and bars are all set here, and every
        // other method depends on them.
        this.activity = activity;
        density = activity.getResources().getDisplayMetrics().density;
        Context mContext = activity;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_edit_main, null);
        activity.setContentView(rootView);
        actionLayout = rootView.findViewById(R.id.actionLayout);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        adBannerLayout = rootView.findViewById(R.id.ad_banner);
        vipPreviewView = null;
        // The banner starts hidden and is shown only when a preview view is present.
        adBannerLayout.setVisibility(View.GONE);
        if (vipPreviewView != null) {
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(vipPreviewView);
            adBannerLayout.setVisibility(View.VISIBLE);
            reportAdBanner();
        }
        tabLayout.setOnItemClickListener(tabClickListener);
        FrameLayout iapStickersLayout = rootView.findViewById(R.id.iap_stickers_container);
        // The swipe handler on the filter menu returns true on ACTION_DOWN so the rest of the
        // gesture is delivered. On ACTION_UP it compares the horizontal travel with the threshold.
        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        moveX = event.getX();
                        int delta = (int) (moveX - downX);
                        // The threshold is 60 dp in pixels. At density 2.0 it is 120 px, so a 150
                        // px swipe right selects the previous filter, and a swipe left of more
                        // than 120 px selects the next one.
                        if (Math.abs(delta) > 60 * density) {
                            ThrottleGate.acquire();
                            Logger.debug("LayoutController", "----  delta = " + delta);
                            if (delta > 0) {
                                menuLayout.previousFilter();
                            } else if (delta < 0) {
                                menuLayout.nextFilter();
                            }
                        }

                        break;
                    default:
                        break;
                }
                // Events after ACTION_DOWN are not consumed, so the menu's own touch handling
                // still sees them.
                return false;
            }
        };
        // The home bar and undo and redo buttons are set up before the effect bar and its ok and
        // cancel views.
        initUndoRedoButtons(inflater);
        initTopBarButtons(inflater);
        rootView.invalidate();
        vipPreview = rootView.findViewById(R.id.edit_vip_preview);
    }

    public void reportAdBanner() {
        // Reports the banner only when a preview view exists and the banner is visible.
        if (vipPreviewView != null && adBannerLayout != null && adBannerLayout.getVisibility() == View.VISIBLE) {
            try {
                JSONObject object = new JSONObject();
                object.put("hb_rec_show", "ImageAdapterActivity");
                object.put("hb_rec_show_from", "form_photo_editor");
                Analytics2.init(MainApplication.getInstance());
                Analytics2.logJson("hb_rec_k_pw", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public int currentTab() {
        return currentTab;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is never consumed here; back handling goes through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void logEditorEvent(String event) {
        // Joins the type names of all recorded steps with commas; steps A, B and C give "A,B,C",
        // and an empty history gives an empty string.
        StringBuilder arg = new StringBuilder();
        if (editHistory != null && editHistory.steps != null && editHistory.steps.size() > 0) {
            for (int i = 0; i < editHistory.steps.size(); i++) {
                arg.append(editHistory.steps.get(i).getTypeName());
                if (i < editHistory.steps.size() - 1) {
                    arg.append(",");
                }
            }
        }
        JSONObject extra = new JSONObject();

        try {
            // The step list is stored under the event name and under edtr_opts, and islck tells
            // whether the VIP preview is on screen.
            extra.put(event, arg);
            extra.put("edtr_act", event);
            extra.put("edtr_opts", arg);
            extra.put("islck", vipPreview != null && vipPreview.isShown());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Analytics2.init(MainApplication.getInstance());
        Analytics2.logJson(KEY_EDITOR, extra);
    }
}
