/*
 * Static hub that the workflow screens call into. init stores the application context, config,
 * dialog presenter and three navigators in static fields, and the open, share and go-home methods
 * forward to those navigators, so init must run before any of them or they throw
 * NullPointerException. Loading and reporting are registered separately: showLoading and
 * hideLoading do nothing without a handler, and getTracker is null until setReporter is given a
 * reporter. showEditor keeps its callback in a static field, from which getEditorCallback returns
 * it.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;

import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.zalratec.funbody.reshape.ui.FBEditActivity;
import com.zalratec.funface.SeEditorPhotoActivity;
import com.zalratec.funface.SeTakePhotoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hub of the fun-face workflows: holds what FeatureRegistrar registers at start (config, dialog
 * presenter, navigators, reporter, loading handler) and runs the screens' requests through it.
 */
public final class DialogFactory {
    /**
     * The only instance; getInstance and get return the same object. Its state lives in static
     * fields, so there is one set of registrations per process.
     */
    private static final DialogFactory instance = new DialogFactory();

    private static Context context;
    private static WorkflowConfig config;
    private static DialogPresenter presenter;
    private static CameraNavigator cameraNavigator;
    private static EmotionNavigator emotionNavigator;
    private static ComicsNavigator comicsNavigator;
    private static LoadingHandler loadingHandler;
    private static EventReporter reporter;
    private static EventTracker tracker;
    /**
     * Set by showEditor and returned by getEditorCallback; each call replaces the previous
     * callback.
     */
    private static EditorCallback editorCallback;

    /** Ad slots of the workflows; no ad network is joined, so no slot is enabled or loaded. */
    public static final AdSlots featureFlags = new AdSlots();
    /**
     * The same object under a second name, so both names read the same sets.
     */
    public static final AdSlots ads = featureFlags;

    public static final class AdSlots {
        private final Set<String> enabled = new HashSet<>();
        private final Set<String> loaded = new HashSet<>();

        public boolean isEnabled(String slot) {
            return enabled.contains(slot);
        }

        public boolean isReady(String slot) {
            return loaded.contains(slot);
        }

        /**
         * Unlocked means the same as loaded here, because it delegates to isReady.
         */
        public boolean isUnlocked(String slot) {
            return isReady(slot);
        }
    }

    private DialogFactory() {
    }

