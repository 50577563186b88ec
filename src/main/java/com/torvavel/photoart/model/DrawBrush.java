/*
 * Describes one drawing brush, built either from a JSON string for a downloaded brush or from a
 * resource TypedArray for a bundled one. The brush type picks one of three kinds: color brushes
 * keep an ARGB color, texture brushes keep image names and a spacing, and mosaic brushes keep a
 * single data image. Color and texture brushes are tagged SCRAWL and mosaic brushes MOSAIC. For
 * downloaded brushes, setProductId turns the image names into file paths and builds the icon URL.
 * The getters then load the data bitmap from that path and download the icon, each only once,
 * caching the result.
 */
package com.torvavel.photoart.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torvavel.photoart.material.model.ProductInformation;
import com.torvavel.photoart.material.utils.ProductType;

import app.core.BrushTypes;
import app.core.ImageDownloader;
import app.core.ImageUtils;
import app.core.ProductTypeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each brush element
 *
 */

public class DrawBrush extends ProductInformation {

    /**
     * Cached icon: set directly for bundled brushes, fetched on first getIconBitmap call for
     * downloaded ones.
     */
    private Bitmap mIconBitmap;
    /**
     * One-slot cache for the data bitmap, allocated on first use by getDataBitmap or
     * setDataBitmap.
     */
    private Bitmap[] mDataDrawable;
    /**
     * ARGB color int, used only by color brushes.
     */
    private int mColor;

    /**
     * Type of brush
     */
    private int mBrushType;

    /**
     * Distance between points along the path
     */
    private int mSpace;

    /**
     * Drawable resource id of a bundled texture brush; such brushes leave the data bitmap empty.
     */
    private int mImgRes;

    private Context mContext;

    /**
     * Whether locked or not
     */
    private boolean mLocked;

    private String mLockStatusID;
    /**
     * Image names: every entry of the JSON "data" array for texture brushes, one entry for mosaic
     * brushes; setProductId replaces each with a full path.
     */
    private String[] mName;
    private int mShareImageResourceID;

    /**
     * The constant of the brush
     */
    private final String BRUSH_TYPE = "brushtype";
    /**
     * JSON keys read by the string constructor.
     */
    private final String BRUSH_COLOR = "brushcolor";
    private final String BRUSH_DATA = "data";
    private final String BRUSH_SPACE = "space";
    /**
     * TypedArray slots; space and color both use slot 3 because only texture brushes read a space
     * and only color brushes read a color.
     */
    private final int INDEX_TYPE = 0;
    private final int INDEX_ICON = 1;
    private final int INDEX_DATA = 2;
    private final int INDEX_SPACE = 3;
    private final int INDEX_COLOR = 3;

    /**
     * Needs mProductType set first, since it picks the directories, so call it after the JSON
     * constructor. Each call adds the prefix again, so call it once per brush.
     */
    @Override
    public void setProductId(int productId) {
        super.setProductId(productId);

        // Paths are built only for brushes flagged as downloaded; bundled brushes keep their
        // resources as they are.
        if (isDownload()) {
            mIconUrl = ProductTypeMap.getDirectory(mProductType) + getProductId();

            if (mName != null) {
                for (int i = 0; i < mName.length; ++i) {
                    // Example: id 12 and name "a.png" become getImageDir(type, true) + "12/a.png".
                    mName[i] =  ProductTypeMap.getImageDir(mProductType, true)
                            + getProductId()
                            + "/"
                            + mName[i];
                }
            }
        }
    }

