/*
 * Shares an image URI and text straight to the Instagram app through a chooser limited to that
 * package. Both overrides ignore the folder, file name and callback arguments, and return true
 * even when shareToInstagram stops early. Before building the ACTION_SEND intent, it shows a toast
 * and returns if the app isn't installed or no network is available; the URI goes through the
 * inherited getShareUri first.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.util.StorageUtils;
import app.util.ToastUtils;
import app.widget.PackageUtils;

/**
 * InstagramShareHandler - Instagram分享处理器
 * 处理Instagram分享功能
 */
public class InstagramShareHandler extends ShareTarget {

    @Override
    public boolean shareMedia(Activity activity, Uri videoUri, String folderName, String fileName, String subject, ShareTarget.ShareCallback shareCallback, boolean isCallback) {
        shareToInstagram(activity, videoUri, subject);
        return true;
    }

    @Override
    public boolean shareMediaWithText(Activity activity, String text, Uri videoUri, ShareTarget.ShareCallback shareCallback) {
        shareToInstagram(activity, videoUri, text);
        return true;
    }

    /**
     * 处理Instagram分享
     */
    public final void shareToInstagram(Activity context, Uri videoUri, String text) {
        // 检查Instagram是否安装
        if (!PackageUtils.isPackageInstalled(context, "com.instagram.android")) {
            // The format string takes the localized Instagram name as its argument.
            ToastUtils.showShortMessage(context.getString(R.string.application_not_install, context.getString(R.string.share_instagram)));
            return;
        }

        // 检查网络连接
        if (!StorageUtils.isNetworkAvailable(context)) {
            ToastUtils.showShortResource(R.string.network_unavailable);
            return;
        }

        // 处理Uri
        Uri finalUri = getShareUri(context, videoUri);

        // 创建分享Intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, finalUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // setPackage makes only Instagram's activities eligible, so the chooser lists just that
        // app's share targets.
        shareIntent.setPackage("com.instagram.android");

        context.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }
}
