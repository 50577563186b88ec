/*
 * Builds and drives a horizontally scrolling strip of filter thumbnails, with up to five
 * colour-group tabs above it and an intensity seek bar beside it. The constructor reads group
 * names and colours, wires the tabs and the scroll listener, then builds the item list, regroups
 * it into tab order, inflates one view per item and restores the stored selection. A filter is
 * applied through applyFilter, reached from thumbnail taps, next/previous calls and initial
 * selection. applyFilter updates currentFilter, the seek bar, the listener and the stored code,
 * then recomputes the current group and refreshes the tab highlight. Tab taps and scroll settling
 * only move the strip and the tab highlight, through the shared fields currentGroup, groupIndex,
 * selectedView and the sourceIcon/targetIcon pair.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.makeup.ScreenUtil;

import com.zalratec.motionstickerlib.cameraui.common.TwoWaysRangeSeekBar;
import com.zalratec.motionstickerlib.cameraui.filter.FilterView;
import com.zalratec.motionstickerlib.cameraui.filter.PEFilterContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the change listener for the intensity seek bar and the click listener for every
 * tab layout; thumbnail clicks use their own anonymous listeners.
 */
public class FilterPanel implements TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener, View.OnClickListener {

    public View rootView;
    public LinearLayout panelLayout;

    public FilterTab redTab;
    public LinearLayout redTabLayout;
    public FilterTab blueTab;
    public LinearLayout blueTabLayout;
    public FilterTab yellowTab;
    public LinearLayout yellowTabLayout;
    public FilterTab grayTab;
    public LinearLayout grayTabLayout;
    public FilterTab mirrorTab;
    public LinearLayout mirrorTabLayout;

    /**
     * previousView and selectedView hold the tab layout chosen before and after the latest tab
     * change; selectedView is set to null when the current group has no tab.
     */
    public View previousView;
    public View selectedView;

    /**
     * Tab that highlightSelectedTab colours and gives its selected icon; setSelectedGroup sets it
     * to null for a group without a tab, and highlighting is then skipped.
     */
    public FilterTab selectedTab;

    public PEFilterContainer filterContainer;

    public TwoWaysRangeSeekBar intensitySeekBar;
    public TextView intensityLabel;
    public View intensityPanel;

    public FilterReselectListener reselectListener;

    /**
     * Receives the item after every applyFilter call and each ten-point step of the seek bar.
     */
    public interface FilterChangeListener {
        void onFilterSelected(FilterItem selectedFilter);
        void onIntensityChanged(int value);
    }


    /**
     * Called when a thumbnail is tapped whose code equals the current filter's code, instead of
     * applying that filter again.
     */
    public interface FilterReselectListener {
        void onReselected();
    }


    public FilterChangeListener listener;
    public FilterItem currentFilter;
    /**
     * Flat item list; after groupFilters it is in the same order as the thumbnails, and both the
     * scroll-position mapping and next/previous index into it.
     */
    public List<FilterItem> filterItems;
    /**
     * currentGroup is the group of the latest selected or centred item; lastGroup keeps the value
     * it had before, and the two are compared to decide whether the tabs need refreshing.
     */
    public String currentGroup;
    public String lastGroup;

    /**
     * groupIndex is the tab position, 1 to 5, set by setSelectedGroup, or Integer.MAX_VALUE for no
     * tab. previousGroupIndex starts at MAX_VALUE, so the first animateTabSwitch call only
     * refreshes the highlight without animating.
     */
    public int groupIndex;
    public int previousGroupIndex = Integer.MAX_VALUE;

    public String redGroupName;
    public String blueGroupName;
    public String yellowGroupName;
    public String grayGroupName;
    public String mirrorGroupName;

    public List<FilterItem> mirrorItems;
    public List<FilterItem> redItems;
    public List<FilterItem> blueItems;
    public List<FilterItem> yellowItems;
    public List<FilterItem> grayItems;

    public List<FilterItem> otherItems;

    /**
     * Icon views of the previous and the newly chosen tab, shifted along on each tab tap or scroll
     * settle.
     */
    public ImageView sourceIcon;
    public ImageView targetIcon;

    /**
     * Thumbnail views keyed by item code. A second item with the same code replaces the earlier
     * map entry, while both views stay in the layout.
     */
    public Map<String, FilterView> filterViews;

    /**
     * Preset items keyed by their stored index, 0 to 4. loadSavedFilters clears and rebuilds it,
     * and lookups into it go by object identity.
     */
    public SparseArray<FilterItem> presetItemsByIndex = new SparseArray<>();

    /**
     * Only the parity is used: an even value scrolls the strip smoothly and an odd value jumps, so
     * 4 scrolls smoothly.
     */
    public int layoutMode = 4;

    /**
     * When false, applyFilter returns at once, so no thumbnail tap or next/previous call changes
     * the filter.
     */
    public boolean enabled = true;
    /**
     * Value 1 adds the three mirror items and their views; value 0 hides the mirror tab layout.
     */
    public int variant;

    /**
     * Preset count before the latest reload; refreshFilterViews compares the new count with it.
     */
    public int previousPresetCount = 0;
    /**
     * Current percentage. It is rounded from the item's fraction in applyFilter and snapped to
     * multiples of 10 by the seek bar.
     */
    public int intensity = 80;

    /**
     * Number of extra non-filter views placed in the strip. The scroll mapping subtracts it so
     * that child positions line up with filterItems indices.
     */
    public int addedViewCount = 0;
    public Context context;
    /**
     * Border colour per group name. Groups missing from this map fall back to the default border
     * colour in addFilterView.
     */
    public Map<String, Integer> groupColors;

    /**
     * Delegates with horizon false; the other constructor does all the setup.
     */
    public FilterPanel(Context context, View rootView, View intensityPanel, FilterChangeListener callback, FilterReselectListener reselectListener, int variant) {
        this(false, context, rootView, intensityPanel, callback, reselectListener, variant);
    }