    /**
     * Parses a downloaded brush description such as {"brushtype":…, "brushcolor":"#FF0000"} for a
     * color brush or {"brushtype":…, "data":[…], "space":…} for texture and mosaic brushes.
     */
    public DrawBrush (String value) {

        try {
            JSONObject json = new JSONObject(value);
            setBrushType(json.optInt(BRUSH_TYPE));
            if (BrushTypes.isColor(getBrushType())) {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB"; "#FF0000" gives 0xFFFF0000.
                setColor(Color.parseColor(json.optString(BRUSH_COLOR)));
                mProductType = ProductType.SCRAWL;
            } else if (BrushTypes.isTexture(getBrushType())) {
                // The texture branch copies every name in the array and reads "space"; a missing
                // "space" gives 0 through optInt.
                JSONArray jsonArray = json.optJSONArray(BRUSH_DATA);
                mName = new String[jsonArray.length()];

                for (int i = 0; i < mName.length; ++i) {
                    mName[i] = jsonArray.getString(i);
                }
                setSpace(json.optInt(BRUSH_SPACE));
                mProductType = ProductType.SCRAWL;
            } else if (BrushTypes.isMosaic(getBrushType())) {
                JSONArray jsonArray = json.optJSONArray(BRUSH_DATA);
                // Only the first element of a mosaic's "data" array is kept.
                setDataName(jsonArray.getString(0));
                mProductType = ProductType.MOSAIC;
            } else {
                // Unknown types return here, before the download flag is set.
                setInitialized(false);
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure still falls through to setDownload(true) below.
            setInitialized(false);
        }
        setDownload(true);
    }

    public int getColor() {
        return mColor;
    }

    public int getImgRes() {
        return mImgRes;
    }

    public int getBrushType () {
        return mBrushType;
    }

    /**
     * Returns the cached bitmap if there is one. Otherwise, for downloaded brushes it loads the
     * file named by getDataName() and caches it; for others it returns whatever setDataBitmap
     * stored, possibly null.
     */
    public Bitmap getDataBitmap(){

        if (mDataDrawable == null) {
            mDataDrawable = new Bitmap[1];
        }
        if (mDataDrawable != null && mDataDrawable[0] != null) {
            return mDataDrawable[0];
        }

        if (isDownload()) {
            mDataDrawable[0] = ImageUtils.loadFileBitmap(getDataName());
        }

        return mDataDrawable[0];
    }

    /**
     * Null before any name is set; otherwise the first name, which is a full path once
     * setProductId has run.
     */
    public String getDataName () {
        if (mName == null) {
            return null;
        }
        return mName[0];
    }

    /**
     * Downloads from mIconUrl on the first call for downloaded brushes; the result, null included,
     * is what later calls see until a non-null bitmap is cached.
     */
    public Bitmap getIconBitmap(){
        if (mIconBitmap != null) {
            return mIconBitmap;
        }
        if (isDownload()) {
            mIconBitmap = ImageDownloader.download(mIconUrl);
        }
        return mIconBitmap;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setBrushType(int type) {
        mBrushType = type;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDataBitmap(Bitmap bitmap) {
        if (mDataDrawable == null) {
            mDataDrawable = new Bitmap[1];
        }
        mDataDrawable[0] = bitmap;
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
     */
    public void setIconBitmap(Drawable icon) {
        mIconBitmap = ((BitmapDrawable) icon).getBitmap();
    }

    public void setImgRes(int resID) {
        mImgRes = resID;
    }

    /**
     * Creates a one-element name array when none exists, otherwise overwrites only slot 0.
     */
    public void setDataName(String name) {
        if (mName == null) {
            mName = new String[1];
        }
        mName[0] = name;
    }

    public void setSpace(int space) {
        mSpace = space;
    }

    /**
     * Reads a bundled brush from a typed resource array: type in slot 0, icon drawable in slot 1,
     * then kind-specific data in slots 2 and 3. A null array leaves the brush uninitialized.
     */
    public DrawBrush (Context context, int id, TypedArray typedArray) {
        if (null == typedArray) {
            setInitialized(false);
            return;
        }
        setContext(context);
        // Runs before setDownload(false), so the path rewrite depends on the download flag the
        // object already has.
        setProductId(id);

        // A missing type slot falls back to 8.
        setBrushType(typedArray.getInt(INDEX_TYPE, 8));
        setIconBitmap(typedArray.getDrawable(INDEX_ICON));

        if (BrushTypes.isMosaic(getBrushType())) {
            // Mosaic data in slot 2 must be a BitmapDrawable; it is stored directly as the data
            // bitmap.
            setDataBitmap(((BitmapDrawable) typedArray.getDrawable(INDEX_DATA)).getBitmap());
            mProductType = ProductType.MOSAIC;
        } else if (BrushTypes.isTexture(getBrushType())) {
            setImgRes(typedArray.getResourceId(INDEX_DATA, 0));
            // Texture spacing defaults to 200 when slot 3 is missing.
            setSpace(typedArray.getInt(INDEX_SPACE, 200));
            mProductType = ProductType.SCRAWL;
        } else if(BrushTypes.isColor(getBrushType())) {
            // Color defaults to black when slot 3 is missing.
            setColor(typedArray.getColor(INDEX_COLOR, Color.BLACK));
            mProductType = ProductType.SCRAWL;
        } else {
            // Unknown types stop before the download and initialized flags are set.
            setInitialized(false);
            return;
        }

        // Bundled brushes are marked not downloaded, so the getters never try to load from files
        // or URLs.
        setDownload(false);
        setInitialized(true);
    }

    /**
     * Empty brush; every field keeps its default until set.
     */
    public DrawBrush() {
    }

    /**
     * Delegates entirely to the ProductInformation JSON constructor; no brush-specific fields are
     * read.
     */
    public DrawBrush(JSONObject object) {
        super(object);
    }
}
