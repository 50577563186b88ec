/*
 * Shows the store's groups as a tab bar above a swipeable pager, starting on the tab index passed
 * in the "select_item" extra. setupViews loads the groups through ResStoreManager behind a
 * cancellable loading dialog and, on success, gives the same list to the tab bar and the pager
 * before selecting the start index. Tab clicks move the pager, page changes move the tab bar, and
 * pageSyncEnabled keeps a tab click from being sent back to the tab bar. Each resume refreshes
 * DownloadManager and then the pager.
 */
package com.teldato.resstore.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.teldato.resstore.ui.dlg.LoadingDialog;
import com.teldato.resstore.ui.second.SCSViewPager;

import java.util.ArrayList;

import com.torvavel.photoart.comics.BaseActivity;

import app.core.DownloadManager;
import app.core.IdRes2;
import app.core.LayoutRes;
import app.core.StickerGroup;
import app.core.ResStoreManager;
import app.core.TabBarHelper;
import app.core.Tracker;

/**
 * 二级分类页：顶部标签栏 + ViewPager。
 */
public class StoreCenterSecondActivity extends BaseActivity implements View.OnClickListener {
    /**
     * selectedIndex is 0 when the extra is absent; pageSyncEnabled is false only between a click
     * on another page's tab and that page's onPageSelected.
     */
    public int selectedIndex;
    public boolean pageSyncEnabled = true;

    public LinearLayout tabContainer;
    public SCSViewPager viewPager;
    public View backButton;

    public TabBarHelper tabBar;

    public static void startWithSelection(Activity activity, int selectTab) {
        Intent intent = new Intent(activity, StoreCenterSecondActivity.class);
        intent.putExtra("select_item", selectTab);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.storeCenterSecond);

        if (getIntent() != null) {
            selectedIndex = getIntent().getIntExtra("select_item", 0);
        }

        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first included, before the pager is refreshed, so the first
        // refreshPages can run before any groups have arrived.
        DownloadManager.getInstance(this).refresh();
        refreshPages();
    }

    public final void setupViews() {
        viewPager = findViewById(IdRes2.viewPager);
        tabContainer = findViewById(IdRes2.tabContainer);

        tabBar = new TabBarHelper(this, tabContainer,
                (HorizontalScrollView) findViewById(IdRes2.tabBarScroll));
        tabBar.setOnTabClickListener(new TabBarHelper.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Clicking the tab of the current page leaves the flag true, because that click
                // changes no page.
                if (viewPager.getCurrentItem() != position) pageSyncEnabled = false;
                viewPager.setCurrentItem(position, true);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Resetting the flag after each selection skips only the one selection caused by a
                // tab click; swipes always update the tab bar.
                if (pageSyncEnabled && tabBar != null) tabBar.selectTab(position);
                pageSyncEnabled = true;
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        backButton = findViewById(IdRes2.backButton);
        backButton.setOnClickListener(this);

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StoreCenterSecondActivity.this.finish();
            }
        });
        loadingDialog.show();
        ResStoreManager.getInstance().loadGroups(this, new ResStoreManager.Callback<ArrayList<StickerGroup>>() {
            @Override
            public void onSuccess(ArrayList<StickerGroup> result) {
                // If the dialog was cancelled, which also finishes the page, the result is
                // dropped.
                if (!loadingDialog.isShowing()) return;

                tabBar.setTabs(result, selectedIndex);
                viewPager.setData(result);
                // setTabs also receives selectedIndex, so both views start on the same group.
                viewPager.setCurrentItem(selectedIndex);

                loadingDialog.dismiss();
            }
            @Override
            public void onError(int errorCode, Throwable e) {
                // On failure the dialog closes, but the page stays open with no groups set.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void refreshPages() { viewPager.refresh(); }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
            // Unlike the details page, this event is built inline with the "rs_sec" page tag and
            // no item id.
            Tracker.Builder builder = Tracker.builder();
            builder.add("pgtg", "rs_sec");
            builder.add("cltg", "rs_up");
            builder.report(this);
        }
    }

    @Override
    public String getPageName() { return "rs_sec"; }
}
