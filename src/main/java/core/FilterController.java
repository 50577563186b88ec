/*
 * Builds the camera's filter choices from parallel label, name, icon and group arrays, inflates
 * one FilterView per choice into the strip or the colour panel, and keeps track of which choice is
 * current. Taps arrive through onClick and report onFilterChanged, or onFilterCaptureClicked when
 * the current item is tapped again; every other route (reload, next, previous, group, colour
 * panel) goes through select and reports onFilterSelected. reload, which the constructor runs,
 * rebuilds both lists and the view list together. fromFlag, orientation and tipOrientation are
 * only stored here.
 */
package core;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.camera.FilterView;
import com.torvavel.camera.ui.PEColorFilterPanel;
import com.torvavel.camera.ui.PEFilterContainer;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The camera's filter menu: the filter strip (groups 0 basic, 1 fun, 2 style) and the colour
 * panel. A tap reports onFilterChanged, a swipe on the preview onFilterSelected.
 */
public class FilterController implements View.OnClickListener {
    /**
     * onFilterChanged comes only from a tap on a different item; onFilterSelected comes from every
     * call to select, even when the choice is unchanged.
     */
    public interface ChangeListener {
        void onFilterSelected(FilterInfo info);

        void onFilterChanged(FilterInfo info);
    }

    /**
     * onFilterPanelHidden fires from closeMenu only when the strip or the colour panel was open;
     * onFilterCaptureClicked fires when the already current item is tapped.
     */
    public interface StateListener {
        void onFilterPanelHidden();

        void onFilterCaptureClicked();
    }

    public static final int GROUP_BASIC = 0;
    public static final int GROUP_FUN = 1;
    public static final int GROUP_STYLE = 2;
    /**
     * GROUPS uses only 0 to 2, and selectGroup searches only the strip list, so GROUP_COLOR
     * matches nothing there.
     */
    public static final int GROUP_COLOR = 3;

