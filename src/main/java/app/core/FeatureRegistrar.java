/*
 * Builds anonymous implementations of the callback interfaces a workflow layer needs and registers
 * them with DialogFactory. init is the entry point: it passes the application instance, the
 * config, the dialog presenter and the camera, emotion and comics navigators to
 * DialogFactory.init, then registers the event reporter and then the loading handler. Each create
 * method returns a new object on every call, so callers outside init get instances separate from
 * the registered ones. The navigators turn requests into Bundles sent through ModuleRouter.route,
 * or into direct activity launches.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.util.AppPaths;

import com.base.compact.report.NewReporterHelper;
import com.torvavel.photoart.comics.ComicsProcessActivity;
import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.comics.MotuProgressDialog;
import com.teldato.resstore.ui.dlg.LoadingDialog;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在应用启动时注册各工作流所需的回调实现
 */
public class FeatureRegistrar {

    public FeatureRegistrar(){
    }

    /**
     * @return 调用相机相关的一些功能
     */
    public final CameraNavigator createCameraNavigator() {
        return new CameraNavigator() {
            @Override
            public void openCamera(Activity from, String to) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ext_frm_cam", true);
                bundle.putString("extr_nx_act_cls_nm", to);

                bundle.putString("ext_tar_key", "from_page");
                bundle.putString("ext_tar_value", "frm_chng_old");

                ModuleRouter.route(from, "frm_of", bundle);
            }

            @Override
            public void share(Activity activity, Uri uri) {
                new MiniCardShareTarget()
                        .shareImage(activity, "", uri, null);
            }

            @Override
            public void backToHome(Activity activity) {
                MainActivity.launch(activity);
            }

        };
    }

    /**
     * @return 加载表情相关的功能
     */
    public final EmotionNavigator createEmotionNavigator() {
        return new EmotionNavigator() {

            /**
             * @param from 上下文环境
             * @param outerClsName 下一个Activity的类名
             */
            @Override
            public void openCamera(Activity from, String outerClsName) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ext_frm_cam", true);
                bundle.putString("extr_nx_act_cls_nm", outerClsName);

                bundle.putString("ext_tar_key", "from_page");
                bundle.putString("ext_tar_value", "frm_emtn_mkr");

                ModuleRouter.route(from, "frm_emotion", bundle);

            }

            @Override
            public void invite(Uri uri, Activity activity) {
                // Shares text only: the title and message come from string resources, and the
                // invite text is followed directly by ShareHelper.inviteLink.
                ShareHelper.shareText(activity, activity.getString(R.string.pe_em_result_invite_btn_text),
                        null,
                        activity.getString(R.string.pe_em_invite_text) + ShareHelper.inviteLink,
                        null);
            }

            @Override
            public void backToHome(Activity activity) {
                MainActivity.launch(activity);
            }

            @Override
            public void openTarget(Activity context, Uri targetUri, int targetType) {

                // Dispatch by target type. Type 1 launches MainActivity and then opens the editor
                // for the uri. Types 2 and 3 both open ImageAdapterActivity and differ only in the
                // source string. Type 4 opens it with the "graffiti" effect, and any other value
                // does nothing.
                switch (targetType) {
                    case 1:
                        MainActivity.launch(context);
                        EditorLauncher.openEditorWithMargins(context, targetUri, 2, 0, 0, 0);
                        break;
                    case 3:
                        ImageAdapterActivity.start(context, targetUri, false, 0, "from_main");
                        break;
                    case 2:
                        ImageAdapterActivity.start(context, targetUri, false, 0, "from_rs_st");
                        break;
                    case 4:
                        ImageAdapterActivity.startWithEffect(context, targetUri, false, 0, "from_main", "graffiti");
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * @return 漫画功能工作流的跳转功能
     */
    public final ComicsNavigator createComicsNavigator() {
        return new ComicsNavigator() {
            @Override
            public void openCamera(Activity fromContext) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ext_frm_cam", true);
                // The target class is fixed to ComicsProcessActivity, unlike the other navigators,
                // where the caller passes in the target class name.
                bundle.putString("extr_nx_act_cls_nm", ComicsProcessActivity.class.getCanonicalName());

                bundle.putString("ext_tar_key", "from_page");
                bundle.putString("ext_tar_value", "frm_comics_mkr");

                ModuleRouter.route(fromContext, "frm_comics", bundle);
            }
        };
    }

    /**
     * @return 参数配置工作流相关的一些参数
     */
    public final WorkflowConfig createConfig() {
        return new WorkflowConfig() {
            @Override
            public File getSaveDir() {
                // Paths come from AppPaths on each call, wrapped in a new File; nothing is cached.
                return new File(AppPaths.getDefaultSaveDir());
            }

            @Override
            public String getFaceDetectUrl() {
                return "https://face.example/faceverify/faceDetect/v3";
            }

            @Override
            public String getPlanName() {
                return "20190524_yearly";
            }

            @Override
            public String getAppId() {
                return "YOUR_APP_ID";
            }

            @Override
            public File getRootDir() {
                return new File(AppPaths.getRootDir());
            }

            @Override
            public boolean isAddWatermark() {
                // Read from AppPrefs on every call, so a changed preference takes effect on the
                // next query.
                return AppPrefs.isAddWatermark();
            }
        };
    }

    /**
     * @return 控制工作流的一些逻辑，如弹窗等
     */
    public final DialogPresenter createDialogPresenter() {
        return new DialogPresenter() {

            // The show, hide and cancel hooks do nothing; in this presenter only
            // createProgressDialog supplies behaviour.
            @Override
            public void onShow(Context context, final boolean autoDismiss) {

            }

            @Override
            public void onHide(Context context) {

            }

            @Override
            public void onCancel(Context context) {

            }

            @Override
            public Dialog createProgressDialog(Activity activity) {
                return MotuProgressDialog.createLoading(activity);
            }

        };
    }

    /**
     * 注册所有回调实现
     */
    public void init() {
        DialogFactory.init(MainApplication.getInstance(),
                createConfig(),
                createDialogPresenter(),
                createCameraNavigator(), createEmotionNavigator(), createComicsNavigator()
        );

        setupReporter();
        setupLoadingDialog();
    }

    /**
     * 注册加载弹窗的显示与隐藏实现
     */
    public final void setupLoadingDialog(){
        DialogFactory.setLoadingHandler(new LoadingHandler() {
            // Holds the one dialog this handler currently manages. showLoading and hideLoading
            // share it, so show and hide calls need not pass the same activity.
            public LoadingDialog loadingDialog;

            @Override
            public void showLoading(Activity activity) {
                // A dialog left from an earlier showLoading is dismissed and dropped first. At
                // most one loading dialog is held at a time, and repeated show calls replace it
                // rather than stack.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                // Made non-cancelable right after show, so the user cannot close it; it goes away
                // only through hideLoading or a later showLoading.
                loadingDialog.setCancelable(false);
            }

            @Override
            public void hideLoading(Activity activity) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Calling this when no dialog exists does nothing beyond resetting the field to
                // null.
                loadingDialog = null;
            }
        });
    }

    /**
     * 注册工作流埋点上报实现
     */
    public final void setupReporter(){
        DialogFactory.setReporter(new EventReporter() {
            @Override
            public void reportJson(String category, JSONObject value) {
                Analytics2.track(category, value);
            }

            /**
             *  按统计类型上报事件
             * @param event 事件名
             * @param targetHeaders 事件参数
             * @param reportType 统计类型
             */
            @Override
            public void reportEvent(String event, Map<String, String> targetHeaders, int reportType) {
                NewReporterHelper.Type type;
                // The int is matched against the typeInt of ALL, FUN and UM in turn. For example,
                // a value equal to FUN.getTypeInt() selects FUN, and a value matching none of them
                // passes a null type to reportByType.
                if (reportType == NewReporterHelper.Type.ALL.getTypeInt()) {
                    type = NewReporterHelper.Type.ALL;
                } else if (reportType == NewReporterHelper.Type.FUN.getTypeInt()) {
                    type = NewReporterHelper.Type.FUN;
                } else if (reportType == NewReporterHelper.Type.UM.getTypeInt()) {
                    type = NewReporterHelper.Type.UM;
                } else {
                    type = null;
                }
                if (targetHeaders == null) {
                    NewReporterHelper.reportByType(event, null, type);
                } else {
                    NewReporterHelper.reportByType(event, targetHeaders, type);
                }
            }

            @Override
            public void reportError(Throwable t) {
            }

            @Override
            public void log(String tag, String content) {
            }
        });
    }

}
