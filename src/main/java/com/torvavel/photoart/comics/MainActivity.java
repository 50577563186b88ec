/*
 * Hosts the home screen: a two-column feature grid, a menu popup, a VIP icon and a center camera
 * tab whose clicks go through PayHelper before any action runs. Startup work finished by
 * MainApplication reaches the activity through InitReceiver or a direct isInitialized check, and
 * both routes post message 1 to delayHandler at most once while delayLoaded is false. The receiver
 * is registered in onCreate and onResume and dropped in onPause, and receiverRegistered tracks
 * which state it is in. Intents from onCreate and onNewIntent both go through handleIntent, which
 * re-requests denied permissions or logs the notification the user came from.
 */
package com.torvavel.photoart.comics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.compact.report.NewReporterHelper;
import com.torvavel.photoart.filterdown.FilterDownActivity;
import com.torvavel.photoart.permission.PermissionBaseActivity;
import com.global.pay.common.PayHelper;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.List;

import app.core.ListAdapterBase;
import app.core.ScreenUtils;
import app.core.ResultStatistics;
import app.core.PayCallback;
import app.core.ShareLauncher;
import app.core.AppStateHelper;
import app.core.PendingCallback;
import app.core.AdHelper;
import app.core.DefaultPayCallback;
import app.core.ScreenUtil2;
import app.core.LogUtil;
import app.core.Prefs;
import app.core.MenuPopup;
import app.core.ActionResult;
import app.core.MainItemAnimator;
import app.core.LaunchTask;
import app.core.LaunchFlags;
import app.core.MainAdapter;
import app.core.FeatureItem;
import app.core.DisposableItem;
import app.core.Analytics2;

@Route(path = "/main/home")
public class MainActivity extends PermissionBaseActivity implements View.OnClickListener {
    /**
     * Static, so the two-second double-back window spans activity instances; for example, presses
     * at 10000 ms and 11500 ms differ by 1500, which is not over 2000, so the second press
     * finishes the activity.
     */
    public static long lastBackPressTime;

    /**
     * Set in onResume and cleared on the first drag, so the scroll event is logged at most once
     * per resume.
     */
    public boolean resumed = false;

    public MainAdapter adapter;
    public ImageView centerTab;
    public ImageView menuButton;

    public PendingCallback pendingCallback;

    public PayCallback payCallback = new DefaultPayCallback();
    /**
     * Guards the three places that post message 1; together with hasMessages(1), it stops
     * duplicate messages from being queued.
     */
    public boolean delayLoaded = false;

