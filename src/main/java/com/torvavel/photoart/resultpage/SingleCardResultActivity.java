/*
 * Shows one finished image with back and home buttons, a single share button and a tap target that
 * opens a full-screen view, and logs analytics for each step. onCreate first shows the guide
 * dialog, then parseIntent reads share_uri and activity_enter, then the views are built on
 * resultUri. After that the page is logged and the rate prompt is posted for one second later;
 * onDestroy removes that pending post. A share tap checks storage and network first. It then
 * starts a view intent for request 100, whose extras (ShareURI, shareUrl, ShareText, full_screen,
 * ShareID) are the keys SendShareActivity reads.
 */
package com.torvavel.photoart.resultpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.NetworkHelper;
import app.util.ToastUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.torvavel.camera.BigPicGuideDialog;
import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.resultpage.rate.RateDialog;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import app.core.Analytics2;
import app.core.AppPrefs;
import app.core.EffectManager;
import app.core.ImageLoader;
import app.core.ImageOptions;
import app.core.ImageRequestManager;
import app.core.InstagramShareHandler;
import app.core.MiniCardShareTarget;
import app.core.NetworkUtils;
import app.core.Prefs;
import app.core.RateManager;
import app.core.Router;
import app.core.ScreenUtils;
import app.core.ShareTarget;
import app.core.ShareTargetFactory;
import app.core.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleCardResultActivity extends BaseActivity {

    public static final String TAG = SingleCardResultActivity.class.getSimpleName();

    /**
     * Defaults to 1 and is replaced from activity_enter in parseIntent. Value 6 triggers the rate
     * manager on back, values 3 and 4 add a key in reportPageEnter, and it is forwarded to the
     * full-screen screen.
     */
    public int enterFrom = 1;
    public Uri resultUri = null;

    public TextView backButton;
    public TextView homeButton;

    public RateDialog rateDialog = null;
    public boolean guideShown = false;
    public BigPicGuideDialog guideDialog;

    public List<ShareTarget> shareItems;
    public List<View> shareViews;

    public String shareUrl = null;
    public String shareText = "";
    public FrameLayout adContainer;

    /**
     * Runs on the main thread from the post in onCreate. The dialog is created on first use and
     * reused after that. The last-rate time is stored right after show, so the interval in
     * isRateTimeUp counts from this showing. Any exception while showing or logging is swallowed.
     */
    public Runnable rateRunnable = new Runnable() {
        @Override
        public void run() {
            if (shouldShowRate()) {
                if (rateDialog == null) {
                    rateDialog = new RateDialog(SingleCardResultActivity.this);
                }
                try {
                    rateDialog.show();
                    Prefs.setLastRateTime(System.currentTimeMillis());

                    JSONObject eventValue = new JSONObject();
                    try {
                        eventValue.put("rd_ac", "rd_ac_sh");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Analytics2.init(SingleCardResultActivity.this);
                    Analytics2.logEvent("re_dg", eventValue);
                } catch (Exception e) {
                }
            }

        }
    };

    @Override
    public void onBackPressed() {
        try {
            // Only an entry value of 6 notifies the rate manager.
            if (enterFrom == 6) RateManager.getInstance().onResultPageBack(this);
            super.onBackPressed();
        } catch (Exception e) {
        }

        // The back event is logged even if the calls above threw.
        Analytics2.init(this);
        Analytics2.logValue("rp_k", "rp_bck");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_photo_result_page_layout_flex_ad);
        // finish() inside parseIntent does not stop onCreate, so the guide, views, page report and
        // rate post still run when the URI is missing.
        showGuideDialog();

        parseIntent();
        onCreateHook();
        initViews();

        Prefs.markResultPageShown();

        reportResultPage();
        // The rate prompt comes up a second after the page opens, if shouldShowRate allows it.
        MainApplication.postMainDelayed(rateRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        // Drops the pending rate prompt so it cannot run after the activity is gone.
        MainApplication.removeMainCallbacks(rateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Analytics2.init(getApplicationContext());
        // Logged on every resume, not only on the first.
        Analytics2.logValue("rp_k", String.valueOf(getIntent().getIntExtra("activity_enter", 0)));
    }

    public final void onCreateHook() {
    }

    @Override
    public String getPageName() {
        return "page_result";
    }

    public final void navigateHome() {
        // Clears the current task and starts home, tagging the launch with this class name as
        // from_page.
        Router.getInstance()
                .build("/main/home")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("from_page", TAG)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }
                });
    }

    /**
     * ShareURI is added only for a non-null uri and shareUrl only when it is non-empty. ShareText
     * and full_screen are always sent, and ShareID comes from the handler.
     */
    public final void shareResult(ShareTarget shareHandler, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("photoapp://photoapp.example/lc_send_share"));
        Bundle bundle = new Bundle();
        if (uri != null) {
            bundle.putString("ShareURI", uri.toString());
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            bundle.putString("shareUrl", shareUrl);
        }
        bundle.putString("ShareText", shareText);
        bundle.putBoolean("full_screen", true);
        bundle.putInt("ShareID", shareHandler.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    public void reportShareAction(String action) {
        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("action", action);
            eventValue.put("rp_k", String.valueOf(getIntent().getIntExtra("activity_enter", 0)));
            eventValue.put("watermark", AppPrefs.isAddWatermark() ? "wm_sw_on" : "wm_sw_off");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Analytics2.init(this);
        Analytics2.logEvent("fssp_main", eventValue);
    }

    /**
     * Only these two handler types are logged; any other tap logs nothing here.
     */
    public final void reportShareItem(ShareTarget handler) {
        if (handler instanceof InstagramShareHandler) {
            reportShareAction("fssp_ic");
        } else if (handler instanceof MiniCardShareTarget) {
            reportShareAction("fssp_mc");
        }
    }

    public final void reportResultPage() {
        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("watermark", AppPrefs.isAddWatermark() ? "wm_sw_on" : "wm_sw_off");
            eventValue.put("from", enterFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Analytics2.init(this);
        Analytics2.logEvent("rcws_key", eventValue);
    }

    public final void setupImage() {
        ImageRequestManager requestManager = ImageLoader.with(this);
        // The loader skips its memory cache for this image.
        requestManager.setDefaultOptions(new ImageOptions().skipMemoryCache(true));
        requestManager.load(resultUri).into((ImageView) findViewById(R.id.rect_img));

        findViewById(R.id.save_img_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP plus the same URI and entry value are passed to the full-screen
                // screen, which fades in.
                Intent intent = new Intent(SingleCardResultActivity.this, FullScreenShareActivity.class);
                intent.putExtra("from_result_page", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(resultUri);
                intent.putExtra("activity_enter", enterFrom);
                startActivity(intent);
                overridePendingTransition(R.anim.full_screen_share_fade_in, 0);

                Analytics2.init(SingleCardResultActivity.this);
                Analytics2.logValue("rp_sck", "rp_scck");
            }
        });
    }

    public final void setupTopButtons() {
        // size the status bar placeholder
        final View view = findViewById(R.id.status_bar);
        if (view != null && view.getLayoutParams() != null) {
            // The placeholder is sized to the real status bar height, and this is skipped when the
            // view or its params are missing.
            view.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        }
        backButton = findViewById(R.id.top_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.init(getApplicationContext());
                Analytics2.logValue("rp_k", "rp_uck");
                finish();
            }
        });

        homeButton = findViewById(R.id.top_btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.init(getApplicationContext());
                Analytics2.logValue("rp_k", "rp_hck");
                navigateHome();
            }
        });
    }

    /**
     * The interval is in hours and is converted to milliseconds, so 24 hours becomes 24*60*60*1000
     * = 86,400,000 ms. The method is true only when strictly more than that has passed since the
     * last showing.
     */
    public final boolean isRateTimeUp() {
        final long last = Prefs.getLastRateTime();
        long timeSpan = AppPrefs.isFirstRatePeriod() ? Prefs.getFirstRateIntervalHours() : Prefs.getRateIntervalHours();
        return System.currentTimeMillis() - last > timeSpan * 60 * 60 * 1000;
    }

    /**
     * Every condition must hold. Because && short-circuits, isRateTimeUp is only evaluated after
     * the network, enabled, done and count checks pass.
     */
    public final boolean shouldShowRate() {
        return NetworkUtils.isNetworkAvailable(this) && Prefs.isRateEnabled() && !AppPrefs.isRateDone()
                && AppPrefs.getRateShowCount() < Prefs.getMaxRateCount()
                && isRateTimeUp()
                && !Prefs.isRateDisabled()
                && !AppPrefs.isRateDone();
    }

    public final void parseIntent() {
        String uri = getIntent().getStringExtra("share_uri");
        // A missing or empty share_uri leaves resultUri null, which shows a toast and finishes.
        // enterFrom is still read and the page entry logged.
        if (!TextUtils.isEmpty(uri)) {
            resultUri = Uri.parse(uri);
        }

        if (resultUri == null) {
            ToastUtils.showLongResource(R.string.share_err_uri);
            finish();
        }

        enterFrom = getIntent().getIntExtra("activity_enter", 1);
        reportPageEnter(enterFrom);
    }

    public final void reportPageEnter(int from) {
        JSONObject pageEnter = new JSONObject();
        try {
            // Entry values 3 and 4 each add one key; any other value logs the event with an empty
            // object.
            if (from == 3) {
                pageEnter.put("page_resultpage_make_up", 1);
            } else if (from == 4) {
                pageEnter.put("page_resultpage_result", 1);
            }

            Analytics2.init(this);
            Analytics2.logEvent("page_result", pageEnter);
        } catch (JSONException ignored) {
        }
    }

    public void initViews() {
        setupTopButtons();
        setupImage();
        setupShareItems();
    }

    public final void setupShareItems() {
        // With a limit of 1 only the first target is kept. There is one view, so the loop runs
        // once and needs shareItems to hold at least one entry.
        shareItems = loadShareItems(1);

        shareViews = new ArrayList<>();
        shareViews.add(findViewById(R.id.share_item_3));

        final int len = shareViews.size();

        for (int i = 0; i < len; i++) {
            final View view = shareViews.get(i);
            final ShareTarget shareItem = shareItems.get(i);

            ImageView icon = view.findViewById(R.id.share_table_icon);

            icon.setImageResource(shareItem.getIconRes());
            icon.setContentDescription(getString(shareItem.appNameRes));

            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Low storage is checked before the network, and either failure shows a toast
                    // and stops the share.
                    if (StorageUtil.hasLowStorage()) {
                        ToastUtils.showShortResource(R.string.sdcard_full_text);
                        return;
                    }

                    //network available
                    if (!NetworkHelper.isNetworkAvailable(SingleCardResultActivity.this)) {
                        ToastUtils.showShortResource(R.string.network_unavailable);
                        return;
                    }

                    try {
                        ShareTarget shareHandler = shareItems.get(index);
                        reportShareItem(shareItem);
                        shareResult(shareHandler, resultUri);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @param limit limit item size of list, set -1 for no limitation
     */
    public final List<ShareTarget> loadShareItems(int limit) {
        List<ShareTarget> shareItems;
        shareItems = ShareTargetFactory.getShareTargets(this);

        if (shareItems == null) {
            return null;
        } else if (limit == -1) {
            return shareItems;
        }

        while (shareItems.size() > limit) {
            shareItems.remove(shareItems.size() - 1);
        }

        return shareItems;
    }


    public final void showGuideDialog() {
        // Does nothing when the guide feature is off.
        if (!EffectManager.getInstance().isGuideEnabled()) {
            return;
        }
        guideShown = EffectManager.getInstance().isGuideShown();
        // The first time, the dialog is shown at the top, lowered by 30% of screen height, so 2000
        // px gives y 600, and it is marked shown so later visits skip it. Otherwise any dialog
        // this instance holds is dismissed.
        if (!guideShown) {
            guideDialog = new BigPicGuideDialog(this, R.style.big_pic_guide_dialog);
            guideDialog.show();
            Window window = guideDialog.getWindow();
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.y = (int) (0.3f * ScreenUtil.screenHeight);
            window.setAttributes(wlp);
            EffectManager.getInstance().setGuideShown(true);
            Analytics2.init(SingleCardResultActivity.this);
            Analytics2.logCount("srgk", "srgs");
        } else {
            if (guideDialog != null) {
                guideDialog.dismiss();
                guideDialog = null;
            }
        }
    }
}
