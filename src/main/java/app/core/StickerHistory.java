/*
 * Keeps the most recently used paths in one preference string, joined with newlines, with the
 * newest path first and at most MAX paths.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvavel.photoart.comics.MainApplication;

import java.util.ArrayList;
import java.util.List;

/** The sticker files used last, newest first (at most 20), kept in the app's preferences. */
public class StickerHistory {
    public static final int MAX = 20;

    public static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("sticker_history", Context.MODE_PRIVATE);
    }

    public static List<String> getRecords() {
        List<String> records = new ArrayList<>();
        String stored = prefs().getString("records", "");
        // Splitting the empty default yields one empty piece, which the check drops, so no stored
        // value gives an empty list.
        for (String path : stored.split("\n")) {
            if (!path.isEmpty()) {
                records.add(path);
            }
        }
        return records;
    }

    public static void record(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        List<String> records = getRecords();
        // Removing the path first keeps each path only once: recording b in [a, b] gives [b, a],
        // and anything past MAX drops off the end.
        records.remove(path);
        records.add(0, path);
        while (records.size() > MAX) {
            records.remove(records.size() - 1);
        }
        prefs().edit().putString("records", String.join("\n", records)).apply();
    }
}
