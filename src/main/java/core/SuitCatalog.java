package core;

import java.util.ArrayList;
import java.util.List;

import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;

/**
 * The built-in one-key suits as item lists: each item is "name,#colour,template".
 */
public class SuitCatalog {
    private static final String[][] SUITS = {
            { "foundation_1,#F3D3BD,", "lipstick_1,#D81B60,", "blush_1,#F06292,blush_1" },
            { "foundation_2,#EAC7A8,", "lipstick_2,#B71C1C,", "eyeshadow_1,#7E57C2,eyeshadow_1", "eyeline_1,#212121,eyeline_1" },
            { "lipstick_3,#F48FB1,", "blush_1,#F8BBD0,blush_1", "cooleye_1,#1E88E5,cooleye_pupil_1", "hair_1,#6D4C41," },
    };

    public static List<String[]> getAll() {
        List<String[]> all = new ArrayList<>();
        for (String[] s : SUITS) all.add(s.clone());
        return all;
    }

    /** The type whose path starts the item name, or null. */
    static MakeupType typeOf(String name) {
        for (MakeupType t : MakeupType.values()) if (name.startsWith(t.getPath())) return t;
        return null;
    }
}
