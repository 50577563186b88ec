package app.core;

import android.content.Context;

import com.torvavel.photoart.material.utils.ProductType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppPaths;

/** Folders of downloaded materials: data in "<type>/", icons in "<type>_icon/" under the material dir. */
public final class ProductFiles {
    private ProductFiles() {
    }

    public static String getDataDir(ProductType type, boolean create) {
        String dir = AppPaths.getMaterialDir() + type.getPath() + "/";
        if (create) {
            new File(dir).mkdirs();
        }
        return dir;
    }

    public static String getIconDir(ProductType type) {
        return AppPaths.getMaterialDir() + type.getPath() + "_icon/";
    }

    /** The downloaded data files of a type that have an icon, newest first. */
    public static List<File> getFiles(ProductType type, boolean create, Context context) {
        List<File> files = new ArrayList<>();
        File[] all = new File(getDataDir(type, create)).listFiles();
        if (all != null) {
            Arrays.sort(all, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : all) {
                if (file.isFile() && new File(getIconDir(type) + file.getName()).exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** The trimmed text of a file, or null when it can't be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return ReportUtils.readStream(in).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
