package app.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Saving and sharing of the fun-face results: begin() shows the busy state, save() writes the
 * rendered picture (from the GL thread) and reports it on the main thread; shareText sends a text
 * (and picture) through the system's share sheet.
 */
public class ShareHelper {
    public static final String inviteLink = "https://play.google.com/store/apps/details?id=com.smoother.slimming.eyelid.autobeauty";

    public interface UriCallback {
        void onSaved(Uri uri);
    }

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void begin() {
        DialogFactory.showLoading(activity);
    }

    public void save(Bitmap bitmap) {
        saveForShare(bitmap, uri -> ToastUtil.show(uri == null ? R.string.saved_fail : R.string.saved_successful));
    }

    public void saveForShare(Bitmap bitmap, UriCallback callback) {
        final Uri uri = BitmapSaver.save(bitmap);
        activity.runOnUiThread(() -> {
            DialogFactory.hideLoading(activity);
            callback.onSaved(uri);
        });
    }

    public static void shareText(Activity activity, String title, String subject, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image == null ? "text/plain" : "image/*");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
