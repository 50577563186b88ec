/*
 * Builds the filter-effect menu of the photo editor. It has a tab selector over four effect
 * categories, a horizontal gallery of filters for the chosen category, an intensity bar and a
 * press-and-hold compare button. The constructor inflates the views, attaches the shared preview
 * image to the canvas hidden, and calls setupFilters. setupFilters builds a FilterAdapter and,
 * once it reports loaded, selects a filter through onItemClick. Selection moves between positions
 * and filter ids while skipping up to two leading non-filter cells, and state is shared through
 * productType, filterId and selectedPosition.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jingling.lib.filters.SmoothSkinProcessor;

import com.torvavel.lib.view.FilterBottomSelectorView;
import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.torvavel.photoart.image.ImageControl;
import com.torvavel.photoart.material.model.ImageFilters;
import com.torvavel.photoart.material.utils.ProductType;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.meetme.android.horizontallistview.HorizontalListView.OnScrollStateChangedListener.ScrollState;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ScreenUtil;

import app.core.Analytics2;
import app.core.FilterAdapter;
import app.core.ImageEditorController;
import app.core.LayoutController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectMenuLayout extends RelativeLayout
        implements View.OnTouchListener,
        AdapterView.OnItemClickListener,
        FilterBottomSelectorView.IndexClickListener {
    /**
     * Category config arrays, indexed the same as EFFECT_TYPES and the selector tabs. The array is
     * created per instance, so the constructor's replacement of entry 3 affects only this view.
     */
    public final int[] EFFECTS_CONF = {R.array.effect_ren_xiang_conf,
            R.array.effect_jingdian_conf, R.array.effect_qing_jing_conf,
            R.array.effect_yi_shu_conf_50};

    /**
     * Order of the selector tabs: tab index i means EFFECT_TYPES[i], and typeIndex maps back to
     * the same 0 to 3 numbering; nextFilter and previousFilter cycle through this order.
     */
    public final ProductType[] EFFECT_TYPES = {ProductType.EFFECT_PORTRAIT,
            ProductType.EFFECT_CLASSIC, ProductType.EFFECT_SCENE, ProductType.EFFECT_ART};

    public ImageEditorController controller;
    public LayoutController editor;
    public View rootView;
    public Context context;

    /**
     * Current category; null until the constructor sets it, then rewritten by setupFilters,
     * nextFilter and previousFilter.
     */
    public ProductType productType = null;
    /**
     * Id of the selected filter; a value of 0 or less means no explicit request, so the loaded
     * callback falls back to the first real filter cell.
     */
    public int filterId = -1;
    public FilterBottomSelectorView filterSelector;
    public HorizontalListView gallery;
    public VerticalDegreeBarLayout alphaSeekBar;
    public TextView alphaText;
    public TextView compareButton;
    public ImageControl imageControl;
    /**
     * Named integer filter settings; getFilterParam returns the caller's default for any absent
     * key.
     */
    public HashMap<String, Integer> filterParams;
    /**
     * Last position passed to onItemClick, stored even when that position is a leading cell it
     * then ignores.
     */
    public int selectedPosition;

    /**
     * Handed to each new adapter as its unlocked ids by setupFilters.
     */
    public List<String> filterNames = new ArrayList<>();

    public FilterAdapter adapter = null;

    public EffectMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Title shown before the compare button was pressed, put back when it is released.
     */
    public String savedLabel = "";

    public EffectMenuLayout(Context context, AttributeSet attrs,
                            ImageEditorController controller,
                            ProductType effectType,
                            int defaultSelector) {
        this(context, attrs);
        // On API 19 and lower the art category uses a different config array.
        if (Build.VERSION.SDK_INT <= 19) {
            EFFECTS_CONF[3] = R.array.effect_yi_shu_conf;
        }
        this.context = context;
        this.controller = controller;
        this.editor = controller.getHost();
        this.productType = effectType;
        this.filterId = defaultSelector;

        // Inflating with this view as root attaches the layout to it, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.effect_menu_layout, this);
        filterSelector = rootView.findViewById(R.id.effect_menu);
        filterSelector.setOnItemClickListener(this);
        gallery = rootView.findViewById(R.id.effect_menu_gallery);
        alphaSeekBar = rootView.findViewById(R.id.effect_alpha_seekbar);
        // Returns false so the seek bar still handles the touch; the listener only logs an event
        // when the finger lifts.
        alphaSeekBar.getSeekBar().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    JSONObject argvs = new JSONObject();
                    try {
                        argvs.put("page", "page_photowonder");
                        argvs.put("btn", "filter_seekbar");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics2.init(context);
                    Analytics2.onEvent("click", argvs);
                }
                return false;
            }
        });
        alphaText = rootView.findViewById(R.id.effect_alpha_textview);
        // The intensity bar, its label and the compare button all start hidden.
        setBarVisible(false);
        compareButton = rootView.findViewById(R.id.effect_compare);
        compareButton.setOnTouchListener(this);
        setAlphaTextVisible(false);

        // The preview image joins the canvas hidden, with panning and zoom off; showPreview later
        // detaches it, re-adds it and makes it visible.
        imageControl = controller.getPreviewImage();
        controller.getCanvasLayout().addView(imageControl.getImageView());
        imageControl.getImageView().setVisibility(View.GONE);
        imageControl.setTranslateEnabled(false);
        imageControl.setScaleEnabled(false);

        filterParams = new HashMap<>();

        // Highlights the tab whose category matches; a type not in EFFECT_TYPES leaves the
        // selector unchanged.
        for (int index = 0; index < EFFECT_TYPES.length; index++) {
            if (EFFECT_TYPES[index].equals(productType))
                filterSelector.setSelectedItem(index);
        }

        filterNames.add("Original");
        filterNames.add("KeRen");
        filterNames.add("HuiYi");
        filterNames.add("ChenGuang");
        filterNames.add("Year1936");
        filterNames.add("BanLan");
        filterNames.add("RiZhao");
        filterNames.add("YinHe");
        filterNames.add("ShanDian");
        setupFilters(0, this.productType);
    }

    /**
     * Rebuilds the gallery for a category. It does nothing without a controller or main image;
     * otherwise it syncs the tab, creates a fresh FilterAdapter and installs it with a listener
     * that picks the starting filter once loading completes.
     */
    public final void setupFilters(int reason, final ProductType effectType) {
        if (controller == null || controller.getMainImage() == null) {
            return;
        }

        productType = effectType;

        for (int index = 0; index < EFFECT_TYPES.length; index++) {
            if (EFFECT_TYPES[index].equals(productType))
                filterSelector.setSelectedItem(index);
        }

        adapter = new FilterAdapter(context, productType, controller,
                editor.isInteractive());
        adapter.setUnlockedIds(filterNames);
        adapter.loadFilters();
        // On load, selects filterId's cell if it lies at or after the first real filter cell, else
        // that first cell. Example: with preview and animation both on, initialPosition is 2; a
        // filterId of 0 or less gives -1 and keeps 2.
        adapter.setListener(new FilterAdapter.FilterSelectListener() {
            @Override
            public void onLoaded(boolean applyChanges) {
                editor.setInteractive(false);
                int initialPosition = 0;
                if (adapter.isPreviewEnabled()) {
                    initialPosition++;
                }
                if (adapter.isAnimated()) {
                    initialPosition++;
                }
                int requestedPosition = filterId > 0 ? adapter.indexOfId(filterId) : -1;
                if (requestedPosition >= initialPosition) {
                    initialPosition = requestedPosition;
                }
                onItemClick(gallery, null, initialPosition, -1);
                SmoothSkinProcessor.openCache();
            }
        });

        // Uses the same 15 dp divider as scrollToItem's offset math, so the two values must change
        // together.
        int dividerWidth = ScreenUtil.dpToPx(15.0F);
        gallery.setDividerWidth(dividerWidth);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(this);
        // Each time scrolling stops, refreshGallery logs the cells now visible.
        gallery.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {

            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                if (scrollState == ScrollState.SCROLL_STATE_IDLE) {
                    refreshGallery();
                }
            }
        });
        adapter.notifyDataSetChanged();

    }

    /**
     * Returns the stored value for key, or defValue when the map is missing or lacks the key.
     */
    public Integer getFilterParam(String key, int defValue) {
        if (filterParams != null && filterParams.containsKey(key))
            return filterParams.get(key);

        return defValue;
    }

    public void putFilterParam(String key, Integer value) {
        if (filterParams != null)
            filterParams.put(key, value);
    }


    public HorizontalListView getBounceGallery() {
        return gallery;
    }

    /**
     * Position of the first real filter cell: 2 when preview and animation are both enabled, 1
     * when either is, otherwise the last clicked position; 0 before any adapter exists.
     */
    public int getDefaultPostion() {
        if (adapter != null) {
            if (adapter.isPreviewEnabled() && adapter.isAnimated()) {
                return 2;
            } else if (adapter.isPreviewEnabled() || adapter.isAnimated()) {
                return 1;
            } else {
                return selectedPosition;
            }
        }

        return 0;
    }


    public ImageControl getPreviewView() {
        return imageControl;
    }

    /**
     * True when the filter's product id equals one of four ids held statically by
     * ImageAdapterActivity and that id's paired flag is set.
     */
    public final boolean isLockedFilter(ImageFilters des) {
        int id = des.getProductId();
        return (id == ImageAdapterActivity.firstLoadFilterId && ImageAdapterActivity.isFirstLoad)
                || (id == ImageAdapterActivity.effectPendingFilterId && ImageAdapterActivity.isEffectPending)
                || (id == ImageAdapterActivity.resultPendingFilterId && ImageAdapterActivity.isResultPending)
                || (id == ImageAdapterActivity.dialogShownFilterId && ImageAdapterActivity.isDialogShown);
    }

    /**
     * Puts the preview image back on the canvas with a bitmap made from the main bitmap. The view
     * is first removed from any parent because Android throws when adding a view that already has
     * one. Out-of-memory and other exceptions are dropped, leaving the preview as far as the steps
     * got.
     */
    public void showPreview() {
        // 检查控件是否已有父控件
        ViewGroup vg = (ViewGroup) imageControl.getImageView().getParent();
        if (null != vg) {
            vg.removeView(imageControl.getImageView());
        }
        try {
            controller.getPreviewImage()
                    .setBitmap(Bitmap.createBitmap(controller.getMainBitmap()));
            controller.getPreviewImage().updateLayout();
            controller.getCanvasLayout().addView(imageControl.getImageView());
            imageControl.getImageView().setVisibility(View.VISIBLE);
            imageControl.setTranslateEnabled(false);
            imageControl.setScaleEnabled(false);
        } catch (OutOfMemoryError ignore) {

        } catch (Exception ignore) {

        }

    }

    /**
     * Logs one event per visible cell with the category index and the cell position minus the
     * number of leading non-filter cells. When the gallery reports -1 for its range, positions 0
     * to 4 are used. Example: both leading cells on and visible cells 2 to 6 log positions 0 to 4.
     */
    public final void refreshGallery() {
        if (gallery != null) {
            int firstPos = gallery.getFirstVisiblePosition() == -1 ? 0 : gallery.getFirstVisiblePosition();
            int lastPos = gallery.getLastVisiblePosition() == -1 ? 4 : gallery
                    .getLastVisiblePosition();
            int delta = 0;

            if (adapter.isPreviewEnabled() && adapter.isAnimated()) {
                delta = 2;
            } else if (adapter.isPreviewEnabled() || adapter.isAnimated()) {
                delta = 1;
            } else {
                delta = 0;
            }

            for (int position = firstPos; position <= lastPos; position++) {
                try {
                    JSONObject argvs = new JSONObject();
                    argvs.put("pt_fmik", typeIndex(productType));
                    argvs.put("pt_fppk", position - delta);
                    Analytics2.init(context);
                    Analytics2.onEvent("pt_pfisk", argvs);
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Scrolls so the cell at index sits centred, assuming 60 dp cells and 15 dp dividers;
     * out-of-range indexes do nothing. Example with a 180 px cell, 45 px divider and 1080 px
     * screen: index 3 gives 540 + 135 - 450 = 225 px, while index 0 gives -450.
     */
    public final void scrollToItem(int index) {
        if (index < 0) {
            return;
        }

        if (index > adapter.getCount() - 1) {
            return;
        }

        int itemWidth = ScreenUtil.dpToPx(60.0F);
        int dividerWidth = ScreenUtil.dpToPx(15.0F);

        int scrollWidth = itemWidth * index
                + dividerWidth * index
                - (ScreenUtil.screenWidth - itemWidth)
                / 2;

        gallery.scrollTo(scrollWidth);
    }

    public interface FilterClickListener {
    }

    public void setFilterClickListener(FilterClickListener listener) {

    }


    /**
     * For the current category with no specific filter, only reloads the existing adapter;
     * otherwise it records filterId and rebuilds, so the loaded callback selects that filter.
     */
    public void selectType(ProductType type, int filterId) {
        if (type == productType && filterId <= 0) {
            adapter.loadFilters();
        } else {
            this.filterId = filterId;
            setupFilters(-1, type);
        }
    }

    /**
     * Advances one filter. From the last cell it rebuilds the next category instead, wrapping from
     * the last category to the first. A step from position 0 with both leading cells present jumps
     * by 2 to reach the first real filter.
     */
    public void nextFilter() {
        if (adapter == null) {
            return;
        }
        int position = adapter.indexOfId(filterId);
        if (position >= (adapter.getCount() - 1)) {
            for (int i = 0; i < EFFECT_TYPES.length; i++) {
                if (EFFECT_TYPES[i].equals(productType)) {
                    if (i == (EFFECT_TYPES.length - 1)) {
                        i = 0;
                    } else {
                        i++;
                    }
                    // productType is assigned inside the argument before setupFilters runs, and
                    // setupFilters sets it again.
                    EffectMenuLayout.this.setupFilters(0,
                            productType = EFFECT_TYPES[i]);
                    return;
                }
            }
            return;
        }
        if (position == 0 && adapter.isAnimated() && adapter.isPreviewEnabled()) {
            position += 2;
        } else {
            position += 1;
        }
        // Reads the id at the new position and clicks the cell that id maps to.
        filterId = (int)adapter.getItemId(position);
        onItemClick(gallery, null, adapter.indexOfId(filterId), filterId);
    }

    /**
     * Steps back one filter. At position 0 or below, or when the cell before carries id -1, it
     * rebuilds the previous category instead, wrapping from the first to the last.
     */
    public void previousFilter() {
        if (adapter == null) {
            return;
        }
        int position = adapter.indexOfId(filterId);
        if (position <= 0) {
            for (int i = 0; i < EFFECT_TYPES.length; i++) {
                if (EFFECT_TYPES[i].equals(productType)) {
                    if (i == 0) {
                        // Setting i to the length makes i - 1 pick the last category.
                        i = EFFECT_TYPES.length;
                    }
                    EffectMenuLayout.this.setupFilters(1,
                            productType = EFFECT_TYPES[i - 1]);
                    return;
                }
            }
            return;
        }
        filterId = (int)adapter.getItemId(position - 1);
        if (filterId == -1) {
            for (int i = 0; i < EFFECT_TYPES.length; i++) {
                if (EFFECT_TYPES[i].equals(productType)) {
                    if (i == 0) {
                        i = EFFECT_TYPES.length;
                    }
                    EffectMenuLayout.this.setupFilters(1,
                            productType = EFFECT_TYPES[i - 1]);
                    return;
                }
            }
            return;
        }
        onItemClick(gallery, null, adapter.indexOfId(filterId), filterId);
    }


    /**
     * Handles a tab tap: a new category logs the tab's label from effect_bar_text and rebuilds the
     * gallery, while tapping the current tab does nothing. Always returns true; index must be 0 to
     * 3.
     */
    @Override
    public boolean onIndexClick(int index) {
        if (!EFFECT_TYPES[index].equals(productType)) {

            JSONObject argvs = new JSONObject();
            try {
                argvs.put("page", "page_photowonder");
                argvs.put("btn", getResources().getStringArray(R.array.effect_bar_text)[index]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics2.init(context);
            Analytics2.onEvent("filter_type_click", argvs);

            setupFilters(-1, EFFECT_TYPES[index]);
        }
        return true;
    }

    /**
     * Selects the filter at a gallery position. Leading non-filter cells return early: position 0
     * when preview or animation is on, and also position 1 when both are. A null item also returns
     * early.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selectedPosition = position;

        if (adapter.isPreviewEnabled()) {
            if (position == 0) {
                return;
            }
        } else {
            if (position == 0 && adapter.isAnimated()) {
                return;
            }
        }

        if (adapter.isPreviewEnabled()) {
            if (position == 1) {
                if (adapter.isAnimated()) {
                    return;
                }
            }
        }


        ImageFilters filter = adapter.getItem(position);
        if (filter == null) {
            return;
        }

        filterId = filter.getProductId();
        editor.applyImageFilters(filter);
        // Marks the selection by position, redraws the gallery and centres the cell.
        adapter.setSelectedId(position);
        adapter.notifyDataSetChanged();
        scrollToItem(position);

        // Logs the click with positions counted from the first real filter. Example: with both
        // leading cells on, position 4 logs 2.
        try {
            JSONObject argvs = new JSONObject();
            argvs.put("pt_fmik", typeIndex(productType));
            if (adapter.isPreviewEnabled() && adapter.isAnimated()) {
                argvs.put("pt_fppk", position > 1 ? (position - 2) : position);
            } else if (adapter.isPreviewEnabled() || adapter.isAnimated()) {
                argvs.put("pt_fppk", position > 0 ? position - 1 : position);
            } else {
                argvs.put("pt_fppk", position);
            }
            Analytics2.init(context);
            Analytics2.onEvent("pt_pfick", argvs);
        } catch (Exception ignore) {

        }

    }

    /**
     * Press-and-hold compare: ACTION_DOWN on the compare button logs a click and hides the
     * filtered preview, and ACTION_UP shows it again. Returning false leaves the event to the view
     * as well.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.effect_compare) {

                JSONObject argvs = new JSONObject();
                try {
                    argvs.put("page", "page_photowonder");
                    argvs.put("btn", "contrast");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics2.init(context);
                Analytics2.onEvent("click", argvs);
                togglePreview(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view.getId() == R.id.effect_compare) {
                togglePreview(false);
            }
        }
        return false;
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding keeps the bar's space in the layout.
     */
    public void setBarVisible(boolean visible) {
        if (visible) {
            alphaSeekBar.setVisibility(View.VISIBLE);
            alphaText.setVisibility(View.VISIBLE);
        } else {
            alphaSeekBar.setVisibility(View.INVISIBLE);
            alphaText.setVisibility(View.INVISIBLE);
        }
    }

    public void setAlphaText(int progress) {
        alphaText.setText(progress + "%");
    }

    /**
     * Shows or hides the compare button, using INVISIBLE so its space stays reserved.
     */
    public void setAlphaTextVisible(boolean visible) {
        if (visible) {
            compareButton.setVisibility(View.VISIBLE);
        } else {
            compareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true hides the preview view, saves the current title and shows the yuan_tu string; false
     * shows the view and restores the saved title. Calls must alternate true then false for the
     * restored title to be the right one.
     */
    public final void togglePreview(boolean visible) {
        if (visible) {
            imageControl.getImageView().setVisibility(View.GONE);
        } else {
            imageControl.getImageView().setVisibility(View.VISIBLE);
        }

        // make toolbar show "原图" or previous name
        if (visible) {
            savedLabel = editor.getTopBarTitle().toString();
            editor.setFilterNameFromResource(R.string.yuan_tu);
        } else {
            editor.setFilterName(savedLabel);
        }
    }

    public void recycleViews() {
        ViewUtils.ViewRecycler.recycle(context.getApplicationContext(), gallery);
        ViewUtils.ViewRecycler.recycle(context.getApplicationContext(), filterSelector);
    }

    /**
     * Scans the adapter's items for locked filters and turns each index into a gallery position by
     * adding one per enabled leading cell. Only the last locked item decides, and it is clicked if
     * isLockedFilter holds for it. Example: both leading cells on and the last locked item at
     * index 3 give position 5.
     */
    public void refreshLockedFilters() {
        if (adapter == null) {
            return;
        }
        List<ImageFilters> list = adapter.getFilterItems();
        boolean shouldApply = false;
        int position = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ImageFilters filter = list.get(i);
                if (filter.mIsLocked) {
                    shouldApply = isLockedFilter(filter);
                    if (adapter.isPreviewEnabled()) {
                        position = i + 1;
                    } else {
                        position = i;
                    }
                    if (adapter.isAnimated()) {
                        position += 1;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        if (shouldApply) {
            onItemClick(gallery, null, position, -1);
        }
    }

    /**
     * Maps a category to its tab index in EFFECT_TYPES order; types not listed give 0.
     */
    public int typeIndex(ProductType type) {
        switch (type) {
            case EFFECT_PORTRAIT:
                return 0;
            case EFFECT_CLASSIC:
                return 1;
            case EFFECT_SCENE:
                return 2;
            case EFFECT_ART:
                return 3;
            default:
                return 0;
        }
    }

}
