package storage;

import java.io.File;

import app.util.AppPaths;
import cn.fenlavo.motu.effectlib.AddingEffectType;

/** Folders of downloaded effect files: data files in "<type>/", their icons in "<type>_icon/". */
public final class ResourcePaths {
    public enum DataType {
        ICON_FILE, DATA_FILE
    }

    private ResourcePaths() {
    }

    public static String getDataDir(AddingEffectType type) {
        return AppPaths.getMaterialDir() + type.getPath() + "/";
    }

    public static String getIconDir(AddingEffectType type) {
        return AppPaths.getMaterialDir() + type.getPath() + "_icon/";
    }

    /** The icon of a data file: the same name in the "_icon" sibling folder. */
    public static String getIconPath(String dataPath) {
        File file = new File(dataPath);
        return file.getParent() + "_icon/" + file.getName();
    }
}
