/*
 * Hosts the image editor. It takes an image URI from the launching intent and decodes it in the
 * background through an ImageSaveController. When the bitmap arrives, it hands it to a
 * LayoutController, which builds the editor and opens the tool selected by result_from, function
 * or EFFECT_CLASS_NAME. Static launch helpers fill those extras and copy the caller's
 * activity_enter value. A local exit broadcast, sent only while an instance is in the foreground,
 * makes the editor run its back handling and then start the stored PendingLaunch once it exits.
 * openResult forwards the finished image to SingleCardResultActivity.
 */
package com.torvavel.photoart.comics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.util.StorageUtils;
import app.util.SettingsStore;
import app.util.ToastUtils;

import com.torvavel.photoart.effectlib.ScrawDrawEffect;
import com.torvavel.photoart.material.utils.ProductType;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.torvavel.photoart.view.TopBarLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.lang.reflect.Field;

import app.core.Analytics2;
import app.core.BitmapRecycler;
import app.core.DeviceUtils;
import app.core.EffectItem;
import app.core.EffectManager;
import app.core.ErrorReporter;
import app.core.ImageEditorController;
import app.core.ImageSaveController;
import app.core.LayoutController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;
import app.core.ModuleRouter;
import app.core.ResStoreManager;
import app.core.VideoCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdapterActivity extends BaseActivity implements ImageSaveController.BitmapListener {
    public static int REQ_WIDTH_A = 108;
    public static int REQ_WIDTH_B = 315;
    public static int REQ_HEIGHT_A = 227;
    public static int REQ_HEIGHT_B = 414;
    public static String TAB_ID_KEY = "tab_id";

    /**
     * Created in onCreate with size limits chosen from the CRASH setting; this activity is its
     * listener, so decode results arrive in onBitmapReady.
     */
    public ImageSaveController imageDecoder;
    public static boolean isFromGallery;
    public static boolean isPwCamera;
    /**
     * These four flags are static and so shared by every instance. onCreate clears them, and
     * onResume asks the editor to restore its menu when any of them is true.
     */
    public static boolean isFirstLoad;
    public static boolean isEffectPending;
    public static boolean isResultPending;
    public static boolean isDialogShown;
    public static int firstLoadFilterId = -1;
    public static int effectPendingFilterId = -1;
    public static int resultPendingFilterId = -1;
    public static int dialogShownFilterId = -1;
    public static boolean isEditPending;
    public static final String EXTRA_RESOURCE_FLAG = "resource_flag";
    /**
     * Holds the typed-array resource id read from EFFECT_CLASS_NAME. 0 means none; otherwise
     * onBitmapReady builds an EffectItem from that array.
     */
    public int effectClassName = 0;
    /**
     * onCreate overwrites this with the result_from extra, which may be null, so onBitmapReady
     * checks for null before comparing it.
     */
    public String resultFrom = "default";
    /**
     * Set by onNewIntent, which has already notified the editor with the new resource id, so the
     * next onResume skips its own refresh. onCreate resets it.
     */
    public boolean isNewIntent = false;
    public boolean fromDeeplinkNoti;
    public boolean fromDeeplink;
    /**
     * Registered in onStart and unregistered in onStop.
     */
    public ExitReceiver exitReceiver = new ExitReceiver();
    public String functionName;
    /**
     * Used by request codes 6 and 11 to reapply or update a product; when it is null, both are
     * skipped.
     */
    public String pendingUri;
    public int pendingIndex;

    public class ExitReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the editor's back handling first, then installs an exit listener that starts
            // exitCallback when the editor actually exits. An ActivityNotFoundException from that
            // start is ignored.
            LayoutController p = editorPresenter;
            if(p != null){
                p.onBackPressed();
                p.setExitListener(new LayoutController.ExitListener() {
                    @Override
                    public void onExit() {
                        try {
                            if(exitCallback != null) {
                                exitCallback.launch();
                            }
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                });
            }
        }
    }

    /**
     * True from onResume until onStop.
     */
    public static boolean isForeground;

    /**
     * Only broadcasts while an instance is in the foreground; a stopped editor has already
     * unregistered its receiver in onStop.
     */
    public static void sendExitBroadcast(){
        if(isForeground) {
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent("BROADCAST_PHOTO_WONDER_EXIT_ACTION"));
        }
    }

    public static PendingLaunch exitCallback;

    /**
     * Copies the caller's activity_enter extra into the new intent. It becomes 0 when the caller's
     * intent lacks the extra, and 2 only when the caller has no intent at all. A null on either
     * side makes the call a no-op.
     */
    public static void putEnterExtra(Activity fromActivity, Intent toIntent){
        if(fromActivity == null || toIntent == null) return;
        Intent fromIntent = fromActivity.getIntent();
        int enterFrom = 2;
        if(fromIntent != null){
            enterFrom = fromIntent.getIntExtra("activity_enter", 0);
        }
        toIntent.putExtra("activity_enter", enterFrom);
    }

    public static void setExitCallback(PendingLaunch callback){
        exitCallback = callback;
    }

    public static class PendingLaunch{
        public Intent Intent;
        public PendingLaunch(Intent intent) {
            Intent = intent;
        }

        /**
         * A null intent does nothing; otherwise it is started from the MainApplication instance
         * rather than from an activity.
         */
        public void launch() {
            if(Intent != null){
                MainApplication.getInstance().startActivity(Intent);
            }
        }
    }

    /**
     * Same as startWithEffect with an empty function name.
     */
    public static void start(Activity activity, Uri uri, boolean comesfromCamera, int effectClassName, String resultFrom) {
        startWithEffect(activity, uri, comesfromCamera, effectClassName, resultFrom, "");
    }

    /**
     * Checks three places in order: EXTRA_STREAM, then the ImageUri extra, then the intent data.
     * The first non-null value wins; an exception is printed and null is returned.
     */
    public static Uri getImageUri(Intent intent) {
        Uri uri = null;
        try {
            uri = intent.getParcelableExtra(
                    Intent.EXTRA_STREAM);

            if (uri == null) {
                uri = intent.getParcelableExtra("ImageUri");
            }

            if (uri == null) {
                uri = intent.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * onCreate reads back fromcamera, function, result_from and, only when non-zero,
     * EFFECT_CLASS_NAME. The URI goes into the intent data, the last place getImageUri looks. The
     * editor is started for a result with request code 0.
     */
    public static void startWithEffect(Activity activity, Uri uri, boolean comesfromCamera, int effectClassName, String resultFrom, String functionName) {
        Intent intent = new Intent(activity, ImageAdapterActivity.class);
        intent.putExtra("fromcamera", comesfromCamera);
        intent.putExtra("function", functionName);
        intent.putExtra("result_from", resultFrom);
        if (effectClassName != 0) {
            intent.putExtra("EFFECT_CLASS_NAME", effectClassName);
        }
        intent.setData(uri);

        // 从哪个activity过来 .....
        putEnterExtra(activity, intent);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Like startWithEffect without a function or effect; it adds the sticker id and index as
     * extra_st_id and extra_st_ind.
     */
    public static void startWithSticker(Activity activity, Uri uri, String resultFrom, String stId, int stInd) {
        Intent intent = new Intent(activity, ImageAdapterActivity.class);
        intent.putExtra("fromcamera", false);
        intent.putExtra("result_from", resultFrom);
        intent.putExtra("extra_st_id", stId);
        intent.putExtra("extra_st_ind", stInd);
        intent.setData(uri);

        // 从哪个activity过来 .....
        putEnterExtra(activity, intent);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Created in onCreate and set to null in onDestroy; most methods check it for null because
     * callbacks can arrive outside that span.
     */
    public LayoutController editorPresenter;

    @Override
    public void onBitmapReady(int msgStatus, Bitmap bitmap) {
        if (msgStatus < 0 || bitmap == null) {
            try {
                // -5: decoding ran out of memory
                if (msgStatus == -5) {
                    BitmapRecycler.release(editorPresenter.getEditorState());
                    System.gc();
                    ToastUtils.showLongResource(R.string.oom);
                } else {
                    Logger.debug("ImageAdapterActivity", "open error!!!~~~ rst:" + msgStatus);
                    ToastUtils.showLongResource(R.string.open_error);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            finish();
        } else if (msgStatus == 0) {
            try {
                // Marks decoding complete, so later onResume calls refresh effects. Portrait
                // orientation is locked from here on, replacing the orientation set in onCreate.
                isDecodeDone = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                editorPresenter.getEditHistory().setImage(bitmap, 0);

                // The decoded image starts out saved with no URI; the ActivityGPUCamera branch
                // below replaces this with the intent's data URI.
                editorPresenter.getEditHistory().setSaved(true, null);

                editorPresenter.initView(this);

                float mainbottom = getResources().getDimension(
                        R.dimen.effect_imv_marginbottom);
                // Vertical room for the image is the screen height minus the bottom margin
                // dimension minus the status bar, e.g. 1920 - 300 - 72 = 1548 pixels.
                int maxOffsetY = (int) (DeviceUtils.getScreenHeight() - mainbottom - getStatusBarHeight(this));

                int resId = getIntent().getIntExtra("resource_id", 0);
                editorPresenter.getEditorState().initialize(editorPresenter, bitmap, maxOffsetY, resId);

                // Precedence is: result_from from_rs_st or ActivityGPUCamera; then function
                // graffiti, remover or water; then a non-zero effectClassName; otherwise the
                // portrait effect. The function checks sit inside the result_from null check, so a
                // null result_from skips them.
                if (resultFrom != null) {
                    if (resultFrom.equals("from_rs_st")) {
                        editorPresenter.showProductType(ProductType.STICKER);
                        return;
                    } else if (resultFrom.equals("ActivityGPUCamera")) {
                        editorPresenter.showProductType(null);
                        editorPresenter.getEditHistory().setSaved(true, getIntent().getData());
                        return;
                    } else if ("graffiti".equals(functionName)) {
                        editorPresenter.showProductType(ProductType.SCRAWL);
                        return;
                    } else if ("remover".equals(functionName)) {
                        editorPresenter.showProductType(ProductType.REMOVER_PEN);
                        return;
                    } else if ("water".equals(functionName)) {
                        editorPresenter.showProductType(ProductType.WATER_REFLEX);
                        return;
                    }
                }
                if (effectClassName != 0) {
                    editorPresenter.applyIconConfig(new EffectItem(getResources().obtainTypedArray(effectClassName)));
                    return;
                }
                // default
                editorPresenter.showProductType(ProductType.EFFECT_PORTRAIT);
            } catch (OutOfMemoryError e) {
                ErrorReporter.report(e);
                if (editorPresenter != null) {
                    BitmapRecycler.release(editorPresenter.getEditorState());
                }
            } catch (Exception e) {
                ErrorReporter.report(e);

                finish();
            }
        }
    }


    /**
     * Does nothing when there is no editor.
     */
    public void setEffectItem(EffectItem item) {
        if (editorPresenter != null) {
            editorPresenter.applyIconConfig(item);
        }
    }

    /**
     * Returns null once onDestroy has cleared the editor.
     */
    public ImageEditorController getEditorEngine() {
        if (editorPresenter != null) {
            return editorPresenter.getEditorState();
        } else {
            return null;
        }
    }

    @SuppressWarnings("rawtypes")
	public int getStatusBarHeight(Context context) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            try {
                Class c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;

    }

    /**
     * Raises a window brightness between 0 and 0.8 to 0.8, so 0.5 becomes 0.8. Values of 0 or
     * below, including the -1 system default, and values of 0.8 or more are left unchanged.
     */
    public final void ensureBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float brightness = params.screenBrightness;
        if (brightness < 0.8f && brightness > 0.0f) {
            params.screenBrightness = 0.8f;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flags outlive earlier instances, so each new editor clears them before use.
        isFirstLoad = false;
        isEffectPending = false;
        isResultPending = false;
        isDialogShown = false;

        JSONObject jo = new JSONObject();
		try {
			jo.put("page", "page_photowonder");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Intent srcIntent = getIntent();
		functionName = srcIntent.getStringExtra("function");
		resultFrom = srcIntent.getStringExtra("result_from");

        Analytics2.init(this);
        Analytics2.logEvent("show", jo);

        try{
            SharedPreferences sp = getSharedPreferences("SETTING", Context.MODE_PRIVATE);

            SettingsStore.setMotuPick(false);

            editorPresenter = new LayoutController(this);

            getWindow().setFormat(PixelFormat.RGBA_8888);

            isFromGallery = getIntent().getBooleanExtra("IsFromGallery", false);

            boolean fromCamera = getIntent().getBooleanExtra("fromcamera", false);
            isPwCamera = getIntent().getBooleanExtra("pwcamera", false);

            effectClassName = srcIntent.getIntExtra("EFFECT_CLASS_NAME", 0);

            BitmapRecycler.init(this);

            // A CRASH value of 1 in the SETTING preferences is reset to 0 and makes the decoder
            // use fixed 1800 by 1800 limits without locking orientation. Otherwise the current
            // orientation is locked and the stored image size is used.
            if(sp.getInt("CRASH", 0) == 1){
                sp.edit().putInt("CRASH", 0).commit();
                imageDecoder = new ImageSaveController(1800, 1800);
            }else{
                int screenOrientation = getResources().getConfiguration().orientation;
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                int pz[] = SettingsStore.getImageSize();
                imageDecoder = new ImageSaveController(pz[0], pz[1]);
            }

            imageDecoder.setContext(this);
            imageDecoder.setBitmapListener(this);

            // The URI comes from getImageUri, so an EXTRA_STREAM or ImageUri extra wins over the
            // data set by the launch helpers.
            Uri uri = getImageUri(srcIntent);
            boolean isPwCamera = srcIntent.getBooleanExtra("pwcamera", false);
            imageDecoder.decodeInBackground(uri, isPwCamera);
        }catch(Exception e){
            ErrorReporter.report(e);
            // Any setup failure finishes the activity, but the deeplink reads and
            // ModuleRouter.start below still run.
            finish();
        }

        isNewIntent = false;

        fromDeeplinkNoti = srcIntent.getBooleanExtra("from_deeplink_noti", false);
        fromDeeplink = srcIntent.getBooleanExtra("from_deeplink", false);
        ModuleRouter.start();
    }

    @Override
    public void onDestroy() {
        // The decoder's context and listener are cleared after super.onDestroy, so a decode that
        // finishes later no longer calls back into this activity.
        TopBarLayout topBarLayout = editorPresenter.getTopBarLayout();
        if(topBarLayout != null){
            topBarLayout.release();
        }

        VideoCacheManager.release();

        ScrawDrawEffect.cachedBrushes = null;

        super.onDestroy();

        if (imageDecoder != null) {
            imageDecoder.setContext(null);
            imageDecoder.setBitmapListener(null);
        }

        isFromGallery = false;
        isPwCamera = false;
        if (editorPresenter != null) {
            editorPresenter.onDestroy();
        }
        editorPresenter.setExitListener(null);
        editorPresenter = null;
        ModuleRouter.stop();
        ResStoreManager.getInstance().clearCallbacks();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                if (editorPresenter != null) {
                    editorPresenter.swapVisibilities();
                    if (!editorPresenter.hasVisibleView()) {
                        ToastUtils.showShortResource(R.string.press_menu_key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (editorPresenter != null) {
                    editorPresenter.finishEditor();
                }
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        int resId = intent.getIntExtra("resource_id", 0);
        EffectManager.getInstance().setResourceFlag(resId, true);

        isNewIntent = true;
        if (editorPresenter != null) {
            if (editorPresenter.getEditorState() != null) {
                editorPresenter.getEditorState().notifyEffectUpdate(resId);
            }
        }
    }

    public boolean isDecodeDone;
    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // Finishes when the SD card is not mounted, but the rest of onResume still runs.
        if (!StorageUtils.isSdcardMounted(this)) {
            finish();
        }

        // Only after decoding, and not right after a new intent, the editor is refreshed with -1
        // instead of a specific resource id.
        if (isDecodeDone && !isNewIntent) {
            if (editorPresenter != null) {
                if (editorPresenter.getEditorState() != null) {
                    editorPresenter.getEditorState().notifyEffectUpdate(-1);
                }
            }
        }

        if(editorPresenter != null && editorPresenter.pendingReport){
            Analytics2.init(this);
            Analytics2.logAction("kss", "sgs");
        }

        if (editorPresenter != null && (isFirstLoad || isEffectPending || isResultPending || isDialogShown)) {
            editorPresenter.restoreMenu();
        }

        if (editorPresenter != null) {
            editorPresenter.reportAdBanner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ensureBrightness();
        // Using the local broadcast manager in onStart and onStop limits the exit broadcast to a
        // started editor.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter("BROADCAST_PHOTO_WONDER_EXIT_ACTION"));
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(exitReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK closes the editor. Code 2 with RESULT_OK opens a new
        // editor on the returned URI through the ImageUri extra. Code 6 either finishes, first
        // recording save_url when net_album_save_succeeded is set, or reapplies pendingUri at
        // pendingIndex. Code 11 with RESULT_OK and data updates that product.
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    Logger.info("ImageAdapterActivity", "back_dialog_result_ok");
                    finish();
                    return;
                }
                break;
            }
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    Intent intent = new Intent(this, ImageAdapterActivity.class);
                    Logger.debug("ImageAdapterActivity", uri.toString());
                    intent.putExtra("ImageUri", uri);

                    startActivity(intent);
                }

                return;
            }
            case 6: {
                if (data == null) {
                    return;
                }

                if (data.getBooleanExtra("exit", false)) {
                    if(data.getBooleanExtra("net_album_save_succeeded", false) && editorPresenter != null){
                        editorPresenter.getEditHistory().setSaved(true,
                                (Uri) data.getParcelableExtra("save_url"));
                    }

                    boolean next = data.getBooleanExtra("next",false);

                    finish();
                } else {
                    if (pendingUri != null && editorPresenter != null) {
                        editorPresenter.applyProduct(pendingUri, pendingIndex);
                    }
                }
                break;
            }
            case 11: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }

                    if (pendingUri != null && editorPresenter != null) {
                        editorPresenter.updateProduct(pendingUri, pendingIndex);
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the editor alone, which decides whether to leave; the default finish
        // is never called here.
        if (editorPresenter != null) {
            editorPresenter.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.debug("ImageAdapterActivity", "!!!!!!!!!!!!!!!ORIENTATION_LANDSCAPE!!!!!!!!!!!!!!!!!!!!");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.debug("ImageAdapterActivity", "!!!!!!!!!!!!!!!ORIENTATION_PORTRAIT!!!!!!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Builds the result screen's extras from the launching intent. share_uri prefers the given URI
     * and falls back to the input URI. frommoremotu is set only when activity_enter was 5, and the
     * result screen always gets activity_enter 1. Deeplink flags are passed on only when true. The
     * logged key is editor followed by the current tab.
     */
    public void openResult(Uri shareUri) {
        Bundle bundle = new Bundle();
        Intent srcIntent = getIntent();
        boolean comesfromCG = srcIntent.getBooleanExtra("fromCG", false);
        boolean comesfromCamera = srcIntent.getBooleanExtra("fromcamera", false);
        Uri inputUri = getImageUri(srcIntent);

        bundle.putBoolean("fromCG", comesfromCG);
        bundle.putBoolean("fromcamera", comesfromCamera);
        if(inputUri != null) {
            bundle.putString("mOriginalPath", inputUri.toString());
        }

        int enter_from = srcIntent.getIntExtra("activity_enter", -1);
        if(enter_from == 5) {
            bundle.putBoolean("frommoremotu", true);
        }

        if(shareUri != null){
            bundle.putString("share_uri", shareUri.toString());
        }else if(inputUri != null){
            bundle.putString("share_uri", inputUri.toString());
        }

        bundle.putInt("activity_enter", 1);

        Intent intent = new Intent(this, SingleCardResultActivity.class);
        intent.putExtras(bundle);
        if (fromDeeplinkNoti) {
            intent.putExtra("from_deeplink_noti", fromDeeplinkNoti);
        }
        if (fromDeeplink) {
            intent.putExtra("from_deeplink", fromDeeplink);
        }

        Analytics2.init(this);
        Analytics2.logKeyValue("editor"+editorPresenter.currentTab(), resultFrom);
        startActivity(intent);
        finish();
    }


    @Override
    public String getPageName() {
        return "page_photowonder";
    }
}
