package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.torvavel.photoart.comics.MainApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The motion-sticker camera's filter state: the chosen filter, the saved presets (a
 * comma-separated list of indexes 0 to 4), which presets are still new, and the extra views to
 * show in the strip.
 */
public final class FilterStore {
    private static FilterStore instance;
    public final Map<Integer, View> extraViews = new HashMap<>();

    public static synchronized FilterStore getInstance() {
        if (instance == null) {
            instance = new FilterStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("motion_filter_store", Context.MODE_PRIVATE);
    }

    public String getSelectedFilter() {
        return prefs().getString("selected_filter", "");
    }

    public void setSelectedFilter(String code) {
        prefs().edit().putString("selected_filter", code).apply();
    }

    public String getSavedFilters() {
        return prefs().getString("saved_filters", "");
    }

    public boolean isNew(int presetIndex) {
        return prefs().getBoolean("preset_new_" + presetIndex, true);
    }

    public void clearNew(int presetIndex) {
        prefs().edit().putBoolean("preset_new_" + presetIndex, false).apply();
    }

    /** Views to put in the strip, by position. */
    public Map<Integer, View> getExtraViews() {
        return extraViews;
    }

    private FilterStore() {
    }
}
