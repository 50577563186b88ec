package cn.fenlavo.motu.material.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvavel.photoart.material.model.ProductInformation;
import com.torvavel.photoart.material.utils.ProductType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.core.ProductFiles;

/**
 * A text bubble material: built in (an icon asset named by the first item of its resource array)
 * or downloaded (folder "<index>" of the bubble data dir, holding its config and "icon").
 */
public class TextBubble extends ProductInformation {
    private final String iconAsset;
    private Context context;
    private int index;

    public TextBubble(String productId) {
        iconAsset = null;
        try {
            setProductId(Integer.parseInt(productId.trim()));
        } catch (NumberFormatException e) {
            setProductId(-1);
        }
        setDownload(true);
        mLastModified = System.currentTimeMillis();
    }

    public TextBubble(TypedArray values) {
        iconAsset = values.length() > 0 ? values.getString(0) : null;
        setAssetType(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIndex(int index) {
        this.index = index;
        if (iconAsset == null) {
            File icon = iconFile();
            mLastModified = icon.exists() ? icon.lastModified() : mLastModified;
        }
    }

    private File iconFile() {
        return new File(ProductFiles.getDataDir(ProductType.BUBBLE, false) + index + "/icon");
    }

    public boolean isValid() {
        return iconAsset != null ? !iconAsset.isEmpty() : getProductId() > 0 && iconFile().exists();
    }

    /** The bubble's icon, or null when it can't be read. */
    public Bitmap getIconBitmap() {
        if (iconAsset == null) {
            return BitmapFactory.decodeFile(iconFile().getPath());
        }
        try (InputStream in = context.getAssets().open(ProductType.BUBBLE.getPath() + "/" + iconAsset)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