    public static void init(Context appContext, WorkflowConfig workflowConfig, DialogPresenter dialogPresenter,
                            CameraNavigator camera, EmotionNavigator emotion, ComicsNavigator comics) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold an Activity beyond its life.
        context = appContext.getApplicationContext();
        config = workflowConfig;
        presenter = dialogPresenter;
        cameraNavigator = camera;
        emotionNavigator = emotion;
        comicsNavigator = comics;
    }

    public static DialogFactory getInstance() {
        return instance;
    }

    public static DialogFactory get() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static void setLoadingHandler(LoadingHandler handler) {
        loadingHandler = handler;
    }

    /**
     * Wraps the reporter in an EventTracker adapter; passing null clears both the reporter and the
     * tracker.
     */
    public static void setReporter(final EventReporter eventReporter) {
        reporter = eventReporter;
        tracker = eventReporter == null ? null : new EventTracker() {
            @Override
            public void reportEvent(String eventName, Map<String, String> params, int flag) {
                eventReporter.reportEvent(eventName, params, flag);
            }

            @Override
            public void sendJsonEvent(String eventName, JSONObject data) {
                eventReporter.reportJson(eventName, data);
            }

            @Override
            public void reportStat(String key, String value) {
                // Sends the stat as a JSON event named by key with the body {"value": value}; if
                // put fails, the event is still sent, with an empty object.
                JSONObject data = new JSONObject();
                try {
                    data.put("value", value);
                } catch (JSONException e) {
                }
                eventReporter.reportJson(key, data);
            }
        };
    }

    public static EventTracker getTracker() {
        return tracker;
    }

    public Dialog createLoadingDialog(Activity activity) {
        // presenter is null until init has run.
        return presenter.createProgressDialog(activity);
    }

    public Dialog create(Context ctx) {
        // ctx must be an Activity; any other Context throws ClassCastException.
        return createLoadingDialog((Activity) ctx);
    }

    public static boolean isWatermarkNeeded() {
        // False until init has stored a config.
        return config != null && config.isAddWatermark();
    }

    /**
     * Opens the photo editor on uri; the editor reports back through the callback
     * (getEditorCallback). The margins name the face tool to open (home's from_t and from_p);
     * from_t 2, home's body tiles, opens the body reshape screen on the photo instead.
     */
    public static void showEditor(Activity activity, Uri uri, boolean flag, int marginTop, int marginLeft,
                                  EditorCallback callback) {
        // Stored before either branch, so the callback is replaced even when the body screen
        // opens.
        editorCallback = callback;
        // For marginTop 2, only the uri reaches FBEditActivity, as intent data; marginLeft is not
        // read on this path.
        if (marginTop == 2) {
            activity.startActivity(new Intent(activity, FBEditActivity.class).setData(uri));
            return;
        }
        // Any other marginTop opens ImageAdapterActivity with the tool settings that
        // GlobalEffectAdapter.confArray builds from both margins.
        ImageAdapterActivity.start(activity, uri, false, GlobalEffectAdapter.confArray(activity, marginTop, marginLeft), "from_main");
    }

    public static void openEditor(Activity activity, Uri uri, boolean flag, int marginTop, int marginLeft,
                                  EditorCallback callback) {
        showEditor(activity, uri, flag, marginTop, marginLeft, callback);
    }

    public static EditorCallback getEditorCallback() {
        return editorCallback;
    }

    /**
     * Same name as the editor entry above but a different route: it goes through the emotion
     * navigator with a target type.
     */
    public static void openEditor(Activity activity, Uri uri, int targetType) {
        emotionNavigator.openTarget(activity, uri, targetType);
    }

    public static void openSticker(Activity activity, Bundle extras) {
        SeTakePhotoActivity.launchForResult(activity, "frm_emtn_mkr", extras);
    }

    /**
     * The two launchers differ only in the tag string they pass to SeTakePhotoActivity.
     */
    public static void openAging(Activity activity, Bundle extras) {
        SeTakePhotoActivity.launchForResult(activity, "frm_chng_old", extras);
    }

    public static void openEmotionPicker(Activity activity) {
        // Passes the editor screen's class name to the navigator; openPhotoPicker does the same
        // through the camera navigator.
        emotionNavigator.openCamera(activity, SeEditorPhotoActivity.class.getName());
    }

    public static void openComicsPicker(Activity activity) {
        comicsNavigator.openCamera(activity);
    }

    public static void openPhotoPicker(Activity activity) {
        cameraNavigator.openCamera(activity, SeEditorPhotoActivity.class.getName());
    }

    public static void goHome(Activity activity) {
        cameraNavigator.backToHome(activity);
    }

    public static void shareImage(Uri uri, Activity activity) {
        emotionNavigator.invite(uri, activity);
    }

    public static void share(Activity activity, Uri uri) {
        cameraNavigator.share(activity, uri);
    }

    public static void showLoading(Activity activity) {
        // Without a handler from setLoadingHandler, nothing happens.
        if (loadingHandler != null) {
            loadingHandler.showLoading(activity);
        }
    }

    public static void hideLoading(Activity activity) {
        if (loadingHandler != null) {
            loadingHandler.hideLoading(activity);
        }
    }

    public static void prepareAd(Activity activity) {
    }

    public static void prepare(Activity activity) {
        prepareAd(activity);
    }

    public static void showAd(Activity activity) {
    }

    public static void onReady(Activity activity) {
        showAd(activity);
    }

    public static void releaseAd() {
    }
}
