/*
 * A debug menu that lists named actions in a ListView and runs the tapped one. buildItems fills an
 * insertion-ordered map from title to ItemAction, then copies its keys into itemTitles, which
 * backs the adapter. onItemClick maps a row position to its title and then to its action, so the
 * two collections must stay in step. The actions open system settings, routes, dialogs,
 * notifications and other screens; show save-failure dialogs and toasts; toggle a preference flag;
 * or open the editor on a local test image through openTestImage.
 */
package com.torvavel.photoart.comics;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppPaths;
import app.util.ToastUtils;

import com.torvavel.gpucamera.ActivityGPUCamera;
import com.torvavel.photoart.collage.ImagePickerActivity;
import com.torvavel.photoart.filterdown.FilterDownActivity;
import com.torvavel.photoart.permission.PermissionSettingDialog;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.torvavel.photoart.resultpage.rate.RateDialog;
import com.torvavel.photoart.resultpage.rate.RateGuideActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.privacy.checker.ui.ConsentActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.AlarmHelper;
import app.core.DeepLinkHelper;
import app.core.DialogFactory;
import app.core.EditorCallback;
import app.core.NoticeBarHelper;

public class TestActivity extends ListActivity implements AdapterView.OnItemClickListener {

    /**
     * One menu entry's behavior, run on the UI thread when its row is tapped.
     */
    public interface ItemAction {
        void run();
    }

    /**
     * Row titles in map insertion order, filled once by buildItems; the adapter reads this list
     * directly.
     */
    public List<String> itemTitles = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order, so row positions follow the order of the put calls.
     * Keys are the display titles, so reusing a title would replace the earlier action and lose
     * its row.
     */
    public Map<String, ItemAction> itemActions = new LinkedHashMap<>();