    // Message 1 marks the delayed initialization as loaded.
    public Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The count only grows while below 3, so a count that starts under 3 never goes
                // past 3.
                if (Prefs.getDelayLoadCount() < 3) {
                    Prefs.setDelayLoadCount(Prefs.getDelayLoadCount() + 1);
                }
                delayLoaded = true;
                LogUtil.log("MainActivity", "延迟加载成功");
            }
        }
    };
    /**
     * Registered in onCreate, re-registered in onResume and unregistered in onPause. The flag keeps
     * unregisterReceiver from running twice, which would throw IllegalArgumentException.
     */
    public InitReceiver initReceiver;
    public boolean receiverRegistered;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void launchWithDeniedPermissions(Context context, String[] deniedPermissions) {
        Intent intent = new Intent(context, MainActivity.class);
        // handleIntent reads this array under the same key and then removes it.
        intent.putExtra("extra_permission_denied", deniedPermissions);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "page_main";
    }

    public final void initCenterTab() {
        centerTab = findViewById(R.id.tab_center);
        centerTab.setOnClickListener(this);
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Two spans per row: FeatureItem entries take one span each, and all other items take the
        // full width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        MainItemAnimator animator = new MainItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (resumed) {
                        resumed = false;
                        Analytics2.init(getApplication());
                        Analytics2.logScroll("page_main", "1");
                    }
                }
            }
        });
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int viewPos = parent.getChildAdapterPosition(view);
                // The first three adapter positions get no horizontal inset; NO_POSITION (-1) also
                // falls in this branch.
                if (viewPos <= 2) {
                    return;
                }
                // From position 3 on, even positions get a 13 dp right inset and odd positions a
                // 13 dp left inset; for example, 4 gets a right inset and 5 gets a left one.
                if (viewPos % 2 == 0) {
                    outRect.right = ScreenUtils.dp2px(13);
                } else {
                    outRect.left = ScreenUtils.dp2px(13);
                }
            }
        };
        // The adapter is assigned before the span lookup is attached, because the lookup reads
        // this field each time layout asks for a span size.
        adapter = new MainAdapter(recyclerView, null, R.layout.item_main_defualt);
        recyclerView.addItemDecoration(decoration);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<ListAdapterBase> adapterBaseList = adapter.getItems();
                // An empty list returns 1 instead of indexing into it.
                if (adapterBaseList.size() > 0) {
                    ListAdapterBase base = adapterBaseList.get(position);
                    if (base instanceof FeatureItem) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
                return 1;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void initMenu() {
        menuButton = findViewById(R.id.menu);
        View vipMark = findViewById(R.id.vip_icon_mark);
        vipMark.setOnClickListener(v -> payHomeIcon(v));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a 1080 px screen at density 3, width is 354 px, offsetX is 726 and offsetY
                // is -45, so the popup is placed 15 dp higher.
                final int width = ScreenUtil2.dp2px(MainActivity.this, 118f);
                view.getLocationInWindow(new int[2]);

                int offsetX = ScreenUtil2.getScreenWidth(MainActivity.this) - width;
                int offsetY = -ScreenUtil2.dp2px(MainActivity.this, 15f);

                MenuPopup menu = new MenuPopup(MainActivity.this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                menu.showAsDropDown(view, offsetX, offsetY, Gravity.START);

                Analytics2.init(MainActivity.this);
                Analytics2.logClick("page_main", "9");
            }
        });
    }

    public final void initViews() {
        initMenu();
        initRecyclerView();
        initCenterTab();
    }

    private void payHomeIcon(View view) {
        PayHelper.getInstance().pay(this, "home_icon", payCallback);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();

        // A gap over 2000 ms since the last recorded press only shows the toast and records the
        // time; the exit needs a second press inside the window.
        if (currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
            String tip = getString(R.string.tap_again_to_exit);
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_center:
                // The camera action runs only through the PayHelper callback, and
                // handleTakePhotoResult acts only when the Boolean it receives is true.
                PayHelper.getInstance().payWithCallback(this, "home_camera",
                        (pt) -> {
                            return handleTakePhotoResult(pt);
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A pending LaunchTask runs before super.onCreate and before any view is built.
        if (LaunchTask.getInstance().isPending()) {
            LaunchTask.getInstance().execute();
        }
        super.onCreate(savedInstanceState);
        PayHelper.getInstance().payWithCallback(this, "splash", null);
        setContentView(R.layout.activity_main);
        initViews();
        NewReporterHelper.reportEvent("alive");
        handleIntent(getIntent());

        // The receiver is registered before isInitialized is checked, so a finish broadcast cannot
        // slip between the two; an initialization that already finished is caught by the check
        // instead.
        IntentFilter filter = new IntentFilter(MainApplication.INIT_FINISHED_ACTION);
        initReceiver = new InitReceiver();
        registerReceiver(initReceiver, filter);
        receiverRegistered = true;
        if (MainApplication.isInitialized()) {
            if (!delayLoaded && !delayHandler.hasMessages(1)) {
                delayHandler.sendEmptyMessage(1);
            }
        }

        NewReporterHelper.reportEvent("hx_home");
    }

    @Override
    public void onDestroy() {
        AdHelper.destroy();
        ((DisposableItem) adapter.getItems().get(1)).release();
        super.onDestroy();
        AppStateHelper.onActivityDestroyed(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused means a finish broadcast sent in that time is not received;
        // onResume makes up for it with its own isInitialized check.
        if (initReceiver != null && receiverRegistered) {
            unregisterReceiver(initReceiver);
            receiverRegistered = false;
        }
        AppStateHelper.onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (initReceiver != null && !receiverRegistered) {
            registerReceiver(initReceiver, new IntentFilter(MainApplication.INIT_FINISHED_ACTION));
            receiverRegistered = true;
        }
        // This catches an initialization that finished while the receiver was unregistered.
        if (MainApplication.isInitialized() && !delayLoaded && !delayHandler.hasMessages(1)) {
            delayHandler.sendEmptyMessage(1);
        }
        // The grid is refreshed each time the activity returns to the foreground.
        adapter.refreshItems();

        Analytics2.init(getApplicationContext());
        Analytics2.logPageShow(1);
        ResultStatistics.INSTANCE.refresh();
        AppStateHelper.onActivityResumed(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
    }

    public final void handleIntent(Intent intent) {
        if (intent.hasExtra("extra_permission_denied")) {
            String[] permissions = intent.getStringArrayExtra("extra_permission_denied");
            if (permissions != null) {
                checkAndRequest(permissions);
            }
            // The extra is removed and the intent stored again, so a later handleIntent on the
            // same intent does not request the permissions a second time.
            intent.removeExtra("extra_permission_denied");
            setIntent(intent);
        } else {
            String from = intent.getStringExtra("extra_from");

            if ("alarm_notify".equals(from)) {
                Analytics2.init(MainApplication.getInstance());
                Analytics2.logEvent("n_c", "anc");
            } else if ("alarm_notify_float".equals(from)) {
                Analytics2.init(MainApplication.getInstance());
                Analytics2.logEvent("n_c", "anfc");
            } else if ("filter_notify".equals(from)) {
                Analytics2.init(MainApplication.getInstance());
                Analytics2.logEvent("n_c", "fnc");
                // A missing "from" extra gives -1, which skips opening FilterDownActivity; any
                // other value is passed on to it unchanged.
                int position = intent.getIntExtra("from", -1);
                if (position != -1) {
                    Intent filterIntent = new Intent(MainActivity.this, FilterDownActivity.class);
                    filterIntent.putExtra("from", position);
                    startActivity(filterIntent);
                }
            }
        }
    }

    public class InitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // It uses the same guard as onCreate and onResume, so a broadcast received after
            // message 1 is already queued or handled adds nothing.
            if (action.equals(MainApplication.INIT_FINISHED_ACTION)) {
                if (!delayLoaded && !delayHandler.hasMessages(1)) {
                    delayHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    private ActionResult handleTakePhotoResult(Boolean pt) {
        // The Boolean is unboxed, so only true launches the share flow; the method returns null in
        // every case.
        if (pt) {
            LaunchFlags.setFlag(false);
            ShareLauncher.launch(this, false);
            Analytics2.init(this);
            Analytics2.logClick("page_main", "take_photo");
        }
        return null;
    }
}
