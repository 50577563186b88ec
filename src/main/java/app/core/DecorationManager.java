package app.core;

import com.torvavel.photoart.material.utils.ProductType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The decoration materials (accessories, stickers, texts) installed from the material store:
 * each one is a folder named by its product id in its type's folder.
 */
public final class DecorationManager {
    private static final DecorationManager instance = new DecorationManager();
    private static final ProductType[] TYPES = {ProductType.ACCESSORY, ProductType.STICKER, ProductType.TEXT};

    private DecorationManager() {
    }

    public static DecorationManager getInstance() {
        return instance;
    }

    public List<Integer> getDecorationIds() {
        List<Integer> ids = new ArrayList<>();
        for (ProductType type : TYPES) {
            File[] dirs = new File(ProductTypeMap.getDirectory(type)).listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                try {
                    ids.add(Integer.parseInt(dir.getName()));
                } catch (NumberFormatException e) {
                    // Not a product folder.
                }
            }
        }
        return ids;
    }
}
