/*
 * Reads the four values of one typed-array entry once, in the constructor, and keeps them
 * unchanged afterwards.
 */
package app.core;

import android.content.res.TypedArray;

/**
 * One entry of an icon_conf_* array: 0 title, 1 effect class name, 2 description, 3 icon.
 */
public class EffectItem {
    public final String title;
    public final String className;
    public final String description;
    public final int iconId;

    /**
     * getString gives null for an index the entry doesn't set, and getResourceId gives 0 when no
     * icon is set.
     */
    public EffectItem(TypedArray ta) {
        title = ta.getString(0);
        className = ta.getString(1);
        description = ta.getString(2);
        iconId = ta.getResourceId(3, 0);
    }

    public String getTitle() {
        return title;
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public int getIconId() {
        return iconId;
    }
}