    /**
     * Setup order matters: groupFilters needs the list from buildFilterList, populateFilterViews
     * needs the group lists, and selectInitialFilter needs filterViews, the seek bar and the
     * listeners to be in place.
     */
    public FilterPanel(boolean horizon, Context context, View rootView, View intensityPanel, FilterChangeListener callback, FilterReselectListener reselectListener, int variant) {

        this.variant = variant;
        this.context = context;

        redGroupName = context.getString(StringRes.groupRed);
        blueGroupName = context.getString(StringRes.groupBlue);
        yellowGroupName = context.getString(StringRes.groupYellow);
        grayGroupName = context.getString(StringRes.groupGray);
        mirrorGroupName= context.getString(StringRes.groupMirror);

        // Keyed by the resource group names, which are the same strings the items carry, so
        // addFilterView can find a border colour from item.getGroup().
        groupColors = new HashMap<>();
        groupColors.put(redGroupName , context.getResources().getColor(ColorRes.groupRed));
        groupColors.put(blueGroupName , context.getResources().getColor(ColorRes.groupBlue));
        groupColors.put(yellowGroupName , context.getResources().getColor(ColorRes.groupYellow));
        groupColors.put(grayGroupName , context.getResources().getColor(ColorRes.groupGray));
        groupColors.put(mirrorGroupName , context.getResources().getColor(ColorRes.groupMirror));

        this.rootView = rootView;

        {

            panelLayout = this.rootView.findViewById(IdRes.filterGroupPanel);

            mirrorTabLayout = panelLayout.findViewById(IdRes.mirrorTab);
            // With variant 0 the mirror tab is only hidden. It still gets a click listener and a
            // FilterTab, so clearTabStates and the animation code can refer to mirrorTab in either
            // variant.
            if (this.variant==0){
                mirrorTabLayout.setVisibility(View.GONE);
            }


            mirrorTabLayout.setOnClickListener(this);
            mirrorTab = new FilterTab(context, mirrorTabLayout);
            mirrorTab.setGroup(mirrorGroupName);


            redTabLayout = panelLayout.findViewById(IdRes.redTab);
            redTabLayout.setOnClickListener(this);
            redTab = new FilterTab(context, redTabLayout);
            redTab.setGroup(redGroupName);


            blueTabLayout = panelLayout.findViewById(IdRes.blueTab);
            blueTabLayout.setOnClickListener(this);
            blueTab = new FilterTab(context, blueTabLayout);
            blueTab.setGroup(blueGroupName);


            yellowTabLayout = panelLayout.findViewById(IdRes.yellowTab);
            yellowTabLayout.setOnClickListener(this);
            yellowTab = new FilterTab(context, yellowTabLayout);
            yellowTab.setGroup(yellowGroupName);

            grayTabLayout = panelLayout.findViewById(IdRes.grayTab);
            grayTabLayout.setOnClickListener(this);
            grayTab = new FilterTab(context, grayTabLayout);
            grayTab.setGroup(grayGroupName);


            filterContainer = this.rootView.findViewById(IdRes.filterContainer);
            // The container gets a Handler bound to the thread that runs this constructor.
            filterContainer.setHandler(new Handler());
            // Only the IDLE state is handled: when scrolling stops, the tab highlight follows the
            // centred item. currentFilter is not changed here.
            filterContainer.setOnScrollStateChangedListener(new PEFilterContainer.OnScrollStateChangedListener() {
                @Override
                public void onScrollStateChanged(PEFilterContainer.ScrollType scrollType) {
                    int target = -1;
                    switch (scrollType) {
                        case IDLE:

                            // The current icon and tab layout become the previous ones before the
                            // new tab is worked out.
                            sourceIcon = targetIcon;
                            previousView = selectedView;
                            // Work out which filter sits in the middle of the screen once scrolling stops
                            int scrollX = filterContainer.getCurrX();
                            int filterWidth = context.getResources().getDimensionPixelSize(DimenRes.filterItemWidth);
                            // Shifts the offset by half the screen minus one item width. Example:
                            // currX 600, screen width 1080 and item width 180 give 600 + 540 - 180
                            // = 960.
                            scrollX = scrollX + ScreenUtil.screenWidth / 2 - filterWidth;
                            int spaceWidth = addedViewCount>0 ? 1 : 0;
                            // The span returned for one item, plus one, is the divisor. Continuing
                            // the example, a span of 199 gives sum 200, and 960 / 200 = 4; with
                            // one extra view the index is 4 - 1 = 3.
                            int margin = filterContainer.measureItemSpan(filterWidth, spaceWidth);
                            int sum = margin + 1;
                            // Guards the division below when the returned span is -1.
                            if (sum == 0) {
                                sum = 1;
                            }

                            int selectedIndex = scrollX / sum - addedViewCount;

                            // Clamps an index that runs past either end of the list, so a fling
                            // beyond the last item still maps to the last item.
                            if (selectedIndex >= filterItems.size()) {
                                selectedIndex = filterItems.size() - 1;
                            } else if (selectedIndex < 0) {
                                selectedIndex = 0;
                            }

                            String group = filterItems.get(selectedIndex).getGroup();
                            // These target numbers only pick a tab layout below. They do not
                            // follow setSelectedGroup's positions; for example Yellow is 1 here
                            // but 4 there.
                            switch (group) {
                                case "Mirror":
                                    target = 0;
                                    break;
                                case "Red":
                                    target = 2;
                                    break;
                                case "Blue":
                                    target = 3;
                                    break;
                                case "Yellow":
                                    target = 1;
                                    break;
                                case "Gray":
                                    target = 4;
                                    break;
                                default:
                                    target = -1;
                            }

                            // When the group matches no case, target stays -1 and selectedView
                            // keeps the value it had.
                            switch (target) {
                                case 0:
                                    selectedView = mirrorTabLayout;
                                    break;
                                case 1:
                                    selectedView = yellowTabLayout;
                                    break;
                                case 2:
                                    selectedView = redTabLayout;
                                    break;
                                case 3:
                                    selectedView = blueTabLayout;
                                    break;
                                case 4:
                                    selectedView = grayTabLayout;
                                    break;
                            }
                            lastGroup = currentGroup;
                            currentGroup = group;
                            // The "Others" group has no tab. groupIndex MAX_VALUE makes
                            // animateTabSwitch skip the animation, and a null selectedView means
                            // the next tab tap is never treated as a repeat.
                            if (currentGroup.equals("Others")) {
                                previousGroupIndex = groupIndex;
                                groupIndex = Integer.MAX_VALUE;
                                previousView = selectedView;
                                selectedView = null;
                            }

                            // setSelectedGroup must run first, because clearTabStates,
                            // highlightSelectedTab and animateTabSwitch read the selectedTab and
                            // groupIndex it sets.
                            if (currentGroup != lastGroup) {
                                setSelectedGroup(currentGroup);
                                clearTabStates();
                                highlightSelectedTab();
                                animateTabSwitch();
                            }
                            break;
                    }
                }
            });
        }


        {

            this.intensityPanel = intensityPanel;
            intensitySeekBar = this.intensityPanel.findViewById(IdRes.intensitySeekBar);
            intensityLabel = this.intensityPanel.findViewById(IdRes.intensityLabel);
        }

        listener = callback;
        this.reselectListener = reselectListener;

        // The listener is set before any filter is selected, so the setProgress call made by the
        // initial selection happens with it in place.
        intensitySeekBar.setOnRangeSeekBarChangeListener(this);

        // Each step below depends on the one before it: list, group buckets, views, then selection
        // of item 0 or the stored code.
        buildFilterList(this.context);
        groupFilters();
        populateFilterViews(filterContainer);
        selectInitialFilter(0);
        highlightSelectedTab();


    }

