/*
 * Translates between numeric product ids, name strings and ProductType values, and builds material
 * folder paths. Two static tables, an id-to-name SparseArray and a name-to-ProductType HashMap,
 * are filled on first lookup by initIdNames and initNameTypes, each of which returns early once
 * its table exists. typeForId chains them: id to name, then name to type. readFileText is a
 * standalone helper that loads a text file line by line.
 */
package app.core;

import android.text.TextUtils;
import android.util.SparseArray;

import app.util.AppPaths;

import com.torvavel.photoart.material.utils.ProductType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ProductTypeMap {
    public static SparseArray<String> idNames;
    public static Map<String, ProductType> productTypes;

    /**
     * Returns null when the file is missing or reading fails. Each line gets a trailing '\n', so
     * line endings are normalised and the text ends with one unless the file is empty; bytes are
     * decoded with the platform default charset.
     */
    public static String readFileText(String filename) {
        if (!new File(filename).exists()) {
            return null;
        }
        try (InputStream is = new FileInputStream(filename)) {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else {
                    text.append(line).append('\n');
                }
            }
            return text.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static int idForName(String name) {
        // Empty names and names with no entry both give 1, the id of "accessory"; "sticker" gives
        // 5.
        if (TextUtils.isEmpty(name)) {
            return 1;
        }
        if (idNames == null) {
            initIdNames();
        }
        // Linear scan over values; the table's names are unique, so the first match is the only
        // one.
        for (int i = 0; i < idNames.size(); i++) {
            if (idNames.valueAt(i).equals(name)) {
                return idNames.keyAt(i);
            }
        }
        return 1;
    }

    public static String getDirectory(ProductType type) {
        // Passes isFree as true, though getTypeDir gives the same path for either value.
        return getTypeDir(type, true);
    }

    public static String getTypeDir(ProductType type, boolean isFree) {
        return AppPaths.getMaterialDir() + type.getDirName() + "/";
    }

    /**
     * Free material uses "<dirName>_img/" under the material folder, paid material
     * "<dirName>.charge_img/".
     */
    public static String getImageDir(ProductType type, boolean isFree) {
        if (isFree) {
            return AppPaths.getMaterialDir() + type.getDirName() + "_img/";
        }
        return AppPaths.getMaterialDir() + (type.getDirName() + ".charge_img/");
    }

    public static String nameForId(int id) {
        if (idNames == null) {
            initIdNames();
        }
        // SparseArray.get returns null for an id not in the table.
        return idNames.get(id);
    }

    public static ProductType typeForId(int id) {
        if (productTypes == null) {
            initNameTypes();
        }
        // An unknown id gives a null name, which typeForName turns into ACCESSORY; id 5 gives
        // STICKER.
        return typeForName(nameForId(id));
    }

    public static ProductType typeForName(String name) {
        if (productTypes == null) {
            initNameTypes();
        }
        ProductType def = ProductType.ACCESSORY;
        if (TextUtils.isEmpty(name)) {
            // An empty name falls back to ACCESSORY, but a non-empty name missing from the map
            // returns null from HashMap.get.
            return def;
        }
        return productTypes.get(name);
    }

    /**
     * Each of the 34 names here also has an entry in initNameTypes, so every listed id resolves to
     * a ProductType; a new id needs a matching name there.
     */
    public static void initIdNames() {
        if (idNames != null) {
            return;
        }
        // SparseArray keeps keys sorted, so idForName visits ids in ascending order regardless of
        // insertion order.
        idNames = new SparseArray<>();
        idNames.put(39, "recommand");
        idNames.put(1111, "picks");
        idNames.put(37, "all");
        idNames.put(1, "accessory");
        idNames.put(5, "sticker");
        idNames.put(45, "purchased_decoration");
        idNames.put(3, "text");
        idNames.put(6, "hot");
        idNames.put(11, "jigsaw_bg");
        idNames.put(13, "jigsaw_frame");
        idNames.put(23, "jigsaw_poster");
        idNames.put(25, "collage_free");
        idNames.put(51, "collage_simple");
        idNames.put(56, "collage_simple11");
        idNames.put(55, "collage_simple34");
        idNames.put(52, "jigsaw_sticker");
        idNames.put(53, "collage_joint");
        idNames.put(54, "collage_classic");
        idNames.put(41, "nb_mv");
        idNames.put(42, "nb_ktv");
        idNames.put(43, "nb_news");
        idNames.put(7, "frame_n");
        idNames.put(9, "frame_hv");
        idNames.put(61, "bubble");
        idNames.put(71, "mosaic");
        idNames.put(81, "scrawl");
        idNames.put(91, "effect_portrait");
        idNames.put(92, "effect_classic");
        idNames.put(93, "effect_scene");
        idNames.put(94, "effect_art");
        idNames.put(111, "makeup_festival");
        idNames.put(112, "makeup_movie");
        idNames.put(113, "makeup_cartoon");
        idNames.put(114, "makeup_others");
    }

    /**
     * Keys are the same strings initIdNames stores; several, such as "collage_free" and
     * "jigsaw_frame", map to constants spelled differently, so lookups must use these strings
     * rather than constant names.
     */
    public static void initNameTypes() {
        if (productTypes != null) {
            return;
        }
        productTypes = new HashMap<>();
        productTypes.put("recommand", ProductType.RECOMMAND);
        productTypes.put("picks", ProductType.PICKS);
        productTypes.put("all", ProductType.ALL);
        productTypes.put("accessory", ProductType.ACCESSORY);
        productTypes.put("sticker", ProductType.STICKER);
        productTypes.put("text", ProductType.TEXT);
        productTypes.put("hot", ProductType.HOT);
        productTypes.put("purchased_decoration", ProductType.PURCHASED_DECORATION);
        productTypes.put("jigsaw_bg", ProductType.JIGSAW_BG);
        productTypes.put("jigsaw_frame", ProductType.JIGSAW_F);
        productTypes.put("jigsaw_poster", ProductType.JIGSAW_POSTER);
        productTypes.put("collage_free", ProductType.JIGSAW_FREE);
        productTypes.put("collage_simple", ProductType.JIGSAW_SIMPLE);
        productTypes.put("collage_simple11", ProductType.JIGSAW_SIMPLE_1_1);
        productTypes.put("collage_simple34", ProductType.JIGSAW_SIMPLE_3_4);
        productTypes.put("jigsaw_sticker", ProductType.JIGSAW_STICKER);
        productTypes.put("collage_joint", ProductType.JIGSAW_JOINT);
        productTypes.put("collage_classic", ProductType.JIGSAW_CLASSIC);
        productTypes.put("nb_mv", ProductType.NB_MV);
        productTypes.put("nb_ktv", ProductType.NB_KTV);
        productTypes.put("nb_news", ProductType.NB_NEWS);
        productTypes.put("frame_n", ProductType.FRAME_N);
        productTypes.put("frame_hv", ProductType.FRAME_HV);
        productTypes.put("bubble", ProductType.BUBBLE);
        productTypes.put("mosaic", ProductType.MOSAIC);
        productTypes.put("scrawl", ProductType.SCRAWL);
        productTypes.put("effect_portrait", ProductType.EFFECT_PORTRAIT);
        productTypes.put("effect_classic", ProductType.EFFECT_CLASSIC);
        productTypes.put("effect_scene", ProductType.EFFECT_SCENE);
        productTypes.put("effect_art", ProductType.EFFECT_ART);
        productTypes.put("makeup_festival", ProductType.MAKEUP_FESTIVAL);
        productTypes.put("makeup_movie", ProductType.MAKEUP_MOVIE);
        productTypes.put("makeup_cartoon", ProductType.MAKEUP_CARTOON);
        productTypes.put("makeup_others", ProductType.MAKEUP_OTHERS);
    }
}
