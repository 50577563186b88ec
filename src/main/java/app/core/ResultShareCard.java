/*
 * Result-page card offering a shortcut to saved images and three share buttons for the produced
 * image. createView inflates the layout once and calls bindViews. bindViews wires the save area to
 * the image picker, shows a thumbnail of imageUri, and pairs the first three share targets with
 * three fixed item views. A share tap checks storage, logs analytics for some target kinds, then
 * shareTo packs the data into a bundle and starts a deep-link activity for result. shareTo may
 * rewrite shareText, and the contains check keeps the URL from being appended twice on later
 * shares.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.util.ToastUtils;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.imagepicker.ImagePickerActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResultShareCard extends ResultCard {

    public Uri imageUri = null;
    public View rootView;
    public List<ShareTarget> shareTargets;
    public List<View> shareViews;
    public Activity activity;
    public String shareUrl = null;
    public String shareText = "";                //共享内容
    public String shareTitle = null;
    public String shareDesc = null;
    public int shareType;


    public ResultShareCard(Activity activity,int shareType, Uri imageUri, String shareUrl, String shareText,
                           String shareTitle, String shareDesc) {
        super(activity);
        this.imageUri = imageUri;
        this.shareType=shareType;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.activity = activity;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Caching rootView means the layout is inflated and listeners are bound only on the first
        // call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.result_page_save_and_share_card_layout, null);
            bindViews();
        }
        return rootView;
    }

    @Override
    public boolean canShow() {
        return super.canShow();
    }

    public final void bindViews() {
        rootView.findViewById(R.id.save_item_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the save-card click, then opens the image picker in pick mode, returning
                // directly and showing the saved path.
                Analytics2.init(context);
                Analytics2.logEvent("rp_sck", "rp_scck");
                Intent intent = new Intent();
                intent.putExtra("is_pick_mode", true);
                intent.putExtra("clear_status", false);
                intent.putExtra("ImagePicker.ReturnDirectly", true);
                intent.putExtra("show_saved_path", true);
                intent.putExtra("is_from", "SavedPreview");
                intent.setClass(context, ImagePickerActivity.class);
                context.startActivity(intent);
            }
        });
        // The thumbnail is decoded to a square of the card's image width; on IOException the image
        // view is simply left empty.
        int imgLen = context.getResources().getDimensionPixelOffset(R.dimen.result_page_save_card_img_width);
        try {
            Bitmap bitmap = ImageUtils.loadScaledBitmap(MainApplication.getInstance(), imageUri, imgLen, imgLen);
            ((ImageView) rootView.findViewById(R.id.save_img)).setImageBitmap(bitmap);
        } catch (IOException ignored) {
        }

        //share
        shareTargets = loadShareTargets(3);
        // The three item views are taken in fixed order, and index i pairs each view with the
        // target at the same position in shareTargets.
        shareViews = new ArrayList<>();
        shareViews.add(rootView.findViewById(R.id.share_item_1));
        shareViews.add(rootView.findViewById(R.id.share_item_2));
        shareViews.add(rootView.findViewById(R.id.share_item_3));
        for (int i = 0; i < 3; i++) {
            View item = shareViews.get(i);
            ShareTarget target = shareTargets.get(i);
            ((ImageView) item.findViewById(R.id.share_table_icon)).setImageResource(target.getIconResId());
            item.findViewById(R.id.share_table_icon).setContentDescription(context.getString(target.appNameRes));
            // Captures the loop index so each click handler looks up its own target in
            // shareTargets at click time.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On low storage a toast is shown and the share is abandoned before any
                    // analytics or intent.
                    if (StorageUtil.hasLowStorage()) {
                        ToastUtils.showShortResource(R.string.sdcard_full_text);
                        return;
                    }

                    try {
                        ShareTarget t = shareTargets.get(index);
                        reportShare(t);
                        shareTo(t, imageUri);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * A limit of -1 returns the full list; otherwise items are removed from the end until the size
     * fits, e.g. 5 targets with limit 3 keeps the first three. The factory's list is trimmed in
     * place, and null is passed through.
     */
    public final List<ShareTarget> loadShareTargets(int limit) {
        List<ShareTarget> targets = ShareTargetFactory.getShareTargets(activity);
        if (targets == null) {
            return null;
        }

        if (limit == -1) {
            return targets;
        } else {
            while (targets.size() > limit) {
                targets.remove(targets.size() - 1);
            }
            return targets;
        }
    }
    /**
     * Only two target kinds log an event, told apart by the second event name; other targets log
     * nothing.
     */
    public final void reportShare(ShareTarget shareTarget) {
        if (shareTarget instanceof InstagramShareHandler) {
            Analytics2.init(context);
            Analytics2.logEvent("rp_shck", "rp_shcick");
        } else if (shareTarget instanceof MiniCardShareTarget) {
            Analytics2.init(context);
            Analytics2.logEvent("rp_shck", "rp_shcmck");
        }
    }
    /**
     * ShareURI is added only for a non-null uri and shareUrl only when it is non-empty. When
     * shareType is 3, ShareType 4 is sent with the title and description, and the URL is merged
     * into the text. For example, "Look" with URL "u" becomes "Look u ", empty text becomes "u ",
     * and text already containing "u" is left unchanged. For other types no ShareType is sent.
     */
    public final void shareTo(ShareTarget target, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lifiecamera://lifiecamera.tool.photo.com/lc_send_share"));
        Bundle bundle = new Bundle();
        if (uri != null) {
            bundle.putString("ShareURI", uri.toString());
        }
        String uri1 = shareUrl;
        if (!TextUtils.isEmpty(uri1)) {
            bundle.putString("shareUrl", uri1);
        }
        if (shareType == 3) {
            bundle.putInt("ShareType", 4);
            bundle.putString("shareTitle", shareTitle);
            bundle.putString("shareDesc", shareDesc);
            if (TextUtils.isEmpty(uri1)) {
                // no URL to add to the text
            } else if (TextUtils.isEmpty(shareText)) {
                shareText = uri1 + " ";
            } else if (!shareText.contains(uri1)) {
                shareText = shareText + " " + uri1 + " ";
            }
        }
        bundle.putString("ShareText", shareText);
        bundle.putBoolean("full_screen", true);
        bundle.putInt("ShareID", target.getShareId());
        intent.putExtras(bundle);
        // Started for result with request code 100, so the outcome returns to the hosting activity
        // under that code.
        activity.startActivityForResult(intent, 100);
    }
}