    /**
     * The groups are added in reverse display order, and each item is inserted at its position
     * within its group. Every later group is therefore pushed in front of the earlier ones.
     * Example: two gray items go to 0 and 1, then two yellow items go to 0 and 1 and push gray to
     * 2 and 3. The final child order is Others, Mirror, Red, Blue, Yellow, Gray, which matches
     * filterItems after groupFilters.
     */
    public final void populateFilterViews(PEFilterContainer filterContainer) {

        LinearLayout linearLayout = filterContainer.getLinearLayout();
        filterViews = new HashMap<>();

        LayoutInflater inflater = (LayoutInflater) filterContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < grayItems.size(); i++) {
            FilterItem item = grayItems.get(i);
            // Overwrites the label with a group prefix and a 1-based number, so the second gray
            // item becomes GY2. Items in the "Others" group keep their own label.
            item.setLabel("GY" + (i + 1));

            addFilterView(item, i);
        }

        for (int i = 0; i < yellowItems.size(); i++) {
            FilterItem item = yellowItems.get(i);
            item.setLabel("YL" + (i + 1));

            addFilterView(item, i);
        }

        for (int i = 0; i < blueItems.size(); i++) {
            FilterItem item = blueItems.get(i);
            item.setLabel("BU" + (i + 1));

            addFilterView(item, i);
        }

        for (int i = 0; i < redItems.size(); i++) {
            FilterItem item = redItems.get(i);
            item.setLabel("RD" + (i + 1));

            addFilterView(item, i);
        }

        // Mirror views are added only for variant 1, the same condition under which
        // buildFilterList creates mirror items.
        if (variant==1){
            for (int i = 0; i < mirrorItems.size(); i++) {
                FilterItem item = mirrorItems.get(i);
                item.setLabel("M" + (i + 1));

                addFilterView(item, i);
            }
        }

