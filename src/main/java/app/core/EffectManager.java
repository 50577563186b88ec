/*
 * Wraps one SharedPreferences file behind a lazily created singleton, with each getter naming its
 * key and default and each setter writing that key.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvavel.photoart.comics.MainApplication;

/**
 * Remembers which guides, tabs, effects and resources the user has already seen, in the private
 * "effect_manager" file. Guides are enabled unless switched off.
 */
public class EffectManager {
    private static EffectManager instance;

    /**
     * Being synchronized, the first calls from two threads can't create two instances.
     */
    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    /**
     * Looked up on every call through the application instance, so the manager keeps no
     * preferences reference of its own.
     */
    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("effect_manager", Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        // apply() saves to disk asynchronously; a read straight after still sees the new value in
        // the in-memory preferences.
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isGuideEnabled() {
        return prefs().getBoolean("guide_enabled", true);
    }

    public boolean isGuideShown() {
        return prefs().getBoolean("guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        put("guide_shown", shown);
    }

    public boolean isWatermarkGuideEnabled() {
        return prefs().getBoolean("watermark_guide_enabled", true);
    }

    public boolean isWatermarkGuideShown() {
        return prefs().getBoolean("watermark_guide_shown", false);
    }

    public void setWatermarkGuideShown(boolean shown) {
        put("watermark_guide_shown", shown);
    }

    public int getStage() {
        // The stage reads 0 until setStage has been called.
        return prefs().getInt("stage", 0);
    }

    public void setStage(int stage) {
        prefs().edit().putInt("stage", stage).apply();
    }

    public boolean isTab1Read() {
        return prefs().getBoolean("tab1_read", false);
    }

    public boolean isTab3Read() {
        return prefs().getBoolean("tab3_read", false);
    }

    public void markTab1Clicked() {
        put("tab1_read", true);
    }

    public void markTab3Clicked() {
        put("tab3_read", true);
    }

    public void select(int effectType, boolean selected) {
        // Each effect type gets its own key, e.g. type 7 writes effect_selected_7.
        put("effect_selected_" + effectType, selected);
    }

    public void setResourceFlag(int resId, boolean flag) {
        put("resource_flag_" + resId, flag);
    }
}
