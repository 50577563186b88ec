package app.core;

import java.io.File;

/**
 * The sticker pack chosen in the store to be applied: the picker opens on it and then clears it.
 */
public final class SelectionStore {
    private static String selectedId;

    private SelectionStore() {
    }

    public static String getSelectedId() {
        return selectedId;
    }

    public static void setSelectedId(String id) {
        selectedId = id;
    }

    /** Marks the pack installed at packagePath (a folder named by the item id). */
    public static void markSelected(String packagePath) {
        selectedId = packagePath == null ? null : new File(packagePath).getName();
    }
}