        for (int i = 0; i < otherItems.size(); i++) {
            FilterItem item = otherItems.get(i);
            addFilterView(item, i);
        }

    }

    /**
     * Inflates one thumbnail, inserts it at child index itemIndex, records it by code and attaches
     * the tap handler. itemIndex must not exceed the current child count, or addView rejects it.
     */
    public final void addFilterView(final FilterItem item, int itemIndex) {

        FilterView filterView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filterView = (FilterView) inflater.inflate(LayoutRes2.filterItem, null);

        filterView.setIcon(item.iconRes);
        filterView.setText(item.name);
        // Tag and index hold the position within the group, not the final child index in the
        // strip.
        filterView.setTag(itemIndex);
        filterView.setIndex(itemIndex);

        // A group without a colour entry, such as the original item's group, gets the default
        // border.
        Integer color = groupColors.get(item.getGroup());
        if (color == null) {
            color = context.getResources().getColor(ColorRes.filterBorderDefault);
        }
        filterView.setIconBorderColor(color);
        int index = itemIndex;

        filterContainer.getLinearLayout().addView(filterView, index);

        // Registering the view by code is what lets highlightFilterView, selectInitialFilter and
        // selectFirstInTab find it later.
        filterViews.put(item.code, filterView);

        // indexOfValue matches by identity and returns the position inside the SparseArray, not
        // its key. keyAt turns that position back into the stored index that isNew receives.
        int presetIndex = presetItemsByIndex.indexOfValue(item);

        // Only preset items can show the new badge, and only while the store still marks their
        // index as new. highlightFilterView clears the mark the first time the preset is selected.
        if (presetIndex > -1 && FilterStore.getInstance().isNew(presetItemsByIndex.keyAt(presetIndex))) {
            filterViews.get(item.code).setNewArriving(true);
        }

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps arriving too quickly after an earlier one are dropped.
                if (ClickThrottle.isFastClick()) {
                    return;
                }

                // Tapping a different filter applies it with that item's stored intensity. Tapping
                // the current filter only notifies the reselect listener and leaves intensity
                // unchanged.
                if (currentFilter == null || item == null || !currentFilter.code.equals(item.code)) {
                    chooseFilter(item);
                } else {
                    if (reselectListener != null) {
                        reselectListener.onReselected();
                    }
                }
            }
        });

    }

    /**
     * Reloads the saved presets and, when there are more than last time, inserts views for the
     * presets that have none yet, at child positions 1 upward. Example: 2 presets before and 5 now
     * give three new views at positions 1, 2 and 3. Nothing is removed when the count drops.
     */
    public void refreshFilterViews() {

        // This also appends newly built preset items to filterItems, where they are not regrouped,
        // and it stores the old preset count before clearing.
        loadSavedFilters(context);

        if (filterContainer != null) {

            int presetCount = presetItemsByIndex.size();
            if (context != null && presetCount > 0) {
                int difference = presetCount - previousPresetCount;
                int itemIndex;
                // The count difference only gates the loop. Views are created for each preset
                // whose code has no view yet, whatever its position.
                if (difference > 0) {

                    itemIndex = 1;
                    for (int i = 0; i < presetCount; i++) {
                        FilterItem item = presetItemsByIndex.valueAt(i);
                        // Presets already shown are skipped by code. The reload builds new
                        // FilterItem objects, so the identity lookup in addFilterView matches the
                        // newly built instance.
                        if (!filterViews.containsKey(item.code)) {
                            addFilterView(item, itemIndex);
                            itemIndex++;
                        }
                    }
                }
            }
        }
    }


    /**
     * Parses the stored comma-separated indices into fixed preset items, records them by index and
     * appends them to filterItems in reverse order. Example: "3,1" builds tonecurve (key 3) and
     * then vignette (key 1); after reversing, vignette is appended before tonecurve. An empty or
     * missing stored string leaves both collections untouched.
     */
    public final void loadSavedFilters(Context context) {
        String saved = FilterStore.getInstance().getSavedFilters();

        if (TextUtils.isEmpty(saved)) {
            return;
        }

        String[] parts = saved.split(",");
        if (parts.length <= 0) {
            return;
        }
        List<FilterItem> savedItems = new ArrayList<>();

        // Captured before the clear so that refreshFilterViews can compare the new count with the
        // old one.
        previousPresetCount = presetItemsByIndex.size();
        presetItemsByIndex.clear();

        FilterItem item = null;
        int savedIndex = 0;

        for (String part : parts) {
            // Reset for each part, so an entry that fails to parse is treated as index 0.
            savedIndex = 0;
            try {
                savedIndex = Integer.valueOf(part);
            } catch (NumberFormatException ignored) {
            }
            if (savedIndex == 0) {
                item = new FilterItem("sepia", context.getString(StringRes.filterSepia), DrawableRes.iconSepia, null);
                item.setGroup(context.getString(StringRes.groupYellow));
                savedItems.add(item);
            } else if (savedIndex == 1) {
                item = new FilterItem("vignette", context.getString(StringRes.filterVignette), DrawableRes.iconVignette, null);
                item.setGroup(context.getString(StringRes.groupYellow));
                savedItems.add(item);
            } else if (savedIndex == 2) {
                item = new FilterItem("lookup", context.getString(StringRes.filterLookup), DrawableRes.iconLookup, null);
                item.setGroup(context.getString(StringRes.groupBlue));
                savedItems.add(item);
            } else if (savedIndex == 3) {
                item = new FilterItem("tonecurve", context.getString(StringRes.filterToneCurve), DrawableRes.iconToneCurve, null);
                item.setGroup(context.getString(StringRes.groupYellow));
                savedItems.add(item);
            } else if (savedIndex == 4) {
                item = new FilterItem("sketch", context.getString(StringRes.filterSketch), DrawableRes.iconSketch, null);
                item.setGroup(context.getString(StringRes.groupGray));
                savedItems.add(item);
            }
            // An index outside 0 to 4, such as 7, adds nothing. A repeated index adds two items to
            // the list but keeps only the later one in the map.
            if (savedIndex >= 0 && savedIndex <= 4) {
                presetItemsByIndex.put(savedIndex, item);
            }
        }
        // Reversing puts the last stored preset first among the appended items.
        Collections.reverse(savedItems);
        filterItems.addAll(savedItems);
    }

    /**
     * Creates the fixed catalogue: the original item first, the mirror items for variant 1, then
     * the coloured groups in mixed order. Presets are appended last. groupFilters then reorders
     * the whole list.
     */
    public final void buildFilterList(Context context) {

        filterItems = new ArrayList<>();

        FilterItem item = new FilterItem("original", context.getString(StringRes.filterOriginal), DrawableRes.iconOriginal, null);
        item.setGroup(context.getString(StringRes.groupOthers));
        filterItems.add(item);

        if (variant==1){
            item = new FilterItem("mirror4", "mirror4", DrawableRes.iconMirror4, null);
            item.setGroup(context.getString(StringRes.groupMirror));
            filterItems.add(item);

            item = new FilterItem("horizon", "horizon", DrawableRes.iconHorizon, null);
            item.setGroup(context.getString(StringRes.groupMirror));
            // horizon and vertical start at 100, so chooseFilter applies them at full strength
            // (1.0).
            item.setIntensity(100);
            filterItems.add(item);

            item = new FilterItem("vertical", "vertical", DrawableRes.iconVertical, null);
            item.setGroup(context.getString(StringRes.groupMirror));
            item.setIntensity(100);
            filterItems.add(item);
        }

        item = new FilterItem("ashe", context.getString(StringRes.filterAshe), DrawableRes.iconAshe, null);
        item.setGroup(context.getString(StringRes.groupBlue));
        filterItems.add(item);

        item = new FilterItem("sejuani", context.getString(StringRes.filterSejuani), DrawableRes.iconSejuani, null);
        item.setGroup(context.getString(StringRes.groupBlue));
        filterItems.add(item);

        item = new FilterItem("evelynn", context.getString(StringRes.filterEvelynn), DrawableRes.iconEvelynn, null);
        item.setGroup(context.getString(StringRes.groupBlue));
        filterItems.add(item);

        item = new FilterItem("sona", context.getString(StringRes.filterSona), DrawableRes.iconSona, null);
        item.setGroup(context.getString(StringRes.groupRed));
        filterItems.add(item);

        item = new FilterItem("ctianmei_smooth_speedup", context.getString(StringRes.filterTianmei), DrawableRes.iconTianmei, null);
        item.setGroup(context.getString(StringRes.groupRed));
        filterItems.add(item);

        item = new FilterItem("cmeibai_smooth_speedup", context.getString(StringRes.filterMeibai), DrawableRes.iconMeibai, null);
        item.setGroup(context.getString(StringRes.groupRed));
        filterItems.add(item);

        item = new FilterItem("cllomo_smooth_speedup", context.getString(StringRes.filterLlomo), DrawableRes.iconLlomo, null);
        item.setGroup(context.getString(StringRes.groupYellow));
        filterItems.add(item);

        item = new FilterItem("cqingxin_smooth_speedup", context.getString(StringRes.filterQingxin), DrawableRes.iconQingxin, null);
        item.setGroup(context.getString(StringRes.groupYellow));
        filterItems.add(item);


        item = new FilterItem("clrixi_smooth_speedup", context.getString(StringRes.filterLrixi), DrawableRes.iconLrixi, null);
        item.setGroup(context.getString(StringRes.groupBlue));
        filterItems.add(item);

        item = new FilterItem("clfugu_smooth_speedup", context.getString(StringRes.filterLfugu), DrawableRes.iconLfugu, null);
        item.setGroup(context.getString(StringRes.groupYellow));
        filterItems.add(item);

        item = new FilterItem("clweimei_smooth_speedup", context.getString(StringRes.filterLweimei), DrawableRes.iconLweimei, null);
        item.setGroup(context.getString(StringRes.groupRed));
        filterItems.add(item);

        item = new FilterItem("clvivid_smooth_speedup", context.getString(StringRes.filterLvivid), DrawableRes.iconLvivid, null);
        item.setGroup(context.getString(StringRes.groupRed));
        filterItems.add(item);

        item = new FilterItem("qiu_se", context.getString(StringRes.filterQiuSe), DrawableRes.iconQiuSe, null);
        item.setGroup(context.getString(StringRes.groupYellow));
        filterItems.add(item);

        item = new FilterItem("fu_gu", context.getString(StringRes.filterFuGu), DrawableRes.iconFuGu, null);
        item.setGroup(context.getString(StringRes.groupRed));
        filterItems.add(item);

        item = new FilterItem("lomopath", context.getString(StringRes.filterLomopath), DrawableRes.iconLomopath, null);
        item.setGroup(context.getString(StringRes.groupYellow));
        filterItems.add(item);

        item = new FilterItem("hui_yi", context.getString(StringRes.filterHuiYi), DrawableRes.iconHuiYi, null);
        item.setGroup(context.getString(StringRes.groupYellow));
        filterItems.add(item);

        item = new FilterItem("hei_bai", context.getString(StringRes.filterHeiBai), DrawableRes.iconHeiBai, null);
        item.setGroup(context.getString(StringRes.groupGray));
        filterItems.add(item);

        item = new FilterItem("hei_bai_blue", context.getString(StringRes.filterHeiBaiBlue), DrawableRes.iconHeiBaiBlue, null);
        item.setGroup(context.getString(StringRes.groupGray));
        filterItems.add(item);

        loadSavedFilters(context);
    }

    /**
     * Sorts items into per-group buckets and rebuilds filterItems in display order: Others, Mirror
     * for variant 1, Red, Blue, Yellow, Gray. It must run before populateFilterViews, which reads
     * the buckets.
     */
    public void groupFilters() {

        mirrorItems=new ArrayList<>();
        redItems = new ArrayList<>();
        blueItems = new ArrayList<>();
        yellowItems = new ArrayList<>();
        grayItems = new ArrayList<>();
        otherItems = new ArrayList<>();

        for (int i = 0; i < filterItems.size(); i++) {
            FilterItem item = filterItems.get(i);

            if (item.getGroup().equals(mirrorGroupName)) {
                mirrorItems.add(item);
            } else if (item.getGroup().equals(grayGroupName)) {
                grayItems.add(item);
            } else if (item.getGroup().equals(yellowGroupName)) {
                yellowItems.add(item);
            } else if (item.getGroup().equals(blueGroupName)) {
                blueItems.add(item);
            } else if (item.getGroup().equals(redGroupName)) {
                redItems.add(item);
            } else if (item.getGroup().equals("Others")) {
                otherItems.add(item);
            }
        }

        // Clearing and refilling keeps the same list object, so any holder of the reference sees
        // the new order.
        filterItems.clear();
        filterItems.addAll(otherItems);

        if (variant==1){
            filterItems.addAll(mirrorItems);
        }

        filterItems.addAll(redItems);
        filterItems.addAll(blueItems);
        filterItems.addAll(yellowItems);
        filterItems.addAll(grayItems);

    }

    /**
     * Scrolls the strip to the first item of the tapped tab's group, or to the first "Others" item
     * when that group is empty, so otherItems must not be empty. The filter is not applied here;
     * only the group state, the tab highlight and the scroll position change.
     */
    public final void selectFirstInTab(LinearLayout tabLayout) {

        FilterItem item = null;

        if (tabLayout == grayTabLayout) {
            if (grayItems.size() > 0) {
                item = grayItems.get(0);
            } else {
                item = otherItems.get(0);
            }
        } else if (tabLayout == yellowTabLayout) {
            if (yellowItems.size() > 0) {
                item = yellowItems.get(0);
            } else {
                item = otherItems.get(0);
            }
        } else if (tabLayout == blueTabLayout) {
            if (blueItems.size() > 0) {
                item = blueItems.get(0);
            } else {
                item = otherItems.get(0);
            }
        } else if (tabLayout == redTabLayout) {
            if (redItems.size() > 0) {
                item = redItems.get(0);
            } else {
                item = otherItems.get(0);
            }
        } else if (tabLayout==mirrorTabLayout){
            if (mirrorItems.size() > 0) {
                item = mirrorItems.get(0);
            } else {
                item = otherItems.get(0);
            }
        }else {
            item = otherItems.get(0);
        }

        currentGroup = item.getGroup();

        // Reports the tapped group to analytics. A JSON failure is only printed and the tab switch
        // continues.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ms_fctc", currentGroup);
            Analytics.logEvent(context,"ms_ftc", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As in the scroll listener, a group without a tab clears the tab position and
        // selectedView.
        if (currentGroup.equals("Others")) {
            previousGroupIndex = groupIndex;
            groupIndex = Integer.MAX_VALUE;

            previousView = selectedView;
            selectedView = null;
        }

        if (currentGroup != lastGroup) {
            setSelectedGroup(currentGroup);
            clearTabStates();
            highlightSelectedTab();
            animateTabSwitch();
        }
        // The child index counts extra views too, which is why it is read from the layout instead
        // of from filterItems.
        FilterView filterView = filterViews.get(item.code);
        LinearLayout linearLayout = filterContainer.getLinearLayout();
        int childIndex = linearLayout.indexOfChild(filterView);
        boolean smooth = layoutMode % 2 == 0;
        filterContainer.scrollToIndex(childIndex, smooth);
    }

    /**
     * Selects item itemIndex, unless a stored filter code matches an item, in which case that item
     * wins. It then marks the matching view selected, scrolls to it and records it as the
     * container's default. The stored code must not be null.
     */
    public final void selectInitialFilter(int itemIndex) {

        if (itemIndex < 0) {
            itemIndex = 0;
        }
        // Negative indices and indices above the size both fall back to 0.
        if (itemIndex > filterItems.size()) {
            itemIndex = 0;
        }
        currentFilter = filterItems.get(itemIndex);
        String savedCode = FilterStore.getInstance().getSelectedFilter();
        for (FilterItem item : filterItems) {
            if (savedCode.equals(item.code)) {
                currentFilter = item;
                break;
            }
        }

        chooseFilter(currentFilter);
        clearSelection();

        FilterView filterView = filterViews.get(currentFilter.code);
        filterView.setSelected(true);

        LinearLayout linearLayout = filterContainer.getLinearLayout();
        int childIndex = linearLayout.indexOfChild(filterView);

        boolean smooth = layoutMode % 2 == 0;
        filterContainer.scrollToIndex(childIndex, smooth);
        // Records the child index of the restored filter as the container's default position.
        filterContainer.setDefaultIndex(childIndex);
    }

    /**
     * Wraps from the last item to the first. A current filter not in the list gives indexOf -1,
     * and therefore index 0.
     */
    public void selectNextFilter() {

        int nextIndex;

        int currentIndex = filterItems.indexOf(currentFilter);
        if (currentIndex == (filterItems.size() - 1)) {
            nextIndex = 0;
        } else {
            nextIndex = currentIndex + 1;
        }
        chooseFilter(filterItems.get(nextIndex));
    }

    /**
     * Wraps from the first item to the last. Example: with 20 items, index 0 gives get(19) and
     * index 5 gives get(4).
     */
    public void selectPreviousFilter() {

        int previousIndex;

        int currentIndex = filterItems.indexOf(currentFilter);
        if (currentIndex == 0) {
            previousIndex = filterItems.size();
        } else {
            previousIndex = currentIndex;
        }
        chooseFilter(filterItems.get(previousIndex - 1));
    }

    /**
     * Converts the item's stored percentage to a fraction, so 80 becomes 0.8.
     */
    public final void chooseFilter(FilterItem item) {
        applyFilter(item, item.intensity / 100f);
    }

    /**
     * Applies the item: highlights and scrolls to its view, updates the intensity controls and the
     * item's own intensity, notifies the listener, stores the code, then updates the group
     * bookkeeping and the tabs.
     */
    public final void applyFilter(FilterItem item, float defaultValue) {

        if (!isEnabled()) {
            return;
        }

        currentFilter = item;
        highlightFilterView(layoutMode % 2 == 0);

        // The intensity panel changes only while the strip is showing. The original and mirror4
        // items have no intensity control.
        if (filterContainer.isShown()) {
            setIntensityVisible(!(item.code.equals("original") || item.code.equals("mirror4")));
        }

        // Rounds the fraction back to a percentage, so 0.8 gives 80. The field, seek bar, label
        // and item are all set to the same value.
        int progress = Math.round(defaultValue * 100f);
        intensity = progress;
        intensitySeekBar.setProgress(progress);
        intensityLabel.setText(intensity + "%");
        item.setIntensity(intensity);

        if (listener != null) {
            listener.onFilterSelected(item);
        }


        // The stored code is what selectInitialFilter restores on the next construction.
        persistFilter(currentFilter.code);


        // The same group bookkeeping as the scroll listener, driven by the applied item instead of
        // the centred one.
        lastGroup = currentGroup;
        currentGroup = currentFilter.getGroup();

        if (currentGroup.equals("Others")) {
            previousGroupIndex = groupIndex;
            groupIndex = Integer.MAX_VALUE;
            previousView = selectedView;
            selectedView = null;
        }

        if (currentFilter.getGroup() != lastGroup) {
            setSelectedGroup(currentGroup);
            clearTabStates();
            highlightSelectedTab();
            animateTabSwitch();
        }
    }

    public static void persistFilter(String filterCode) {
        FilterStore.getInstance().setSelectedFilter(filterCode);
    }

    public static FilterIcon createFilterIcon(Context context, String categoryCode, float defaultIntensity) {
        return FilterIconFactory.create(context, categoryCode, defaultIntensity);
    }

    @Override
    public void onValueChanged(TwoWaysRangeSeekBar seekBar, int progress, boolean fromUser) {
        // Integer division snaps the value down to a multiple of 10: 57 gives 50 and 9 gives 0.
        // Moves within the same step are ignored.
        int newIntensity = 10 * (progress / 10);
        if (newIntensity == intensity) {
            return;
        }

        intensity = newIntensity;
        intensityLabel.setText(newIntensity + "%");
        if (listener != null) {
            listener.onIntensityChanged(newIntensity);
        }
    }

    @Override
    public void onStartTrackingTouch(TwoWaysRangeSeekBar seekBar, int progress) {
    }

    @Override
    public void onStopTrackingTouch(TwoWaysRangeSeekBar seekBar, int progress) {
    }

    public final void setIntensityVisible(boolean visible) {
        intensityPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Tab positions: Mirror 1, Red 2, Blue 3, Yellow 4, Gray 5; anything else has no tab
    public final void setSelectedGroup(String group) {
        // A null or empty group leaves groupIndex, previousGroupIndex and selectedTab untouched.
        if (group == null || group.equals("")) {
            return;
        }

        // The old position is saved first so that animateTabSwitch can compare the two positions.
        previousGroupIndex = groupIndex;

        switch (group) {
            case "Red":
                groupIndex = 2;
                selectedTab = redTab;
                break;
            case "Blue":
                groupIndex = 3;
                selectedTab = blueTab;
                break;
            case "Yellow":
                groupIndex = 4;
                selectedTab = yellowTab;
                break;
            case "Gray":
                groupIndex = 5;
                selectedTab = grayTab;
                break;
            case "Mirror":
                groupIndex = 1;
                selectedTab = mirrorTab;
                break;
            default:
                groupIndex = Integer.MAX_VALUE;
                selectedTab = null;

        }
    }

    /**
     * Matches the tab's own group string against the literals. A tab whose group matches none
     * keeps its reset colour and icon.
     */
    public final void highlightSelectedTab() {
        if (selectedTab == null) {
            return;
        }

        switch (selectedTab.getGroup()) {
            case "Red":
                selectedTab.setTextColor(context.getResources().getColor(ColorRes.groupRed));
                selectedTab.setIconResource(DrawableRes.tabRedSelected);
                break;
            case "Blue":
                selectedTab.setTextColor(context.getResources().getColor(ColorRes.groupBlue));
                selectedTab.setIconResource(DrawableRes.tabBlueSelected);
                break;
            case "Yellow":
                selectedTab.setTextColor(context.getResources().getColor(ColorRes.groupYellow));
                selectedTab.setIconResource(DrawableRes.tabYellowSelected);
                break;
            case "Gray":
                selectedTab.setTextColor(context.getResources().getColor(ColorRes.groupGray));
                selectedTab.setIconResource(DrawableRes.tabGraySelected);
                break;
            case "Mirror":
                selectedTab.setTextColor(context.getResources().getColor(ColorRes.groupMirror));
                selectedTab.setIconResource(DrawableRes.tabMirrorSelected);
                break;
        }
    }

    /**
     * Returns all five tabs to their unselected colour and icon before one is highlighted again.
     */
    public final void clearTabStates() {

        if (redTab != null) {
            redTab.resetTextColor();
            redTab.resetIcon();
        }

        if (blueTab != null) {
            blueTab.resetTextColor();
            blueTab.resetIcon();
        }

        if (yellowTab != null) {
            yellowTab.resetTextColor();
            yellowTab.resetIcon();
        }

        if (grayTab != null) {
            grayTab.resetTextColor();
            grayTab.resetIcon();
        }

        if (mirrorTab != null) {
            mirrorTab.resetTextColor();
            mirrorTab.resetIcon();
        }
    }

    /**
     * Unselects every thumbnail so that only the one selected next stays highlighted.
     */
    public final void clearSelection() {
        for (Map.Entry<String, FilterView> entry : filterViews.entrySet()) {
            entry.getValue().setSelected(false);
        }
    }

    /**
     * Clears a preset's new mark the first time it is selected, makes its view the only selected
     * one and scrolls to it. The current filter's code must have a view.
     */
    public final void highlightFilterView(boolean smooth) {
        if (currentFilter == null) {
            return;
        }
        FilterView filterView = filterViews.get(currentFilter.code);
        int presetIndex = presetItemsByIndex.indexOfValue(currentFilter);

        if (presetIndex > -1 && FilterStore.getInstance().isNew(presetItemsByIndex.keyAt(presetIndex))) {
            FilterStore.getInstance().clearNew(presetItemsByIndex.keyAt(presetIndex));
            filterView.setNewArriving(false);
        }

        clearSelection();
        filterView.setSelected(true);

        LinearLayout linearLayout = filterContainer.getLinearLayout();
        int childIndex = linearLayout.indexOfChild(filterView);
        filterContainer.scrollToIndex(childIndex, smooth);
    }

    /**
     * Returns true only when the strip was showing; in that case it also hides the intensity
     * panel. The argument is passed straight to the container's hide call.
     */
    public boolean hidePanel(boolean show) {
        if (filterContainer.isShown()) {
            filterContainer.hide(show);
            setIntensityVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the extra views on every show: removes all non-filter children, resets the count,
     * and re-adds each stored view at its key as the position. It then shows the strip and sets
     * the intensity panel for the current filter.
     */
    public void showPanel() {
        if (!filterContainer.isShown()) {
            removeNonFilterViews();
            addedViewCount = 0;
            Map<Integer, View> extraViews = FilterStore.getInstance().getExtraViews();
            Iterator<Integer> iterator = extraViews.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next().intValue();
                addExtraView(extraViews.get(key), key);
            }
            filterContainer.show(true);
            setIntensityVisible(!(currentFilter.code.equals("original") || currentFilter.code.equals("mirror4")));
        }
    }

    /**
     * Removing a child shifts the later ones down, so i stays put and len1 shrinks. Example:
     * children F, X, F keep index 0, remove X (len1 becomes 2), then keep the F now at index 1.
     */
    public final void removeNonFilterViews() {
        int len1 = filterContainer.getLinearLayout().getChildCount();
        int i = 0;
        while (i < len1) {
            View child = filterContainer.getLinearLayout().getChildAt(i);
            if (child instanceof FilterView && ((FilterView) child).getIsFilter()) {
                i++;
            } else {
                len1--;
                ViewGroup parent = (ViewGroup) child.getParent();
                if (parent != null) {
                    parent.removeView(child);
                }
            }
        }
    }

    /**
     * Places an extra view at a clamped position and counts it in addedViewCount. A null view is
     * ignored.
     */
    public void addExtraView(View view, int position) {
        if (view == null) {
            return;
        }

        if (position < 0) {
            position = 0;
        } else if (position > filterViews.size()) {
            position = filterViews.size();
        }

        // A view can have only one parent, so it is detached from its old one before being added.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        addedViewCount++;

        filterContainer.getLinearLayout().addView(view, position);
    }

    /**
     * Fades the icon in over 200 ms while sliding it 30 px. It slides in from the left (start -30)
     * when the target lies right of the source, and from the right otherwise. The transition image
     * shows at the start, and the tabs are reset and re-highlighted at the end.
     */
    public final void animateIconSwap(final ImageView icon, int sourceX, int targetX) {
        if (icon == null) {
            return;
        }

        AlphaAnimation fade = new AlphaAnimation(0, 1);
        int slideDistance = 30;
        if ((targetX - sourceX) > 0) {
            slideDistance = -30;
        }
        TranslateAnimation slide = new TranslateAnimation(slideDistance, 0, 0, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(fade);
        animationSet.addAnimation(slide);
        animationSet.setDuration(200);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                icon.setImageResource(DrawableRes.tabIconTransition);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearTabStates();
                highlightSelectedTab();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        icon.startAnimation(animationSet);
    }

    /**
     * Animates the move from the previous tab to the new one. When there was no previous tab, the
     * tab is unchanged, or the new group has no tab, it only refreshes the highlight.
     */
    public final void animateTabSwitch() {
        // 0 is the starting value of groupIndex, so it also means no earlier tab was selected.
        if (previousGroupIndex == Integer.MAX_VALUE || previousGroupIndex == 0) {
            clearTabStates();
            highlightSelectedTab();
            return;
        }

        if (previousGroupIndex == groupIndex) {
            clearTabStates();
            highlightSelectedTab();
            return;
        }

        if (groupIndex == Integer.MAX_VALUE) {
            clearTabStates();
            highlightSelectedTab();
            return;
        }

        // Positions run Mirror 1, Red 2, Blue 3, Yellow 4, Gray 5. Each branch uses the previous
        // position and the distance to pick the source and target icons. Example: Red 2 to Yellow
        // 4 gives distance 2, source red and target yellow.
        int groupDifference = Math.abs(groupIndex - previousGroupIndex);

        if (groupDifference == 1) {
            if (previousGroupIndex == 1) {
                sourceIcon = mirrorTab.getIcon();
                targetIcon = redTab.getIcon();
            }
            if (previousGroupIndex == 2) {
                sourceIcon = redTab.getIcon();
                if (groupIndex == 1) {
                    targetIcon = mirrorTab.getIcon();
                }
                if (groupIndex == 3) {
                    targetIcon = blueTab.getIcon();
                }
            }
            if (previousGroupIndex == 3) {
                sourceIcon = blueTab.getIcon();
                if (groupIndex == 2) {
                    targetIcon = redTab.getIcon();
                }
                if (groupIndex == 4) {
                    targetIcon = yellowTab.getIcon();
                }
            }
            if (previousGroupIndex == 4) {
                sourceIcon = yellowTab.getIcon();
                if (groupIndex == 3) {
                    targetIcon = blueTab.getIcon();
                }
                if (groupIndex == 5) {
                    targetIcon = grayTab.getIcon();
                }
            }
            if (previousGroupIndex == 5) {
                sourceIcon = grayTab.getIcon();
                targetIcon = yellowTab.getIcon();
            }
        } else if (groupDifference == 2) {
            if (previousGroupIndex == 1) {
                sourceIcon = mirrorTab.getIcon();
                targetIcon = blueTab.getIcon();
            }
            if (previousGroupIndex == 2) {
                sourceIcon = redTab.getIcon();
                targetIcon = yellowTab.getIcon();
            }
            if (previousGroupIndex == 3) {
                sourceIcon = blueTab.getIcon();
                if (groupIndex == 1) {
                    targetIcon = mirrorTab.getIcon();
                }
                if (groupIndex == 5) {
                    targetIcon = grayTab.getIcon();
                }
            }
            if (previousGroupIndex == 4) {
                sourceIcon = yellowTab.getIcon();
                targetIcon = redTab.getIcon();
            }
            if (previousGroupIndex == 5) {
                sourceIcon = grayTab.getIcon();
                targetIcon = blueTab.getIcon();
            }
        } else if (groupDifference == 3) {
            if (previousGroupIndex == 1) {
                sourceIcon = mirrorTab.getIcon();
                targetIcon = yellowTab.getIcon();
            }
            if (previousGroupIndex == 2) {
                sourceIcon = redTab.getIcon();
                targetIcon = grayTab.getIcon();
            }
            if (previousGroupIndex == 4) {
                sourceIcon = yellowTab.getIcon();
                targetIcon = mirrorTab.getIcon();
            }
            if (previousGroupIndex == 5) {
                sourceIcon = grayTab.getIcon();
                targetIcon = redTab.getIcon();
            }
        } else if (groupDifference == 4) {
            if (previousGroupIndex == 1) {
                sourceIcon = mirrorTab.getIcon();
                targetIcon = grayTab.getIcon();
            }
            if (previousGroupIndex == 5) {
                sourceIcon = grayTab.getIcon();
                targetIcon = mirrorTab.getIcon();
            }
        }

        // The same array receives both screen locations; only the x coordinate at index 0 is kept
        // from each.
        int[] sourceLocation = new int[2];
        sourceIcon.getLocationOnScreen(sourceLocation);

        int sourceX = sourceLocation[0];

        targetIcon.getLocationOnScreen(sourceLocation);

        int targetX = sourceLocation[0];

        animateIconSwap(targetIcon, sourceX, targetX);
    }

    /**
     * Handles taps on the tab layouts: it ignores a second tap on the tab already selected,
     * scrolls to the first item of the tapped group, and animates the highlight towards it.
     */
    @Override
    public void onClick(View view) {

        sourceIcon = targetIcon;

        previousView = selectedView;
        selectedView = view;

        if (view == mirrorTabLayout) {
            // selectedView has already been set to this view, so a repeated tap just returns
            // without scrolling or animating.
            if (previousView == view) {
                return;
            }
            selectedTab = mirrorTab;
            selectFirstInTab(mirrorTabLayout);
        }
        else if (view == redTabLayout) {
            if (previousView == view) {
                return;
            }
            selectedTab = redTab;
            selectFirstInTab(redTabLayout);
        }
        else if (view == blueTabLayout) {
            if (previousView == view) {
                return;
            }
            selectedTab = blueTab;
            selectFirstInTab(blueTabLayout);
        }
        else if (view == yellowTabLayout) {
            if (previousView == view) {
                return;
            }
            selectedTab = yellowTab;
            selectFirstInTab(yellowTabLayout);
        }
        else if (view == grayTabLayout) {
            if (previousView == view) {
                return;
            }
            selectedTab = grayTab;
            selectFirstInTab(grayTabLayout);
        }

        // Taken from selectedTab after selectFirstInTab, which may have replaced it through
        // setSelectedGroup.
        targetIcon = selectedTab.getIcon();

        // The reset and highlight after the animation call leave the highlight on selectedTab even
        // when animateTabSwitch returns early.
        animateTabSwitch();
        clearTabStates();
        highlightSelectedTab();

    }

}
