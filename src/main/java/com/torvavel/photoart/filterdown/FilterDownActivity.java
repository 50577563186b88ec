/*
 * Shows a page that counts from 0 to 100 percent over eight seconds, then fades the progress area
 * out and slides a download button up into view. onCreate reads the "from" extra into fromSource,
 * logs it, binds the views and starts the progress animator. The animator's end listener sets
 * downloaded and starts the button animation. The close button finishes the page and logs whether
 * that point was reached. The download button records fromSource in FilterDownTracker, may open
 * ShareLauncher, and then finishes the page. Analytics2 events are logged when the page shows,
 * when the button appears and on each click.
 */
package com.torvavel.photoart.filterdown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SettingsStore;

import com.torvavel.photoart.comics.MainApplication;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.ShareLauncher;
import app.core.FilterDownTracker;
import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterDownActivity extends Activity implements View.OnClickListener {

    private TextView downloadButton;
    private ProgressBar progressBar;
    private TextView loadingText;
    private RelativeLayout progressContent;
    /**
     * Held as a field so onDestroy can detach its listeners and cancel it.
     */
    private ValueAnimator progressAnimator;
    private int fromSource;
    /**
     * Top margin the download button ends at after its slide-in, read from a dimension resource.
     */
    private int buttonMarginTop;
    /**
     * Becomes true only when the progress animation ends on a page that is not finishing; it is
     * reported with the close-button event.
     */
    private boolean downloaded = false;

    private void initViews() {
        getResources().getDimensionPixelSize(R.dimen.ad_content_width);
        buttonMarginTop = getResources().getDimensionPixelSize(R.dimen.filter_download_bt_margintop);

        LinearLayout adViewLayout = findViewById(R.id.ad_container_adview);

        LinearLayout adLayout = findViewById(R.id.ad_container);

        progressContent = findViewById(R.id.progress_content);

        findViewById(R.id.close_button).setOnClickListener(this);

        progressBar = findViewById(R.id.progress_bar);
        loadingText = findViewById(R.id.loading_process);

        downloadButton = findViewById(R.id.bt_filter_download);
        downloadButton.setOnClickListener(this);

        ImageView backButton = findViewById(R.id.ad_background_default);
        // The count starts as soon as the views are bound, so it begins during onCreate.
        startProgressAnimation();
    }


    private void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // With linear interpolation over 8000 ms, the shown percentage rises by one about every 80
        // ms.
        progressAnimator.setDuration(8000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was built with ofInt, so the animated value is an Integer and the
                // cast unboxes it.
                int progress = (int) progressAnimator.getAnimatedValue();
                loadingText.setText(progress + "%");
                progressBar.setProgress(progress);
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animator is cancelled in onDestroy. This guard keeps downloaded false and
                // skips the button animation if the page is already finishing.
                if (isFinishing()) {
                    return;
                }
                downloaded = true;
                animateDownloadButton();
            }
        });
        progressAnimator.start();
    }

    private void animateDownloadButton() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        final int startMargin = layoutParams.topMargin;
        // Distance the button travels. With a start margin of 600 and a target of 200 it is 400,
        // so at fraction 0.25 the margin becomes 600 - 100 = 500, and it reaches 200 at fraction
        // 1.
        final int marginDelta = (startMargin -buttonMarginTop);
        final ValueAnimator slideAnimator = ValueAnimator.ofFloat(0.0F,1.0F);
        slideAnimator.setDuration(500);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float anu_fraction = slideAnimator.getAnimatedFraction();
                int newTopMargin = (int) (anu_fraction * marginDelta);
                // The button fades in while the progress area fades out by the same fraction, so
                // their alphas always sum to 1.
                downloadButton.setAlpha(anu_fraction);
                progressContent.setAlpha(1 - anu_fraction);
                layoutParams.topMargin = startMargin - newTopMargin;
                downloadButton.setLayoutParams(layoutParams);
            }
        });
        // The slide waits 500 ms and then runs for 500 ms, so the button is fully in place one
        // second after the count ends.
        slideAnimator.setStartDelay(500);
        slideAnimator.start();
        // The "show" event is logged right away, before the delayed slide has started.
        JSONObject j = new JSONObject();
        try {
            j.put("action", "show");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics2.init(this);
        Analytics2.logEvent("filter_dl_btn", j);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_button) {
            // finish only schedules the page to close, so the event below is still logged.
            finish();
            JSONObject j = new JSONObject();
            try {
                j.put("downloaded", downloaded);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics2.init(this);
            Analytics2.logEvent("filter_dl_close_click", j);
        }else if (view.getId() == R.id.bt_filter_download) {
            FilterDownTracker.getInstance().setSource(fromSource);
            // The camera branch runs only when the configured string reads "true" in any letter
            // case, the platform check passes and SettingsStore reports camera type 2; the page
            // finishes either way.
            boolean isOpenFilterCamera = getString(R.string.conf_is_open_filter_camera).equalsIgnoreCase("true");
            if (isOpenFilterCamera
                    && Build.VERSION.SDK_INT >= 8) {
                int cameraType = SettingsStore.getCameraType();
                if (cameraType == 2)
                {
                    ShareLauncher.open((Activity) view.getContext(), false);
                }
            }
            finish();
            JSONObject j = new JSONObject();
            try {
                j.put("action", "click");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics2.init(this);
            Analytics2.logEvent("filter_dl_btn", j);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_down_activity);
        // A missing extra defaults to 0, which logFromSource treats as the first source.
        fromSource = getIntent().getIntExtra("from", 0);
        logFromSource(fromSource);
        initViews();
        JSONObject j = new JSONObject();
        try {
            // Reads the source kept by FilterDownTracker, which this page sets only on a download
            // click, so it can differ from fromSource; the value is sent shifted up by one.
            j.put("from", FilterDownTracker.getInstance().getSource() + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics2.init(this);
        Analytics2.logEvent("filter_dl_page_show", j);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs the new source; fromSource keeps the value read in onCreate.
        logFromSource(intent.getIntExtra("from", 0));
        super.onNewIntent(intent);
    }

    /**
     * Left empty so the back key does nothing; the page closes only through the close or download
     * button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (progressAnimator != null) {
            // Listeners are removed before cancel because cancelling a ValueAnimator also fires
            // onAnimationEnd, which would otherwise start the button animation on a destroyed
            // page.
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        super.onDestroy();
    }

    private void logFromSource(int fromSource) {
        String action = "";
        // Sources 0 to 4 map to fixed action names, so 2 gives "f_three_nc"; any other value
        // leaves action empty and nothing is logged.
        switch (fromSource) {
            case 0:
                action = "f_one_nc";
                break;
            case 1:
                action = "f_two_nc";
                break;
            case 2:
                action = "f_three_nc";
                break;
            case 3:
                action = "f_four_nc";
                break;
            case 4:
                action = "f_five_nc";
                break;
            default:
                break;
        }

        if (action.length() > 0) {
            Analytics2.init(MainApplication.getInstance());
            Analytics2.logValue("n_c", action);
        }

    }
}
