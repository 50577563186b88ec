package core;

import java.util.ArrayList;
import java.util.List;

import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;
import cn.fenlavo.motu.effectlib.MakeupUnit;

/**
 * A one-key makeup suit: the items it is described by (name such as "lipstick_2", type, alpha), the
 * units made from them and its lock state (0 free).
 */
public class MakeupSuit {

    public static class Item {
        private final String name;
        private final MakeupType type;
        private final MakeupUnit unit;

        public Item(String name, MakeupUnit unit) {
            this.name = name;
            this.type = unit.getMakeupType();
            this.unit = unit;
        }

        public String getName() { return name; }
        public MakeupType getType() { return type; }
        public MakeupUnit getUnit() { return unit; }
    }

    private final int id;
    private final int lockState;
    private final List<Item> items = new ArrayList<>();

    public MakeupSuit(int id, int lockState) {
        this.id = id;
        this.lockState = lockState;
    }

    public int getId() { return id; }
    public int getLockState() { return lockState; }
    public List<Item> getItems() { return items; }

    public List<MakeupUnit> getUnits() {
        List<MakeupUnit> units = new ArrayList<>();
        for (Item item : items) units.add(item.getUnit());
        return units;
    }
}
