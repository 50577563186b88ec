package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

import com.zalratec.motionstickerlib.display.Rotation;

/**
 * Camera state shared by the face stickers: frame size, rotation, lens, and the sticker bitmaps by
 * file path; with the thresholds under which a sticker's movement is smoothed.
 */
public class StickerManager {
    public static float sizeThreshold = 8f;
    public static float positionThreshold = 10f;
    private static final StickerManager INSTANCE = new StickerManager();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    public int frameWidth = 720;
    public int frameHeight = 1280;
    private Rotation rotation = Rotation.NORMAL;
    private boolean frontCamera = true;

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getBitmap(String path) {
        if (path == null) return null;
        Bitmap b = bitmaps.get(path);
        if (b == null && (b = BitmapFactory.decodeFile(path)) != null) bitmaps.put(path, b);
        return b;
    }

    public Rotation getRotation() { return rotation; }
    public boolean isFrontCamera() { return frontCamera; }
}
