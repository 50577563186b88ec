/*
 * Shows the details of one store item named by the "item_id" extra. onCreate loads the item
 * through ResStoreManager behind a cancellable loading dialog; on success it sets the layout, and
 * setupContent wires a four-span grid, the back button and the download button.
 * setDownloadProgress picks one of three button states from a progress value, and both the shared
 * downloadListener and the subscribe-download listener feed it through updateProgress. VIP items
 * hide the download area and show a subscribe layout that is inflated on first use.
 * downloadListener is attached to DownloadManager while the page is resumed and detached in
 * onPause, and clicks report Tracker events tagged with this page and the item id.
 */
package com.teldato.resstore.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldato.resstore.ui.details.DownloadProgressButton;
import com.teldato.resstore.ui.dlg.LoadingDialog;

import com.torvavel.photoart.comics.BaseActivity;

import app.core.AdHelper;
import app.core.DimenRes2;
import app.core.DownloadManager;
import app.core.Downloader;
import app.core.ErrorStrings;
import app.core.IdRes2;
import app.core.ItemAdapter;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.PathUtils;
import app.core.ResStoreManager;
import app.core.ScreenUtils;
import app.core.SelectionStore;
import app.core.StickerItem;
import app.core.StickerTool;
import app.core.SubscriptionHandler;
import app.core.Tracker;
import app.core.VipHelper;

/**
 * 贴纸详情页：展示预览、下载/订阅、工具入口。
 */