    public final void buildItems() {
        itemActions.put("置顶 - 跳转本应用详情页", new ItemAction() {
            @Override
            public void run() {
                // Builds a package: URI from getPackageName to open the system app-details page
                // for this app.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });

        itemActions.put("url 路由跳转测试", new ItemAction() {
            @Override
            public void run() {
                Uri uri = Uri.parse("lifiecamera://com.fun.photoeditor.filter.lifiecamera/main/route?noti_id=215182088&noti_create_time=1565858484853");
                // Sends the fixed URI through ARouter's navigation, with this activity as the
                // context.
                ARouter.getInstance().build(uri).navigation(TestActivity.this);
            }
        });

        itemActions.put("权限弹框测试", new ItemAction() {
            @Override
            public void run() {
                // The dialog gets a message, type and icon, and shows a "Clicked" toast on
                // confirm.
                PermissionSettingDialog.Builder builder = new PermissionSettingDialog.Builder(TestActivity.this);
                builder.setMessage(getString(R.string.permission_dialog_desp_camera_storage));
                builder.setType("common");
                builder.setIconRes(R.drawable.permission_camera);
                builder.setCallback(new PermissionSettingDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ToastUtils.showShortMessage("Clicked");
                    }
                });
                builder.build().show();
            }
        });

        itemActions.put("表情功能测试", new ItemAction() {
            @Override
            public void run() {
                DialogFactory.openSticker(TestActivity.this, null);
            }
        });

        itemActions.put("变老测试", new ItemAction() {
            @Override
            public void run() {
                DialogFactory.openAging(TestActivity.this, null);
            }
        });

        itemActions.put("Deeplink 跳转美化照片选择页", new ItemAction() {
            @Override
            public void run() {
                // This entry and the next two each post a notification for one of the deep-link
                // constants in DeepLinkHelper.
                DeepLinkHelper.showDeepLinkNotification(DeepLinkHelper.imagePickerDeepLink);
            }
        });
        itemActions.put("Deeplink 跳转贴纸商城", new ItemAction() {
            @Override
            public void run() {
                DeepLinkHelper.showDeepLinkNotification(DeepLinkHelper.stickerDeepLink);
            }
        });
        itemActions.put("Deeplink 跳转美妆拍照页", new ItemAction() {
            @Override
            public void run() {
                DeepLinkHelper.showDeepLinkNotification(DeepLinkHelper.cameraDeepLink);
            }
        });
        itemActions.put("美妆测试入口", new ItemAction() {
            @Override
            public void run() {
                // Goes through the static launchTestImage, which only calls openTestImage.
                launchTestImage(TestActivity.this);
            }
        });
        itemActions.put("定时通知拉活", new ItemAction() {
            @Override
            public void run() {
                AlarmHelper.scheduleAlarm(0, 0, true);
            }
        });

        itemActions.put("结果页", new ItemAction() {
            @Override
            public void run() {
                final Intent intent = new Intent(TestActivity.this, SingleCardResultActivity.class);
                TestActivity.this.startActivity(intent);
            }
        });

        itemActions.put("save_to_local_fail", new ItemAction() {
            @Override
            public void run() {
                // Shows the saving dialog with text 0, which hides its text view, then switches at
                // once to the error state; it closes itself after its 2000 ms delay. show() must
                // run first so that onCreate creates the handler that showErrorAndDismiss needs.
                MotuProgressDialog dialog = MotuProgressDialog.showWithText(TestActivity.this,
                        R.string.share_saving_file, 0);
                dialog.showErrorAndDismiss(R.string.save_to_local_fail, R.string.save_fail_memory);
            }
        });
        itemActions.put("sdcard_full_text", new ItemAction() {
            @Override
            public void run() {
                ToastUtils.showCenterResource(R.string.sdcard_full_text);
            }
        });
        itemActions.put("save_fail_unkown", new ItemAction() {
            @Override
            public void run() {
                MotuProgressDialog dialog = MotuProgressDialog.showWithText(TestActivity.this,
                        R.string.share_saving_file, 0);
                dialog.showErrorAndDismiss(R.string.save_to_local_fail, R.string.save_fail_unkown);
            }
        });
        itemActions.put("save_fail_io", new ItemAction() {
            @Override
            public void run() {
                MotuProgressDialog dialog = MotuProgressDialog.showWithText(TestActivity.this,
                        R.string.share_saving_file, 0);
                dialog.showErrorAndDismiss(R.string.save_to_local_fail, R.string.save_fail_io);
            }
        });
        itemActions.put("sdcard_error", new ItemAction() {
            @Override
            public void run() {
                ToastUtils.showCenterResource(R.string.sdcard_error);
            }
        });
        itemActions.put("oom_retry", new ItemAction() {
            @Override
            public void run() {
                ToastUtils.showLongResource(R.string.oom_retry);
            }
        });

        itemActions.put("滤镜下载弹框广告", new ItemAction() {
            @Override
            public void run() {
                startActivity(new Intent(TestActivity.this, FilterDownActivity.class));
            }
        });
        itemActions.put("滤镜下载弹框通知栏", new ItemAction() {
            @Override
            public void run() {
                NoticeBarHelper.getInstance().showBar(TestActivity.this, 1);
            }
        });

        itemActions.put("rate dialog", new ItemAction() {
            @Override
            public void run() {
                new RateDialog(TestActivity.this).show();
            }
        });

        itemActions.put("rate 引导动画", new ItemAction() {
            @Override
            public void run() {
                RateGuideActivity.launch(TestActivity.this);
            }
        });

        itemActions.put("拼图", new ItemAction() {
            @Override
            public void run() {
                startActivity(new Intent(TestActivity.this, ImagePickerActivity.class));
            }
        });

        itemActions.put("bugly 测试", new ItemAction() {
            @Override
            public void run() {
            }
        });

        itemActions.put("隐私协议", new ItemAction() {
            @Override
            public void run() {
                Intent intent = new Intent(TestActivity.this, ConsentActivity.class);
                startActivity(intent);
            }
        });

        itemActions.put("mp4播放失败测试", new ItemAction() {
            @Override
            public void run() {
            }
        });
        itemActions.put("Vip会员", new ItemAction() {
            @Override
            public void run() {
                // Flips the boolean stored under d_v in the default preferences: missing or false
                // becomes true, true becomes false. apply() writes in the background, and the
                // toast reports the new value.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TestActivity.this);
                if (!sharedPreferences.getBoolean("d_v",false)) {
                    sharedPreferences.edit().putBoolean("d_v", true).apply();
                    Toast.makeText(TestActivity.this, "您现在是vip", Toast.LENGTH_SHORT).show();
                } else {
                    sharedPreferences.edit().putBoolean("d_v", false).apply();
                    Toast.makeText(TestActivity.this, "您现在不是vip", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Titles are copied after every put, so an entry added below this line would not appear in
        // the list.
        itemTitles.addAll(itemActions.keySet());
    }

    /**
     * Static route to openTestImage for callers that hold a TestActivity.
     */
    public static  void launchTestImage(TestActivity testActivity){
        testActivity.openTestImage();
    }

    public final void openTestImage(){
        // Plain string concatenation, so any path separator must come from the directory string
        // itself.
        String path = AppPaths.getSaveDirectory() + "test.jpg";
        File file = new File(path);
        // Without the file, a toast is shown and the editor is not opened.
        if (!file.exists()) {
            ToastUtils.showShortMessage("没有测试图片");
            return;
        }
        // Opens the editor on a file URI of the test image; the callback handles exit, camera and
        // result events.
        DialogFactory.openEditor(this, Uri.fromFile(file), true, 0, 0, new EditorCallback() {
            @Override
            public boolean canContinue(boolean userConfirmed, boolean changed) {

                // Returns true whatever the two flags are.
                return true;
            }


            @Override
            public boolean onExitRequested(final Activity activity) {
                // Builds a keep-or-discard prompt. Keep only closes the prompt; discard closes it
                // and finishes the editor activity. The method returns false right after showing
                // it.
                final Dialog dialog = new Dialog(activity, R.style.Dialog_loading_noDim);
                View dialogContent = View.inflate(activity, R.layout.collage_sticker_abandon_dialog, null);
                dialog.setContentView(dialogContent);
                // The back key can close the prompt, but a touch outside it cannot.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);

                TextView keepTv = dialogContent.findViewById(R.id.dialog_title_keep);
                keepTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView disCardTv = dialogContent.findViewById(R.id.dialog_title_discard);
                disCardTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                dialog.show();
                return false;
            }

            @Override
            public void onBannerRefresh() {
            }

            @Override
            public void onCameraRequested() {
                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed to
                // launch an activity outside an Activity context; extra_from is set to 5.
                Intent intent = new Intent(MainApplication.getInstance(), ActivityGPUCamera.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_from", 5);
                MainApplication.getInstance().startActivity(intent);
            }

            @Override
            public void onBannerLayout(RelativeLayout layout) {
            }

            @Override
            public void onResult(Activity activity, int status, Uri resultUri) {
                // TextUtils.isEmpty treats a null path as empty. Only status 0 with a non-empty
                // path opens the result page.
                if (TextUtils.isEmpty(resultUri.getPath()) || status != 0) {
                    return;
                }

                Intent intent = new Intent(activity, SingleCardResultActivity.class);
                Bundle bundle = new Bundle();
                // The result URI goes in as a string under share_uri, together with activity_enter
                // set to 3.
                bundle.putString("share_uri", resultUri.toString());
                bundle.putInt("activity_enter", 3);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ListActivity with its own layout expects that layout to hold a ListView with the id
        // android:id/list, which getListView returns.
        setContentView(R.layout.test_layout);

        // Must run before the adapter is built so the adapter sees every title.
        buildItems();

        ArrayAdapter<String> listAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemTitles);

        ListView listView = getListView();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position leads to title and title to action; this holds only because itemTitles was
        // copied from the map's keys.
        String title = itemTitles.get(position);
        ItemAction action = itemActions.get(title);
        action.run();
    }
}
