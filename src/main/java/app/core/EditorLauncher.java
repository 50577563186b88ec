/*
 * Opens an image editor through DialogFactory.showEditor and supplies a callback that handles exit
 * confirmation, camera requests, the banner layout and the edit result. A successful result opens
 * SingleCardResultActivity with the output URI. On exit the callback shows an abandon dialog. Keep
 * only dismisses it; Discard runs the static pendingLaunch once, clears it and finishes the
 * activity. Every analytics helper calls Analytics2.init right before Analytics2.logEvent, so the
 * helpers can be called in any order.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.gpucamera.ActivityGPUCamera;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorLauncher {

    /**
     * Shared by every abandon dialog in the process. A Discard click launches it and then sets it
     * back to null; while it is null, Discard only dismisses, logs and finishes.
     */
    public static PendingLaunch pendingLaunch;

    public static Dialog newAbandonDialog(Activity activity) {
        return buildAbandonDialog(activity);
    }

    public static void logExitShown(){
        sendShowEvent();
    }

    public static void logKeepClicked(){
        sendKeepEvent();
    }

    public static void logDiscardClicked(){
        sendDiscardEvent();
    }

    /**
     * The dialog can be closed with Back but not by touching outside it. Neither button checks
     * whether the other was already pressed; dismiss() comes first in both, so the dialog is gone
     * before any launch or finish happens.
     */
    public static Dialog buildAbandonDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_loading_noDim);
        final View layout = View.inflate(activity, R.layout.collage_sticker_abandon_dialog, null);

        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView keepButton = layout.findViewById(R.id.dialog_title_keep);
        keepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                logKeepClicked();
            }
        });

        TextView discardButton = layout.findViewById(R.id.dialog_title_discard);
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The pending intent is started first and then cleared, so a second Discard, from
                // this dialog or another, does not start the same activity again.
                if (pendingLaunch != null) {
                    pendingLaunch.launch();
                    pendingLaunch = null;
                }
                logDiscardClicked();
                // The activity is finished after the launch. PendingLaunch starts its intent from
                // the application context, so the new screen does not depend on this activity
                // staying alive.
                activity.finish();
            }
        });

        return dialog;
    }

    /**
     * Logs event "hb_rec_k_pepw" with two fixed string parameters. A JSONException only prints a
     * stack trace, and nothing is logged.
     */
    public static void logRecommendShow() {
        Context context = MainApplication.getInstance();
        try {
            JSONObject params = new JSONObject();
            params.put("hb_rec_show", "PEPhotoWonder");
            params.put("hb_rec_show_from", "from_photo_makeup");

            Analytics2.init(context);
            Analytics2.logEvent("hb_rec_k_pepw", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three exit-dialog events share the event name "make_up_exit_dialog" and differ only in
     * which key is set to 1. A JSONException is swallowed silently, so that event is simply not
     * sent.
     */
    public static void sendDiscardEvent(){
        Context context = MainApplication.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("make_up_exit_dialog_discard_click", 1);

            Analytics2.init(context);
            Analytics2.logEvent("make_up_exit_dialog", jsonObject);
        } catch (JSONException e) {

        }
    }

    public static void sendKeepEvent(){
        Context context = MainApplication.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("make_up_exit_dialog_keep_click", 1);

            Analytics2.init(context);
            Analytics2.logEvent("make_up_exit_dialog", jsonObject);
        } catch (JSONException e) {

        }
    }


    public static void sendShowEvent(){
        Context context = MainApplication.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("make_up_exit_dialog_show", 1);

            Analytics2.init(context);
            Analytics2.logEvent("make_up_exit_dialog", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * This must be called before the user presses Discard, or that click will have nothing to
     * launch.
     */
    public static void setPendingLaunch(PendingLaunch pendingLaunch) {
        EditorLauncher.pendingLaunch = pendingLaunch;
    }

    /**
     * Wraps one intent for a deferred start. launch() does nothing when the intent is null.
     * Because startActivity runs on the application context rather than an activity, Android
     * requires the intent to carry FLAG_ACTIVITY_NEW_TASK.
     */
    public static class PendingLaunch {
        public Intent intent;

        public PendingLaunch(Intent intent) {

            this.intent = intent;
        }

        public void launch() {
            if (intent != null) {
                MainApplication.getInstance().startActivity(intent);
            }
        }
    }

    /**
     * Same as openEditorWithMargins with marginTop and marginLeft both 0.
     */
    public static void openEditor(Activity activity, Uri uri, int marginBottom, int entrance){
        openEditorWithMargins(activity, uri, marginBottom, entrance, 0, 0);
    }

    /**
     * marginBottom is accepted but never passed on; only marginTop and marginLeft reach
     * showEditor.
     */
    public static void openEditorWithMargins(Activity activity, Uri uri, int marginBottom, int entrance, int marginTop, int marginLeft){
        // A null URI returns silently: no editor opens and no callback runs.
        if (uri == null) {
            return;
        }

        DialogFactory.showEditor(activity, uri, true,
                marginTop, marginLeft, new EditorCallback() {
                    // Per-editor state: abandonDialog holds the most recently created exit dialog,
                    // and bannerLayout is whatever the editor handed to onBannerLayout.
                    private Dialog abandonDialog;
                    private RelativeLayout bannerLayout;

                    @Override
                    public boolean onExitRequested(Activity activity) {
                        // A fresh dialog is built on every exit request and replaces the stored
                        // one. A new dialog is not yet showing, so in practice it is shown and
                        // logged on each request.
                        abandonDialog = newAbandonDialog(activity);
                        if (abandonDialog != null ) {
                            try {
                                if(!abandonDialog.isShowing()){
                                    abandonDialog.show();
                                    logExitShown();
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Returns true whether or not the dialog could be shown.
                        return true;
                    }

                    @Override
                    public void onBannerRefresh() {
                        try {
                            // Each banner refresh logs the show event again while the exit dialog
                            // is up, so one visible dialog can produce several show events.
                            if (abandonDialog != null && abandonDialog.isShowing()) {
                                logExitShown();
                            }

                            if(bannerLayout!=null){
                                bannerLayout.setVisibility(View.GONE);
                            }

                            if(bannerLayout!=null && bannerLayout.getVisibility() == View.VISIBLE){
                                EditorLauncher.logRecommendShow();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onCameraRequested() {
                        // Built on the application context, which is why FLAG_ACTIVITY_NEW_TASK
                        // must be added before starting it.
                        Intent intent = new Intent(MainApplication.getInstance(), ActivityGPUCamera.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("extra_from", 5);
                        MainApplication.getInstance().startActivity(intent);
                    }

                    @Override
                    public void onBannerLayout(RelativeLayout layout) {
                        bannerLayout = layout;
                        // The banner is hidden as soon as the editor provides it.
                        bannerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean canContinue(boolean isLoading, boolean isSaving) {
                        // Always lets the editor continue, whatever its loading or saving state.
                        return true;
                    }

                    @Override
                    public void onResult(Activity context, int errorCode, Uri u) {
                        // The result screen opens only when the URI is non-null, its path is
                        // non-empty and errorCode is 0; in every other case the result is dropped
                        // with no feedback.
                        if (u == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(u.getPath())) {
                            if (errorCode == 0) {
                                Intent intent = new Intent(context, SingleCardResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("share_uri", u.toString());

                                // entrance 1 sets "activity_enter" to 4, and any other value sets
                                // 3. For example, entrance 2 gives 3.
                                if (entrance == 1) {
                                    bundle.putInt("activity_enter", 4);
                                } else {
                                    bundle.putInt("activity_enter", 3);
                                }

                                intent.putExtras(bundle);
                                context.startActivity(intent);

                                // The labeled event is logged only after the result activity has
                                // been started.
                                Analytics2.logLabeledEvent("makeup", "from_main");
                            }
                        }

                    }
                });
    }

    // pathType 1: picPath is a URI string; pathType 2: picPath is a file path
    public static void openEditorFromPath(Activity activity, String picPath, int pathType, final int entrance, int marginTop, int marginLeft){

        // A null or empty path returns before any file check.
        if(TextUtils.isEmpty(picPath)){
            return;
        }

        File sourceFile = null;
        if(pathType == 1){
            try {
                sourceFile = new File(new URI(picPath));
            } catch (URISyntaxException e) {
            } catch (IllegalArgumentException e) {
            }
        } else if(pathType == 2){
            sourceFile = new File(picPath);
        }

        // Returns without opening the editor when pathType is neither 1 nor 2, when parsing
        // failed, or when the file does not exist.
        if(sourceFile == null || !sourceFile.exists()){
            return;
        }

        Uri uri = Uri.fromFile(sourceFile);

        DialogFactory.showEditor(activity, uri, true,
                marginTop, marginLeft, new EditorCallback() {
                    // This callback behaves the same as the one in openEditorWithMargins, except
                    // that entrance comes from this method's final parameter.
                    private Dialog abandonDialog;
                    private RelativeLayout bannerLayout;

                    @Override
                    public boolean onExitRequested(Activity activity) {
                        abandonDialog = newAbandonDialog(activity);
                        if (abandonDialog != null) {
                            try {
                                if(!abandonDialog.isShowing()){
                                    abandonDialog.show();
                                    logExitShown();
                                }
                            } catch (Exception e) {
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onBannerRefresh() {
                        try {
                            if (abandonDialog != null && abandonDialog.isShowing()) {
                                logExitShown();
                            }

                            if(bannerLayout!=null){
                                bannerLayout.setVisibility(View.GONE);
                            }

                            if(bannerLayout!=null && bannerLayout.getVisibility() == View.VISIBLE){
                                EditorLauncher.logRecommendShow();
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onCameraRequested() {
                        Intent intent = new Intent(MainApplication.getInstance(), ActivityGPUCamera.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("extra_from", 5);
                        MainApplication.getInstance().startActivity(intent);
                    }

                    @Override
                    public void onBannerLayout(RelativeLayout layout) {
                        bannerLayout = layout;
                        bannerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean canContinue(boolean isLoading, boolean isSaving) {
                        return true;
                    }

                    @Override
                    public void onResult(Activity context, int errorCode, Uri uri) {
                        if (uri == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(uri.getPath())) {
                            if (errorCode == 0) {
                                Intent intent = new Intent(context, SingleCardResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("share_uri", uri.toString());

                                if (entrance == 1) {
                                    bundle.putInt("activity_enter", 4);
                                } else {
                                    bundle.putInt("activity_enter", 3);
                                }

                                intent.putExtras(bundle);
                                context.startActivity(intent);

                                Analytics2.logLabeledEvent("makeup", "from_main");
                            }
                        }

                    }
                });
    }
}
