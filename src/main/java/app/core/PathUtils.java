/*
 * Builds the paths of installed sticker packs under the material directory and picks asset or file
 * paths by item kind. It also lists the packs bundled in assets by reading each pack's item.json.
 * Bundled items get an asset URL prefix added to their JSON and are marked fully selected.
 */
package app.core;

import android.content.Context;

import app.util.AppPaths;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Where sticker packs live: installed packs in the material folder (one folder per item id,
 * holding item.json and the pack's files), bundled packs under assets/stickers/.
 */
public final class PathUtils {
    public static final String ITEM_FILE = "item.json";

    private PathUtils() {
    }

    public static String getStickerDir() {
        // The result is the material directory with "sticker/" appended directly, so it ends with
        // a separator.
        return AppPaths.getMaterialDir() + "sticker/";
    }

    public static String getPackagePath(String id) {
        // An id "abc" gives the sticker directory followed by "abc", with no trailing separator.
        return getStickerDir() + id;
    }

    public static String getLocalPath(StickerItem item, String name) {
        // Asset items already hold a full asset URL prefix ending in "/", so the name is appended
        // straight to it.
        if (item instanceof AssetsItem) {
            return item.pathPrefix + name;
        }
        return item.getPackagePath() + File.separator + name;
    }

    public static boolean fileExists(String path) {
        // A null path counts as missing and does not throw.
        return path != null && new File(path).exists();
    }

    /** The packs bundled under assets/stickers/<pack>/item.json. */
    public static ArrayList<StickerItem> scanItems(Context context) {
        ArrayList<StickerItem> items = new ArrayList<>();
        try {
            // list() returns the pack folder names under assets/stickers.
            String[] packs = context.getAssets().list("stickers");
            if (packs == null) {
                return items;
            }
            for (String pack : packs) {
                try (InputStream in = context.getAssets().open("stickers/" + pack + "/" + ITEM_FILE)) {
                    // available() is used as the size of the whole asset. If read() returns -1,
                    // the length is clamped to 0 and the empty text then fails as JSON.
                    byte[] data = new byte[in.available()];
                    int n = in.read(data);
                    JSONObject json = new JSONObject(new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8));
                    // The pack's asset URL is added under "pf" before the item is built from the
                    // JSON.
                    json.put("pf", "file:///android_asset/stickers/" + pack + "/");
                    AssetsItem item = new AssetsItem(json);
                    // Bundled packs start with all their stickers selected.
                    item.setAllSelected(true);
                    items.add(item);
                } catch (IOException | JSONException e) {
                    // A pack without a readable item.json is skipped.
                }
            }
        } catch (IOException e) {
            // No bundled packs.
        }
        return items;
    }
}
