/*
 * Base activity for runtime permission requests, with analytics and two kinds of guidance dialog.
 * requestPermissions and the dialog retry both go through doRequestPermissions. That method stores
 * the callback under a request code, asks the system only for permissions not yet granted, and
 * lets onRequestPermissionsResult take the callback back out and call onAllGranted or onDenied.
 * The rationale and settings dialogs share requestCount and show only on odd counts, so
 * back-to-back prompts alternate between showing and skipping. Confirming a rationale dialog
 * re-requests PERMISSIONS; confirming a settings dialog opens the app's system settings. Every
 * step logs a "cpr" event tagged with the permission group.
 */
package com.torvavel.photoart.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torvavel.photoart.comics.BaseActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

import app.core.Analytics2;
import app.core.PermissionCompat;
import app.core.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity permission application
 *
 */
@TargetApi(Build.VERSION_CODES.M)
public abstract class PermissionBaseActivity extends BaseActivity {

    /**
     * The set that retryRequest asks for, whatever group the dialog was about.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Most recently shown dialog; each show overwrites it, and the confirm handlers dismiss it
     * through this field.
     */
    public PermissionSettingDialog dialog;

    /**
     * Pending callbacks keyed by request code, removed when their result arrives.
     */
    public SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    /**
     * Time of the last result; any request within 300 ms of it is dropped without calling its
     * callback.
     */
    public long lastRequestTime = 0;

    // Number of times the permission was requested
    public int requestCount = 0;
    public int retryCount = 0;

    public int maxRetries = 1;

    /**
     * Passes isRequest false, so requestCount is not reset and the dialogs keep alternating.
     */
    private void retryRequest(PermissionCallback callback) {
        dialog.dismiss();
        doRequestPermissions(PERMISSIONS, callback, false);
    }

    /**
     * Opens this app's details page in system settings through a "package:" URI.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // A failed start is ignored; the dialog is dismissed either way.
        try {
            startActivity(intent);
        } catch (Exception ignore) {

        }
        dialog.dismiss();
    }

    /**
     * 返回权限组信息，注意，如果权限是多个，并且没有在已知组合中，都会认为是common
     */
    public final String getPermissionGroup(String[] perms) {
        // Counts matching entries and the array length. Examples: {CAMERA, READ, WRITE} gives
        // "cam_stor", {READ, WRITE} gives "storage", {CAMERA, READ} gives "common", and {CAMERA,
        // CAMERA} gives "common" because the length is 2.
        boolean hasCam = false;
        boolean hasStorRead = false;
        boolean hasStorWrite = false;
        for (String perm : perms) {
            if (Manifest.permission.CAMERA.equals(perm)) {
                hasCam = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                hasStorWrite = true;
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm)) {
                hasStorRead = true;
            }
        }

