/*
 * Builds the share targets shown on a result page. getShareTargets returns three new targets in a
 * fixed order, and create maps one share id to a newly built target, so each call returns new
 * objects.
 */
package app.core;

import android.content.Context;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

/** The result pages' share targets, in display order, and lookup by share id. */
public class ShareTargetFactory {
    public static final int ID_MORE = 3;
    public static final int ID_INSTAGRAM = 13;
    public static final int ID_FACEBOOK = 14;

    public static List<ShareTarget> getShareTargets(Context context) {
        List<ShareTarget> targets = new ArrayList<>();
        targets.add(create(ID_MORE, context));
        targets.add(create(ID_INSTAGRAM, context));
        targets.add(create(ID_FACEBOOK, context));
        return targets;
    }

    public static ShareTarget create(int id, Context context) {
        switch (id) {
            case ID_INSTAGRAM:
                return new InstagramShareHandler().setup(ID_INSTAGRAM, R.drawable.share_instagram_icon, "com.instagram.android", R.string.share_instagram);
            case ID_FACEBOOK:
                return new ShareTarget().setup(ID_FACEBOOK, R.drawable.share_facebook_icon, "com.facebook.katana", R.string.share_facebook);
            // Any id other than ID_INSTAGRAM and ID_FACEBOOK, including an unknown one, ends up
            // here and yields the generic target with ID_MORE, which passes no package name.
            default:
                return new MiniCardShareTarget().setup(ID_MORE, R.drawable.share_more_icon, null, R.string.g_share);
        }
    }
}