public class StoreCenterDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onClick tells these apart by identity; subscribeAllButton stays null until
     * showSubscribeLayout inflates the stub.
     */
    public View backButton;
    public View downloadContainer;
    public View subscribeLayout;
    public View subscribeAllButton;

    public DownloadProgressButton downloadButton;
    public RecyclerView recyclerView;

    public ItemAdapter adapter;
    public StickerItem storeItem;
    public String itemId;

    /**
     * subscribing decides whether subscribe-download progress reaches the button;
     * subscribeProgress holds that download's percentage and stays -1 until a report arrives with
     * a known total.
     */
    public boolean subscribing = false;
    public int subscribeProgress = -1;

    /**
     * Uses startActivityForResult with request code 0, so the caller gets a result callback when
     * this page finishes.
     */
    public static void start(Activity activity, String itemId) {
        Intent intent = new Intent(activity, StoreCenterDetailsActivity.class);
        intent.putExtra("item_id", itemId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Shared listener for this item's download: startDownload receives it, and the lifecycle
     * attaches and detaches it so a download that is already running keeps updating the button.
     */
    public Downloader.ProgressListener downloadListener = new Downloader.ProgressListener() {
        @Override
        public void onProgress(long currentBytes, long totalBytes) {
            updateProgress(currentBytes, totalBytes);
        }
        @Override
        public void onError(int errorCode, Throwable e) {
            Toast.makeText(getApplicationContext(), ErrorStrings.loadFailed, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an id the activity returns before setting any content view or starting a load.
        itemId = getIntent().getStringExtra("item_id");
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        // Cancelling the dialog finishes the page; the load callbacks then find the dialog not
        // showing and drop their result.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StoreCenterDetailsActivity.this.finish();
            }
        });
        loadingDialog.show();

        ResStoreManager.getInstance().loadItemById(this, itemId, new ResStoreManager.Callback<StickerItem>() {
            @Override
            public void onSuccess(StickerItem result) {
                if (!loadingDialog.isShowing()) return;
                storeItem = result;

                // The layout is set only once the item has loaded, so every findViewById in
                // setupContent depends on this order.
                setContentView(LayoutRes.storeCenterDetails);
                setupContent();

                loadingDialog.dismiss();
            }
            @Override
            public void onError(int errorCode, Throwable e) {
                if (!loadingDialog.isShowing()) return;
                loadingDialog.dismiss();

                Toast.makeText(getApplicationContext(), ErrorStrings.loadFailed, Toast.LENGTH_SHORT).show();
                StoreCenterDetailsActivity.this.finish();
            }
        });
        // Called after the load request rather than from its callbacks; only three specific item
        // ids open a StickerTool.
        openStickerTool();
    }

    public final void setupContent() {
        recyclerView = findViewById(IdRes2.recyclerView);
        downloadButton = findViewById(IdRes2.downloadButton);
        downloadContainer = findViewById(IdRes2.downloadContainer);

        // 网格单元宽度：(屏幕宽度 - 两侧边距) / 5.35
        int gridItemWidth = (int) ((ScreenUtils.getWidth(getApplicationContext())
                - getResources().getDimensionPixelOffset(DimenRes2.gridPadding) * 2) / 5.35f);
        // Example: a 1080 px screen with 20 px gridPadding gives (1080 - 40) / 5.35 = 194 px per
        // cell after truncation.
        adapter = new ItemAdapter(this, gridItemWidth);
        recyclerView.setAdapter(adapter);
        adapter.setItem(storeItem);
        // Four spans per row, and adapter.getSpanSize lets a position take more than one span.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) { return adapter.getSpanSize(position); }
        });

        backButton = findViewById(IdRes2.backButton);
        backButton.setOnClickListener(this);

        // A selected item or a package file already on disk shows the apply state (101). Otherwise
        // a false return from attachListener means no download is running for this id, so the
        // button shows the download state (-1); a true return leaves the state to the listener.
        if (storeItem.isAllSelected() || PathUtils.fileExists(storeItem.getPackagePath())) {
            setDownloadProgress(101);
        } else {
            if (!DownloadManager.getInstance(this).attachListener(itemId, downloadListener)) {
                setDownloadProgress(-1);
            }
        }
        refreshSubscribeState();
    }

    @Override
    public void onClick(View v) {
        // finish is called first, but the event report still runs within this click.
        if (v == backButton) {
            finish();
            Tracker.Builder builder = createTrackBuilder();
            builder.add("cltg", "rs_up");
            builder.report(this);
        } else if (downloadButton.equals(v)) {
            handleDownloadClick();
        } else if (v == subscribeAllButton) {
            Logger.info("rs_dtl", "mSubscriptionAllBtn onclick");
            // Starts the package download only when the item is neither selected nor on disk; the
            // VIP dialog and the report happen in every case.
            if (!storeItem.isAllSelected() && !PathUtils.fileExists(storeItem.getPackagePath())) {
                DownloadManager.getInstance(StoreCenterDetailsActivity.this).startDownload(
                        storeItem.getPackagePath(), storeItem.getDownloadUrls(),
                        new Downloader.ProgressListener() {
                            @Override
                            public void onProgress(long currentBytes, long totalBytes) {
                                Logger.debug("@dev", "currentBytes: " + currentBytes + " totalBytes: " + totalBytes);
                                // The check keeps an unknown total from dividing by zero; for
                                // example, 300 of 1200 bytes gives 25.
                                if (totalBytes > 0) subscribeProgress = (int) (currentBytes * 100 / totalBytes);
                                if (subscribing) updateProgress(currentBytes, totalBytes);
                            }
                            @Override
                            public void onError(int errorCode, Throwable e) {
                                Toast.makeText(getApplicationContext(), ErrorStrings.loadFailed, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            VipHelper.INSTANCE.showVipDialog(this, "ST_MALL_DETAIL_4", new VipHelper.Listener() {});
            Tracker.Builder builder = createTrackBuilder();
            builder.add("cltg", "rs_subs_ent");
            builder.report(this);
        }
    }

    /**
     * State codes follow setDownloadProgress: 1 means downloading and the click is ignored, 3
     * means apply, and any other state starts a download.
     */
    public final void handleDownloadClick() {
        if (downloadButton.getState() == 1) return;

        if (downloadButton.getState() == 3) {
            // Applying records the package path in SelectionStore and passes the item to the
            // subscription handler when one is registered.
            SelectionStore.markSelected(storeItem.getPackagePath());

            SubscriptionHandler handler = AdHelper.getSubscriptionHandler();
            if (handler != null) handler.handle(storeItem, 0);

            Tracker.Builder builder = createTrackBuilder();
            builder.add("cltg", "rs_st_dtl_apl");
            builder.report(this);
        } else {
            DownloadManager.getInstance(this).startDownload(
                    storeItem.getPackagePath(), storeItem.getDownloadUrls(), downloadListener);

            Tracker.Builder builder = createTrackBuilder();
            builder.add("cltg", "rs_st_dtl_dl");
            builder.reportWithTag(this, "rs_dl_sta");
        }
    }

    // progress > 100 表示已下载（应用状态），< 0 表示未下载，其余为下载中
    public final void setDownloadProgress(int progress) {
        // Every call makes the download container visible.
        downloadContainer.setVisibility(View.VISIBLE);
        if (progress > 100) {
            downloadButton.setCurrentText(getResources().getString(ErrorStrings.applyLabel));
            downloadButton.setState(3);
            downloadButton.setOnClickListener(this);
        } else if (progress < 0) {
            downloadButton.setCurrentText(getResources().getString(ErrorStrings.downloadLabel));
            downloadButton.setState(0);
            downloadButton.setOnClickListener(this);
        } else {
            // While downloading, the button shows only the progress value with empty text and
            // takes no clicks; setOnClickListener in the other branches makes it clickable again.
            downloadButton.setProgressText("", progress);
            downloadButton.setState(1);
            downloadButton.setClickable(false);
        }
    }

    /**
     * Both values at zero are ignored. When currentBytes reaches or passes totalBytes, including a
     * zero total with some bytes, the apply state is shown. Otherwise totalBytes exceeds
     * currentBytes, so for non-negative counts the division never divides by zero; for example,
     * 512 of 2048 bytes shows 25.
     */
    public final void updateProgress(long currentBytes, long totalBytes) {
        if (currentBytes == 0 && totalBytes == 0) return;
        if (currentBytes < totalBytes) {
            // Intermediate progress is skipped once the activity is finishing, but completion
            // still switches the button to apply.
            if (!isFinishing()) {
                int progress = (int) (currentBytes * 100L / totalBytes);
                setDownloadProgress(progress);
            }
        } else {
            setDownloadProgress(101);
        }
    }

    @Override
    public String getPageName() { return "rs_dtl"; }

    @Override
    public void onResume() {
        super.onResume();
        // storeItem is null until the load succeeds, so resumes before that, the first one
        // included, skip this work, which needs the inflated layout.
        if (storeItem != null) {
            refreshSubscribeState();
            if (subscribeProgress >= 100 && subscribing) {
                setDownloadProgress(101);
            }
            DownloadManager mgr = DownloadManager.getInstance(this);
            // Re-attaches only to a running download, undoing the detach done in onPause.
            if (mgr.isDownloading(itemId)) {
                mgr.attachListener(itemId, downloadListener);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getInstance(this).detachListener(itemId, downloadListener);
    }

    /**
     * VIP items swap the download container for the subscribe layout; other items get the reverse.
     */
    public final void refreshSubscribeState() {
        if (VipHelper.INSTANCE.isVip(storeItem)) {
            showSubscribeLayout();
            downloadContainer.setVisibility(View.GONE);
        } else {
            hideSubscribeLayout();
            downloadContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void showSubscribeLayout() {
        // A ViewStub can be inflated only once, so the inflated view is kept and later calls only
        // toggle its visibility.
        if (subscribeLayout == null) {
            ViewStub subscribeLayoutStub = (ViewStub) findViewById(IdRes2.subscribeStub);
            subscribeLayout = subscribeLayoutStub.inflate();
            subscribeAllButton = subscribeLayout.findViewById(IdRes2.subscribeAllButton);
            subscribeAllButton.setOnClickListener(this);
        }
        subscribeLayout.setVisibility(View.VISIBLE);
    }

    public final void hideSubscribeLayout() {
        if (subscribeLayout != null) {
            subscribeLayout.setVisibility(View.GONE);
        }
    }

    public final void openStickerTool() {
        // itemId is non-empty here because onCreate returns early otherwise.
        switch (itemId) {
            case "14446359":
                StickerTool hat = new StickerTool(this, "moustache", "sticker_moustache");
                hat.show();
                break;
            case "11422343":
                StickerTool hat2 = new StickerTool(this, "eyes", "sticker_eyes");
                hat2.show();
                break;
            case "11491124":
                StickerTool hat3 = new StickerTool(this, "hat", "sticker_hat");
                hat3.show();
                break;
        }
    }

    /**
     * Gives each event the page tag and the item id; callers add the click tag and report it.
     */
    public final Tracker.Builder createTrackBuilder() {
        Tracker.Builder builder = Tracker.builder();
        builder.add("pgtg", "rs_dtl");
        builder.add("miid", itemId);
        return builder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
