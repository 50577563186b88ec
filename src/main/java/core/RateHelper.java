package core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.resultpage.rate.GplayRatingStar;
import com.torvavel.photoart.resultpage.rate.RateDialog;
import com.torvavel.photoart.resultpage.rate.RateGuideActivity;

import app.core.Analytics2;
import app.core.AppPrefs;

/**
 * The five-star rating card. Any rating marks the app rated; five stars open its store page and
 * the guide over it, fewer stars open the rate dialog's feedback form. When shown as a guide the
 * stars light up one by one.
 */
public class RateHelper {
    /** The global prefs flag that AppPrefs.isRateDone reads: the rating card has been used. */
    public static final String KEY_RATE_DONE = "rc_has_click";

    public final Context context;
    public GplayRatingStar ratingStar;

    public RateHelper(Context context) {
        this.context = context;
    }

    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.rate_card_layout, null);
        ratingStar = view.findViewById(R.id.rate_stars);
        for (int i = 0; i < ratingStar.stars.length; i++) {
            final int count = i + 1;
            ratingStar.stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRate(count);
                }
            });
        }
        return view;
    }

    public void onRate(int count) {
        if (ratingStar != null) {
            for (int i = 0; i < ratingStar.stars.length; i++) {
                ratingStar.stars[i].setSelected(i < count);
            }
        }
        Analytics2.logEvent("rate_star", String.valueOf(count));
        AppPrefs.getGlobalPrefs().edit().putBoolean(KEY_RATE_DONE, true).apply();
        if (count >= 5) {
            openStorePage();
        } else {
            RateDialog dialog = new RateDialog(context);
            dialog.show();
            dialog.showFeedbackForm();
        }
    }

    public boolean isRated() {
        return AppPrefs.isRateDone();
    }

    /** The store app's page of this app, else its web page; then the guide on top. */
    public void openStorePage() {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                return;
            }
        }
        RateGuideActivity.launch(context);
    }

    /** Lights the stars one after another, 150 ms apart. */
    public void onDialogShown() {
        if (ratingStar == null) {
            return;
        }
        for (int i = 0; i < ratingStar.stars.length; i++) {
            final View star = ratingStar.stars[i];
            star.postDelayed(new Runnable() {
                @Override
                public void run() {
                    star.setSelected(true);
                }
            }, 150L * (i + 1));
        }
    }
}
