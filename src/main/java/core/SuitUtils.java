/*
 * Turns each catalog suit, an array of "name,#colour,template" strings, into a MakeupSuit numbered
 * from 1 with lock state 0, and builds a new suit holding copy() of every unit.
 */
package core;

import java.util.ArrayList;
import java.util.List;

import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;
import cn.fenlavo.motu.effectlib.MakeupUnit;

/**
 * Builds suits from the catalog's item lists and copies them.
 */
public class SuitUtils {

    public static List<MakeupSuit> createUnits(List<String[]> specs) {
        List<MakeupSuit> suits = new ArrayList<>();
        for (int s = 0; s < specs.size(); s++) {
            MakeupSuit suit = new MakeupSuit(s + 1, 0);
            for (String spec : specs.get(s)) {
                // The -1 limit keeps trailing empty fields, so "foundation_1,#F3D3BD," still
                // yields three fields with an empty template.
                String[] f = spec.split(",", -1);
                MakeupType type = SuitCatalog.typeOf(f[0]);
                if (type == null) continue;
                // The id is the text after the last underscore: "eyeshadow_1" gives 1.
                int id = Integer.parseInt(f[0].substring(f[0].lastIndexOf('_') + 1));
                suit.getItems().add(new MakeupSuit.Item(f[0], new MakeupUnit(type, id, MakeupUnit.rgb(f[1]), f[2])));
            }
            suits.add(suit);
        }
        return suits;
    }

    public static MakeupSuit copy(MakeupSuit suit) {
        if (suit == null) return null;
        MakeupSuit c = new MakeupSuit(suit.getId(), suit.getLockState());
        for (MakeupSuit.Item item : suit.getItems()) c.getItems().add(new MakeupSuit.Item(item.getName(), item.getUnit().copy()));
        return c;
    }
}