        if (perms.length == 3 && hasCam && hasStorRead && hasStorWrite) {
            return "cam_stor";
        } else if (perms.length == 1 && hasCam) {
            return "cam";
        } else if (perms.length == 2 && hasStorRead && hasStorWrite) {
            return "storage";
        } else {
            return "common";
        }
    }

    /**
     * 权限事件上报
     */
    public final void reportPermissionEvent(String[] perms, String action, String rst) {
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("act", action);
            // "rst" is left out when null or empty; a JSON failure drops the event.
            if (!TextUtils.isEmpty(rst)) {
                paramObj.put("rst", rst);
            }
            String type = getPermissionGroup(perms);
            paramObj.put("type", type);
            Analytics2.logEvent("cpr", paramObj);
        } catch (JSONException e) {

        }
    }

    /**
     * 查询/申请权限
     *
     * @param perms    要请求的权限组
     * @param callback 请求结果处理
     */
    public void requestPermissions(String[] perms, final PermissionCallback callback) {
        // 每次请求权限会重置计数
        doRequestPermissions(perms, callback, true);
    }

    /**
     * Keeps only the permissions not yet granted and either reports success at once or asks the
     * system for those. isRequest true resets requestCount; the retry path passes false.
     */
    public final void doRequestPermissions(String[] perms, final PermissionCallback callback, boolean isRequest) {
        if (perms.length == 0) { // 验证是否传入了权限组
            callback.onAllGranted();
            return;
        }

        // Skips requests made within 300 ms of the last result, such as a double tap.
        if (System.currentTimeMillis() - lastRequestTime < 300) {
            return;
        }

        if (isRequest) {
            requestCount = 0;
        }

        List<String> deniedPerms = new ArrayList<>(); // 没有授权的权限
        // 查询权限
        for (String perm : perms) {
            if (!PermissionUtils.isGranted(perm)) {
                deniedPerms.add(perm);
            }
        }

        // When everything is already granted, the callback runs at once and no system prompt
        // appears.
        if (deniedPerms.isEmpty()) { // 没有未授权权限
            reportPermissionEvent(perms, "req_cb", "already_granted");
            callback.onAllGranted();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 申请权限
            // 使用put存入，权限返回时取出调用回调
            int requestCode = callbacks.size();
            // The request code is the current number of pending callbacks, starting at 0;
            // onRequestPermissionsResult uses it to find this callback.
            callbacks.put(requestCode, callback);
            String[] deniedPermsArr = deniedPerms.toArray(new String[0]);
            reportPermissionEvent(deniedPermsArr, "org_req", null);
            // The event and the request cover only the missing permissions, not the whole input.
            PermissionCompat.requestPermissions(this, deniedPermsArr, requestCode);
        } else { // android api 版本小于23时，一般为6.0以下版本运行，权限默认同意
            // 引导用户到设置界面进行权限开启
            showSettingsIfNeeded(PermissionUtils.toArray(deniedPerms));
        }
    }

    /**
     * 检查是否需要显示引导用户做是否授权操作
     *
     * @param perms    需要申请的权限
     * @param callback 引导界面关闭后处理权限的回调
     * @return 返回是否显示了权限引导弹窗
     */
    public boolean showRationaleIfNeeded(String[] perms,
                                            final PermissionCallback callback) {
        // Null or empty input returns false without changing requestCount.
        if (null == perms || perms.length <= 0) {
            return false;
        }
        // Example: count 0 becomes 1 (odd), so a dialog shows; the next call makes it 2 and
        // returns false.
        ++requestCount;
        // 如果本次申请不弹窗
        if (requestCount % 2 == 0) {
            return false;
        }

        // The group picks the message and icon; only "storage" uses the storage icon.
        switch (getPermissionGroup(perms)) {
            case "storage":
                showRationaleDialog(getString(R.string.permission_dialog_desp_storage),
                        R.drawable.permission_storage, "storage", callback);
                break;
            case "cam_stor":
                showRationaleDialog(getString(R.string.permission_dialog_desp_camera_storage),
                        R.drawable.permission_camera, "cam_stor", callback);
                break;
            case "cam":
                showRationaleDialog(getString(R.string.permission_dialog_desp_camera),
                        R.drawable.permission_camera, "cam", callback);
                break;
            default:
                showRationaleDialog(getString(R.string.permission_dialog_desp_common),
                        R.drawable.permission_camera, "common", callback);
                break;
        }
        return true;
    }

    /**
     * Drops the dialog and every pending callback so none runs after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (null != dialog) {
            dialog.cancel();
            dialog = null;
        }
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 获取权限回调
        lastRequestTime = System.currentTimeMillis();
        // Codes with no stored callback, including ones not issued by doRequestPermissions, are
        // ignored, though the debounce time is still updated.
        PermissionCallback callback = callbacks.get(requestCode);
        if (null == callback) {
            return;
        }
        // Removed before use so each callback runs at most once.
        callbacks.remove(requestCode);

        // 判断是否有拒绝
        if (grantResults.length > 0) {
            // Missing permissions are found by checking grant state again rather than reading
            // grantResults. An empty result, as for an interrupted request, calls neither callback
            // method.
            String[] deniedPermissions = PermissionUtils.getMissingPermissions(permissions);
            // Example: 2 asked and 1 denied logs "allow1_2"; 2 asked and both denied logs "deny2".
            if (deniedPermissions.length == permissions.length)
                reportPermissionEvent(permissions, "req_cb", "deny" + permissions.length);
            else {
                reportPermissionEvent(permissions, "req_cb", "allow" + (permissions.length - deniedPermissions.length) + "_" + permissions.length);
            }
            if (deniedPermissions.length > 0) {
                // True as soon as any denied permission no longer warrants a rationale. Callers
                // read that as a cue to send the user to settings.
                boolean isShouldShowRequestPermissionRationale = false;
                for (String str : deniedPermissions) {
                    // shouldShowRequestPermissionRationale 返回false时，包含了未请求过权限和权限被设为"禁止后不再询问"两种情况
                    if (!PermissionCompat.shouldShowRationale(this, str)) {
                        isShouldShowRequestPermissionRationale = true;
                        break;
                    }
                }
                callback.onDenied(deniedPermissions, isShouldShowRequestPermissionRationale);
                return;
            } else {
                // 无拒绝，成功回调
                callback.onAllGranted();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据权限状态显示去设置界面的引导窗口或解释窗口
     *
     * @param perms 需要检查的权限
     */
    public void checkAndRequest(String[] perms) {
        // Shows the settings dialog when PermissionUtils says the permissions need it, otherwise
        // the rationale dialog. That dialog's retry denial either opens the settings dialog or
        // shows one more rationale with no callback, so that retry's result is not routed
        // anywhere.
        if (PermissionUtils.needsRationale(this, perms))
            showSettingsIfNeeded(perms);
        else
            showRationaleIfNeeded(perms, new PermissionCallback() {
                @Override
                public void onAllGranted() {

                }

                @Override
                public void onDenied(String[] perms, boolean shouldShowRationalePerm) {
                    if (shouldShowRationalePerm) {
                        showSettingsIfNeeded(perms);
                    } else {
                        showRationaleIfNeeded(perms, null);
                    }
                }
            });
    }

    /**
     * Uses the builder's default OK button, so build() marks it "dnd_dlg"; confirming dismisses it
     * and re-requests PERMISSIONS with the given callback.
     */
    public void showRationaleDialog(String description, Integer iconRes, String type, final PermissionCallback callback) {
        PermissionSettingDialog.Builder builder = new PermissionSettingDialog.Builder(this);
        builder.setMessage(description);
        builder.setType(type);
        builder.setIconRes(iconRes);
        builder.setCallback(new PermissionSettingDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                retryRequest(callback);
            }
        });
        dialog = builder.build();
        dialog.show();

    }

    public final void showSettingsDialog(String description, Integer iconRes, String type) {
        PermissionSettingDialog.Builder builder = new PermissionSettingDialog.Builder(this);
        builder.setMessage(description);
        builder.setType(type);
        builder.setIconRes(iconRes);
        // The "go to" button text is what makes build() mark this dialog "gd_dlg".
        builder.setButtonTextRes(R.string.permission_dialog_btn_goto);
        builder.setCallback(new PermissionSettingDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
            }
        });
        dialog = builder.build();
        dialog.show();
    }

    /**
     * 检查是否需要显示引导用户去设置界面设置权限
     *
     * @param perms 需要申请的权限
     * @return true已显示设置引导弹窗，false未处理
     */
    public boolean showSettingsIfNeeded(final String[] perms) {
        // Same odd-count gate as showRationaleIfNeeded, on the same counter, so the two kinds of
        // dialog also alternate with each other. Null or empty input returns false without
        // counting.
        if (null == perms || perms.length <= 0) {
            return false;
        }
        ++requestCount;
        // 如果本次申请不弹窗
        if (requestCount % 2 == 0) {
            return false;
        }
        switch (getPermissionGroup(perms)) {
            case "storage":
                showSettingsDialog(getString(R.string.permission_dialog_desp_storage),
                        R.drawable.permission_storage, "storage");
                break;
            case "cam_stor":
                showSettingsDialog(getString(R.string.permission_dialog_desp_camera_storage),
                        R.drawable.permission_camera, "cam_stor");
                break;
            case "cam":
                showSettingsDialog(getString(R.string.permission_dialog_desp_camera),
                        R.drawable.permission_camera, "cam");
                break;
            default:
                showSettingsDialog(getString(R.string.permission_dialog_desp_common),
                        R.drawable.permission_camera, "common");
                break;
        }
        return true;
    }


    /**
     * 权限请求回调，返回成功和拒绝权限及权限名称
     */
    public interface PermissionCallback {
        /**
         * 同意所有权限
         */
        void onAllGranted();

        /**
         * 拒绝权限
         *
         * @param perms 被拒绝的权限
         */
        void onDenied(String[] perms, boolean shouldShowRationalePerm);
    }
}