    /** Labels of the strip, in order, with their name, icon and group. */
    public static final String[] LABELS = {"original", "sepia", "grayscale", "vignette", "warm",
            "interest", "mirror", "inverted", "sketch", "toon", "posterize", "emboss", "monochrome"};
    /**
     * NAMES, ICONS and GROUPS are read with the same index as LABELS, so all four hold 13 entries
     * in the same order.
     */
    public static final int[] NAMES = {R.string.camera_filter_original, R.string.camera_filter_sepia,
            R.string.camera_filter_grayscale, R.string.camera_filter_vignette, R.string.camera_filter_warm,
            R.string.camera_filter_interest, R.string.camera_filter_mirror, R.string.camera_filter_inverted,
            R.string.camera_filter_sketch, R.string.camera_filter_toon, R.string.camera_filter_posterize,
            R.string.camera_filter_emboss, R.string.camera_filter_monochrome};
    public static final int[] ICONS = {R.drawable.camera_filter_original, R.drawable.camera_filter_sepia,
            R.drawable.camera_filter_grayscale, R.drawable.camera_filter_vignette, R.drawable.camera_filter_warm,
            R.drawable.camera_filter_interest, R.drawable.camera_filter_mirror, R.drawable.camera_filter_inverted,
            R.drawable.camera_filter_sketch, R.drawable.camera_filter_toon, R.drawable.camera_filter_posterize,
            R.drawable.camera_filter_emboss, R.drawable.camera_filter_monochrome};
    /**
     * Group 1 starts at index 5 (interest) and group 2 at index 10 (posterize); these are the
     * items selectGroup opens.
     */
    public static final int[] GROUPS = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2};
    /**
     * The colour arrays likewise run in step, with four entries each.
     */
    public static final String[] COLOR_LABELS = {"color_red", "color_green", "color_blue", "color_yellow"};
    public static final int[] COLOR_NAMES = {R.string.camera_filter_color_red, R.string.camera_filter_color_green,
            R.string.camera_filter_color_blue, R.string.camera_filter_color_yellow};
    public static final int[] COLOR_ICONS = {R.drawable.camera_filter_color_red, R.drawable.camera_filter_color_green,
            R.drawable.camera_filter_color_blue, R.drawable.camera_filter_color_yellow};

    /** Mirrors the left half of the picture onto the right half. */
    public static final String MIRROR_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  highp vec2 c = textureCoordinate;\n"
            + "  if (c.x > 0.5) c.x = 1.0 - c.x;\n"
            + "  gl_FragColor = texture2D(inputImageTexture, c);\n"
            + "}";

    public final Context context;
    public final PEColorFilterPanel colorPanel;
    public final PEFilterContainer container;
    public final int fromFlag;
    public ChangeListener changeListener;
    public StateListener stateListener;
    public final List<FilterInfo> filters = new ArrayList<>();
    public final List<FilterInfo> colorFilters = new ArrayList<>();
    /**
     * Holds the items of both layouts, strip first, in the order fill added them.
     */
    public final List<FilterView> views = new ArrayList<>();
    /**
     * Null until the constructor's reload picks one.
     */
    public FilterInfo currentFilter;
    /**
     * Gates only taps; select, next, previous and group changes still work when it is false.
     */
    public boolean touchEnabled = true;
    public int orientation;
    public int tipOrientation;

    public FilterController(Context context, PEColorFilterPanel colorPanel, PEFilterContainer container, int fromFlag,
                            ChangeListener changeListener, StateListener stateListener) {
        this.context = context;
        this.colorPanel = colorPanel;
        this.container = container;
        this.fromFlag = fromFlag;
        this.changeListener = changeListener;
        this.stateListener = stateListener;
        // reload ends in select, so changeListener receives onFilterSelected before the
        // constructor returns.
        reload();
    }

    /** A new GPUImage filter for a label; the plain filter for an unknown one. */
    public static GPUImageFilter createFilter(Context context, String label) {
        // Every call builds a new filter instance, and the context is not read. Null and unknown
        // labels both get the pass-through GPUImageFilter.
        if (label == null) {
            return new GPUImageFilter();
        }
        switch (label) {
            case "sepia":
                return new GPUImageSepiaToneFilter();
            case "grayscale":
                return new GPUImageGrayscaleFilter();
            case "vignette":
                return new GPUImageVignetteFilter();
            case "warm":
                return new GPUImageWhiteBalanceFilter(6500f, 0f);
            case "interest":
                return new GPUImageSwirlFilter(0.5f, 1.0f, new PointF(0.5f, 0.5f));
            case "mirror":
                // Pairs the library's pass-through vertex shader with MIRROR_SHADER.
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, MIRROR_SHADER);
            case "inverted":
                return new GPUImageColorInvertFilter();
            case "sketch":
                return new GPUImageSketchFilter();
            case "toon":
                return new GPUImageToonFilter();
            case "posterize":
                return new GPUImagePosterizeFilter(6);
            case "emboss":
                return new GPUImageEmbossFilter();
            case "monochrome":
                return new GPUImageMonochromeFilter();
            case "color_red":
                return new GPUImageRGBFilter(1.25f, 0.9f, 0.9f);
            case "color_green":
                return new GPUImageRGBFilter(0.9f, 1.25f, 0.9f);
            case "color_blue":
                return new GPUImageRGBFilter(0.9f, 0.9f, 1.25f);
            case "color_yellow":
                return new GPUImageRGBFilter(1.2f, 1.2f, 0.8f);
            default:
                return new GPUImageFilter();
        }
    }

    /** Rebuilds both filter lists and their item views; the current filter is kept by label and reported. */
    public void reload() {
        // The label is read before the lists are cleared; on the first run currentFilter is null
        // and the first label is used.
        String currentLabel = currentFilter != null ? currentFilter.label : LABELS[0];
        filters.clear();
        colorFilters.clear();
        // views is cleared once here because fill only appends, and both layouts are filled into
        // it.
        views.clear();
        for (int i = 0; i < LABELS.length; i++) {
            filters.add(new FilterInfo(LABELS[i], context.getString(NAMES[i]), ICONS[i], GROUPS[i],
                    createFilter(context, LABELS[i])));
        }
        for (int i = 0; i < COLOR_LABELS.length; i++) {
            colorFilters.add(new SpecialFilterInfo(COLOR_LABELS[i], context.getString(COLOR_NAMES[i]), COLOR_ICONS[i],
                    createFilter(context, COLOR_LABELS[i])));
        }
        fill(container.getLinearLayout(), filters);
        fill(colorPanel.getColorFIlterContainer().getLinearLayout(), colorFilters);
        // The first strip entry is the fallback. The loop compares by label over both lists
        // because the old instances are gone, and labels do not repeat across the lists, so at
        // most one matches.
        currentFilter = filters.get(0);
        for (FilterInfo info : all()) {
            if (info.label.equals(currentLabel)) {
                currentFilter = info;
            }
        }
        // select always reports, so every reload tells the listener the current filter even when
        // it is unchanged.
        select(currentFilter);
    }

    public final List<FilterInfo> all() {
        // Returns a new list on each call, with strip entries before colour entries.
        List<FilterInfo> list = new ArrayList<>(filters);
        list.addAll(colorFilters);
        return list;
    }

    public final void fill(LinearLayout layout, List<FilterInfo> list) {
        // Old item views are removed so a reload does not leave duplicates.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            FilterInfo info = list.get(i);
            // The item layout must inflate to com.torvavel.camera.FilterView or the cast fails; it
            // is inflated without attaching and added below.
            FilterView view = (FilterView) inflater.inflate(R.layout.camera_filter_item, layout, false);
            view.setIcon(info.iconRes);
            view.setText(info.displayName);
            // The index counts within this list, so strip and colour items both start at 0.
            view.setIndex(i);
            // The tag links each view back to its FilterInfo for onClick and markSelected.
            view.setTag(info);
            view.setOnClickListener(this);
            layout.addView(view);
            views.add(view);
        }
    }

    public final void markSelected() {
        for (FilterView view : views) {
            // Compared by identity, so only the exact instance held as current is marked.
            view.setSelected(view.getTag() == currentFilter);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps while disabled and views without a FilterInfo tag are ignored.
        if (!touchEnabled || !(v.getTag() instanceof FilterInfo)) {
            return;
        }
        FilterInfo info = (FilterInfo) v.getTag();
        if (info == currentFilter) {
            if (stateListener != null) {
                stateListener.onFilterCaptureClicked();
            }
            return;
        }
        // A tap updates the selection directly instead of calling select, so it reports
        // onFilterChanged and not onFilterSelected.
        currentFilter = info;
        markSelected();
        if (changeListener != null) {
            changeListener.onFilterChanged(info);
        }
    }

    public final void select(FilterInfo info) {
        currentFilter = info;
        markSelected();
        if (changeListener != null) {
            changeListener.onFilterSelected(info);
        }
    }

    /** Next filter of the list the current one belongs to, wrapping round. */
    public void selectNext() {
        // The list is chosen by the current filter's type, so stepping stays within the strip or
        // within the colour set. With 13 strip filters, next from index 12 gives (12 + 1) % 13 =
        // 0.
        List<FilterInfo> list = currentFilter instanceof SpecialFilterInfo ? colorFilters : filters;
        int index = list.indexOf(currentFilter);
        select(list.get((index + 1) % list.size()));
    }

    public void selectPrevious() {
        List<FilterInfo> list = currentFilter instanceof SpecialFilterInfo ? colorFilters : filters;
        int index = list.indexOf(currentFilter);
        // Adding the size keeps the index non-negative: previous from 0 gives (0 - 1 + 13) % 13 =
        // 12.
        select(list.get((index - 1 + list.size()) % list.size()));
    }

    /** Opens the menu on the first filter of a group. */
    public void selectGroup(int group) {
        // The first strip entry of the group wins, for example index 10 for group 2, and the strip
        // is expanded before selecting and scrolling. A group with no entry changes nothing.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).group == group) {
                container.setExpanded(true);
                select(filters.get(i));
                container.scrollToIndex(i, false);
                return;
            }
        }
    }

    public void showColorFilters() {
        colorPanel.setExpanded(true);
        // A colour filter that is already current is kept; otherwise the first colour entry is
        // selected.
        if (!(currentFilter instanceof SpecialFilterInfo)) {
            select(colorFilters.get(0));
        }
    }

    public FilterInfo getCurrentFilter() {
        return currentFilter;
    }

    public boolean isMenuOpen() {
        return container.isListShowing();
    }

    public boolean isColorPanelOpen() {
        return colorPanel.isExpanded();
    }

    /** Opens or closes the filter strip; returns whether it is now open. */
    public boolean toggleMenu() {
        // Closing goes through closeMenu, so it also collapses the colour panel and may fire
        // onFilterPanelHidden; opening expands only the strip.
        if (isMenuOpen()) {
            closeMenu();
            return false;
        }
        container.setExpanded(true);
        return true;
    }

    /** Closes the strip and the colour panel; true when something was open. */
    public boolean closeMenu() {
        // Read before the two setExpanded(false) calls change the state it checks.
        boolean wasOpen = isMenuOpen() || isColorPanelOpen();
        container.setExpanded(false);
        colorPanel.setExpanded(false);
        if (wasOpen && stateListener != null) {
            stateListener.onFilterPanelHidden();
        }
        return wasOpen;
    }

    public void closeColorPanel() {
        colorPanel.setExpanded(false);
    }

    /**
     * Same collapse as closeMenu, without the listener call or the return value.
     */
    public void collapse() {
        container.setExpanded(false);
        colorPanel.setExpanded(false);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOrientation(int degrees) {
        orientation = degrees;
    }

    public void setTipOrientation(int degrees) {
        tipOrientation = degrees;
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Drops both listeners and every item's click listener and empties views; the item views stay
     * in their layouts.
     */
    public void destroy() {
        changeListener = null;
        stateListener = null;
        for (FilterView view : views) {
            view.setOnClickListener(null);
        }
        views.clear();
    }
}
