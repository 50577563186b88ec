/*
 * Shows stickers in a horizontal list and a pager that stay in step: a pick in the list shows the
 * item in the pager, and paging selects the item in the list. loadStickers first shows items
 * parsed from a raw JSON resource chosen by sourceType. It then asks ResStoreManager for its list,
 * swaps in items with matching ids, redraws, and registers loadCallback so that later updates are
 * merged the same way. Each redraw restores the selection id kept in SelectionStore.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldato.resstore.ui.picker.SPViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * StickerPickerFragment，初始化StickerAdapter，
 * Adapter只负责显示贴纸列表，viewPager负责显示和贴纸使用相关的信息
 *  选取贴纸，利用回调接口 StickerAdapter.SelectListener ，里面onItemSelected();
 */
public class StickerPickerFragment extends Fragment implements StickerAdapter.SelectListener {

    public SPViewPager spViewPager;
    public RecyclerView recyclerView;
    public StickerAdapter stickerAdapter;
    public LinearLayoutManager layoutManager;
    public View emptyView;
    /**
     * Defaults to 1, but when arguments exist a missing key gives 0, so no bundle and a bundle
     * without st_fr_ty pick different sources.
     */
    public int sourceType = 1;

    public PickListener pickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceType = bundle.getInt("st_fr_ty", 0);
        }
        // Read in onCreate because the scroll runnables created in onCreateView use it.
        scrollDistance = getResources().getDimensionPixelSize(DimenRes2.scrollDistance);
    }

    public int scrollDistance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.stickerPanel, container, false);
        spViewPager = root.findViewById(IdRes2.viewPager);
        spViewPager.setVisibility(View.GONE);

        // 页面切换时同步选中列表中的贴纸
        spViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (stickerAdapter != null) {
                    StickerItem data = spViewPager.getItem(position); //点击viewPager传值给adapter
                    stickerAdapter.selectItem(recyclerView, data);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recyclerView = root.findViewById(IdRes2.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter(getContext(), this); //此处this作为SelectListener接口
        recyclerView.setAdapter(stickerAdapter);
        emptyView = root.findViewById(IdRes2.emptyView);
        // 列表左滑回原位
        scrollLeftRunnable = new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollBy(-scrollDistance, 0);
            }
        };
        // 列表右滑后700ms左滑回来
        scrollRightRunnable = new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollBy(scrollDistance, 0);
                recyclerView.postDelayed(scrollLeftRunnable, 700);
            }
        };

        // Runs after the adapter, pager and runnables exist, because loadStickers and its
        // callbacks use all of them.
        loadStickers();
        return root;
    }

    public Runnable scrollRightRunnable;
    public Runnable scrollLeftRunnable;

    @Override
    public void onDestroyView() {
        // 移除滚动任务
        recyclerView.removeCallbacks(scrollRightRunnable);
        recyclerView.removeCallbacks(scrollLeftRunnable);
        super.onDestroyView();
        // 取消列表更新监听
        ResStoreManager.getInstance().removeCallback(loadCallback);
    }

    @Override
    public void onItemSelected(StickerItem item) {
        if (spViewPager.getVisibility() != View.VISIBLE) {
            spViewPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        spViewPager.showItem(item);
        emptyView.setVisibility(View.VISIBLE);
        SelectionStore.setSelectedId(null);
    }

    /**
     * sourceType 0, 1 and 2 map to three raw JSON resources; any other value yields an empty
     * string, which is then passed to parseItems.
     */
    public final String getSourceJson() {
        switch (sourceType) {
            case 0:
                return readRawResource(getContext().getApplicationContext(), SourceFileNames.baseSource);
            case 1:
                return readRawResource(getContext().getApplicationContext(), SourceFileNames.defaultSource);
            case 2:
                return readRawResource(getContext().getApplicationContext(), SourceFileNames.extraSource);
        }

        return "";
    }

    /**
     * 确认选择贴纸的回调
     */
    public void dispatchPick(StickerItem stickerItem, int position) {
        if (pickListener != null && pickListener.onPick(stickerItem, position)) {
            spViewPager.setVisibility(View.GONE);
        }
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface PickListener {
        /**
         * 回调点击贴纸时的回调
         *
         * @return 是否关闭贴纸选择器
         */
        boolean onPick(StickerItem item, int position);
    }

    public final void loadStickers() {
        if (spViewPager != null) {
            spViewPager.setVisibility(View.GONE);
        }

        // Step 1. 从本地json文件读取贴纸列表
        String json = getSourceJson();
        // 获取Adapter需要使用的贴纸Item集合，并加载
        ArrayList<StickerItem> items = ResStoreManager.getInstance().parseItems(json);
        // A null or empty local list returns before the store request, so neither the merge nor
        // loadCallback registration happens.
        if (items == null || items.isEmpty()) {
            return;
        }
        showStickers(items);

        // Step 2. 获取贴纸列表并与本地列表合并
        ResStoreManager.getInstance().loadItemList(getContext(), new ResStoreManager.Callback<ArrayList<StickerItem>>() {
            @Override
            public void onSuccess(ArrayList<StickerItem> items1) {
                // loadCallback is registered only after this first load succeeds.
                ResStoreManager.getInstance().addCallback(loadCallback);
                // 替换原items，加载Adapter
                replaceMatchingStickers(items1, items);
                if (stickerAdapter != null) {
                    showStickers(items);
                }
                // 拿到数据后列表先右滑，再回退
                recyclerView.postDelayed(scrollRightRunnable, 500);
            }

            @Override
            public void onError(int code, Throwable error) {
                Toast.makeText(getContext(), ErrorStrings.loadFailed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both views get the same list object. The stored selection id is compared with each item id,
     * and the first match is shown in the pager and selected in the list. An empty id or no match
     * leaves the selection as it is.
     */
    public final void showStickers(ArrayList<StickerItem> items) {

        // 设置Adapter
        stickerAdapter.setItems(items, this);
        spViewPager.setItems(items, this);
        // 选择过贴纸
        String selectedItemIdentifier = SelectionStore.getSelectedId();
        if (!TextUtils.isEmpty(selectedItemIdentifier)) {
            StickerItem selectedItem = null;
            for (int i = 0; i < items.size(); i++) {
                StickerItem item = items.get(i);
                if (selectedItemIdentifier.equals(item.getId())) {
                    selectedItem = item;
                    break;
                }
            }
            // if find old selected sticker, select it
            if (null != selectedItem) {
                spViewPager.showItem(selectedItem);
                stickerAdapter.selectItem(recyclerView, selectedItem);
            }
        }
    }

    /**
     * 用新列表中同id的条目替换已加载列表中的条目
     */
    public final void replaceMatchingStickers(ArrayList<StickerItem> newItems, ArrayList<StickerItem> loadedItems) {
        for (int i = 0; i < newItems.size(); i++) {
            for (int j = 0; j < loadedItems.size(); j++) {
                if (newItems.get(i).getId().equals(loadedItems.get(j).getId())) {
                    loadedItems.remove(j);
                    loadedItems.add(j, newItems.get(i));
                    break;
                }
            }
        }
    }

    /**
     * 列表更新时合并并刷新显示
     */
    public ResStoreManager.Callback<ArrayList<StickerItem>> loadCallback = new ResStoreManager.Callback<ArrayList<StickerItem>>() {
        @Override
        public void onSuccess(ArrayList<StickerItem> items) {

            // Edits the adapter's current list in place, then redraws with it.
            ArrayList<StickerItem> stickerItems = stickerAdapter.getItems();

            replaceMatchingStickers(items, stickerItems);

            showStickers(stickerItems);
        }

        @Override
        public void onError(int code, Throwable error) {

        }
    };

    /**
     * Reads the whole raw resource in one read sized by available() and decodes it with the
     * platform default charset. An IOException gives null.
     */
    public static String readRawResource(final Context context, final int resourceId) {
        try (InputStream inputStream = context.getResources().openRawResource(resourceId)) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            return new String(buffer, Charset.defaultCharset());
        } catch (IOException e) {
            return null;
        }
    }
}
