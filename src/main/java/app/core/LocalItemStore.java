package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The installed sticker packs: each installed folder keeps the item's JSON, so installed packs
 * are listed (and not fetched again) after a restart. Ids starting with "local" name items that
 * exist only on the device.
 */
public final class LocalItemStore {
    private LocalItemStore() {
    }

    public static boolean isLocalId(String id) {
        return id != null && id.startsWith("local");
    }

    public static ArrayList<StickerItem> loadLocalItems(Context context) {
        ArrayList<StickerItem> items = new ArrayList<>();
        File[] dirs = new File(PathUtils.getStickerDir()).listFiles();
        if (dirs == null) {
            return items;
        }
        for (File dir : dirs) {
            File file = new File(dir, PathUtils.ITEM_FILE);
            if (!file.isFile()) {
                continue;
            }
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int n = in.read(data);
                StickerItem item = ResStoreManager.parseItem(new JSONObject(new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8)));
                if (item != null) {
                    item.setAllSelected(true);
                    items.add(item);
                }
            } catch (IOException | JSONException e) {
                // An unreadable record is skipped.
            }
        }
        return items;
    }

    /** Writes the item's record into its installed folder. */
    public static void save(StickerItem item) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(item.getPackagePath(), PathUtils.ITEM_FILE))) {
            out.write(item.toJson().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void clearLocal() {
        File[] dirs = new File(PathUtils.getStickerDir()).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                Downloader.deleteTree(dir);
            }
        }
    }
}
