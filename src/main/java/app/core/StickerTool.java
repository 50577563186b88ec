package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * The one-time hint of a face sticker pack (moustache, eyes, hat): shown the first time the
 * pack's page opens.
 */
public class StickerTool {
    private final Activity activity;
    private final String name;
    private final String key;

    public StickerTool(Activity activity, String name, String key) {
        this.activity = activity;
        this.name = name;
        this.key = key;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences("sticker_tool", Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        Toast.makeText(activity, activity.getString(R.string.g_sticker_tool_hint, name), Toast.LENGTH_LONG).show();
    }
}
