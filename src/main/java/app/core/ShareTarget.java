package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;

import app.util.ToastUtils;
import app.widget.PackageUtils;

/**
 * A place to share to. The image goes out in an ACTION_SEND intent with the file provider's
 * content uri and read permission; with a package name set the intent goes to that app only (a
 * toast tells when it is not installed), otherwise through the system chooser.
 */
public class ShareTarget {

    /** Marker for the screen that runs a share. */
    public interface ShareCallback {
    }

    public interface Callback extends ShareCallback {
    }

    public int id;
    public int iconRes;
    public String packageName;
    public int appNameRes;

    public ShareTarget setup(int id, int iconRes, String packageName, int appNameRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.packageName = packageName;
        this.appNameRes = appNameRes;
        return this;
    }

    public int getId() {
        return id;
    }

    public int getShareId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconResId() {
        return iconRes;
    }

    public boolean shareImage(Activity activity, String text, Uri imageUri, Callback callback) {
        return shareMediaWithText(activity, text, imageUri, callback);
    }

    public boolean shareVideo(Activity activity, String shareUrl, String imagePath, float duration,
                              int linkCardUseImg, String videoUrl, Callback callback) {
        Uri media = !TextUtils.isEmpty(imagePath) ? Uri.fromFile(new File(imagePath)) : null;
        return shareMediaWithText(activity, TextUtils.isEmpty(videoUrl) ? shareUrl : videoUrl, media, callback);
    }

    public boolean shareLink(Activity activity, Uri imageUri, String url, String title, String desc,
                             Callback callback, boolean toMsgActivity) {
        String text = (TextUtils.isEmpty(desc) ? "" : desc + " ") + (url == null ? "" : url);
        return shareMedia(activity, imageUri, null, null, TextUtils.isEmpty(title) ? text : title + " " + text, callback, true);
    }

    public boolean shareLinkCard(Activity activity, Uri imageUri, String url, String title, String desc,
                                 Callback callback, boolean toMsgActivity) {
        return shareLink(activity, imageUri, url, title, desc, callback, toMsgActivity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean shareMedia(Activity activity, Uri mediaUri, String folderName, String fileName, String subject,
                              ShareCallback shareCallback, boolean isCallback) {
        return shareMediaWithText(activity, subject, mediaUri, shareCallback);
    }

    public boolean shareMediaWithText(Activity activity, String text, Uri mediaUri, ShareCallback shareCallback) {
        if (packageName != null && !PackageUtils.isPackageInstalled(activity, packageName)) {
            ToastUtils.showShortMessage(activity.getString(R.string.application_not_install, activity.getString(appNameRes)));
            return true;
        }
        Intent intent = buildSendIntent(activity, text, mediaUri);
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_top)));
        }
        return true;
    }

    public final Intent buildSendIntent(Context context, String text, Uri mediaUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = getShareUri(context, mediaUri);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    /**
     * A file uri or path becomes the app file provider's content uri; other uris pass as they are. A file outside
     * the provider's folders (the app's private files) gets no uri, so nothing is granted for it.
     */
    public Uri getShareUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
            } catch (IllegalArgumentException notShared) {
                return null;
            }
        }
        return uri;
    }
}
