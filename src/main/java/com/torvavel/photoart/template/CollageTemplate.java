/*
 * Describes one collage template identified by a product id and a type, and lazily reads its JSON
 * config from the app assets under a data path built from both. loadConfig reads the config once
 * and caches it in mCacheJson; every other lookup parses that string again and uses the top-level
 * key equal to a page id as text to find thumbnail names, sizes and an operation list.
 * loadOperations turns that operation list into fill, image, decoration and text layer objects
 * kept on this instance for the getters to return. Parse failures are printed, sometimes toasted,
 * and answered with null, zero, false or a partial result rather than thrown.
 */
package com.torvavel.photoart.template;

import android.content.Context;
import android.text.TextUtils;

import app.util.ToastUtils;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.material.model.ProductInformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.core.TextLayer;
import app.core.ReportUtils;
import app.core.DecorationLayer;
import app.core.FillLayer;
import app.core.ImageLayer2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollageTemplate extends ProductInformation {
    /**
     * Raw config text, filled on the first successful read; getHeightById and getWidthById only
     * work once this is non-null.
     */
    private String mCacheJson;
    private String mDataPath;
    private ArrayList<ImageLayer2> mImageLayerArray = new ArrayList();
    private FillLayer mFillLayer;
    private ArrayList<DecorationLayer> mDecorationLayerArray = new ArrayList();
    private ArrayList<TextLayer> mTextLayerArray = new ArrayList();
    private String mType;
    private int mProductId;
    private int mCurrentPicNum = -1;
    private static final long serialVersionUID = -231733323960087908L;

    /**
     * Page id inside the config used for thumbnails; 0 skips the config lookup and falls back to a
     * fixed path.
     */
    private int mThumbnailId;

    public void setThumbnailId(int thumbnailId) {
        this.mThumbnailId = thumbnailId;
    }

    /**
     * Uses the default type, so productId 3 reads its config from
     * collage/collage_classic_img/3/config.
     */
    public CollageTemplate(int i) {
        this(i, "collage_classic");
    }

    @Override
    public int getProductId() {
        return mProductId;
    }

    public String loadConfig(Context context) {
        String json = null;
        try {
            // A null or empty cache triggers a read; once cached, later calls return the string
            // without touching the assets.
            if (TextUtils.isEmpty(mCacheJson)) {
                InputStream stream = context.getAssets().open(this.mDataPath + "/" + "config");
                json = ReportUtils.readStream(stream);
                if (stream != null) {
                    stream.close();
                }
                mCacheJson = json;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If open itself failed json is still null, so the cache stays empty and the next call
            // tries again; if only close failed, the text already read is kept.
            mCacheJson = json;
        }
        return mCacheJson;
    }

    public ArrayList<DecorationLayer> getDecorationLayers() {
        return this.mDecorationLayerArray;
    }

    public FillLayer getFillLayer() {
        return this.mFillLayer;
    }

    public String getThumbPath() {
        // With no thumbnail id the path is built from type and product id, for example
        // collage/collage_classic/3; otherwise the config entry for that id supplies the file name
        // under the data path.
        if (this.mThumbnailId == 0)
            return "collage/" + this.mType + "/" + this.mProductId;
        return getThumbPathById(MainApplication.getInstance(), this.mThumbnailId);
    }

    public String getThumbPressedPath() {
        if (this.mThumbnailId == 0)
            return "collage/" + this.mType + "/" + this.mProductId;
        return getThumbPressedPathById(MainApplication.getInstance(), this.mThumbnailId);
    }

    public ArrayList<ImageLayer2> getImageLayers() {
        return this.mImageLayerArray;
    }

    public ArrayList<Integer> getImageNums(Context context) {
        ArrayList nums = new ArrayList();
        try {
            String json = this.loadConfig(context);
            // Returns null when the config could not be read; on a parse error it returns whatever
            // numbers were collected before the failure, possibly none.
            if (json == null) {
                return null;
            } else {
                JSONObject root = new JSONObject(json);
                // Expects a top-level ImageNums array of integers, copied in order.
                JSONArray array = root.getJSONArray("ImageNums");

                for (int index = 0; index < array.length(); ++index) {
                    nums.add(array.getInt(index));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showLongMessage("Oh no, template config parse error");
            return nums;
        }
        return nums;
    }

    public ArrayList<TextLayer> getTextLayers() {
        return this.mTextLayerArray;
    }

    public String getThumbPathById(Context context, int id) {
        // Id 0, an unread config and an id with no top-level key all yield null; otherwise the
        // entry's thumb value is appended to the data path, so thumb a.png for product 3 gives
        // collage/collage_classic_img/3/a.png.
        if (id == 0) {
            return null;
        } else {
            try {
                String value = this.loadConfig(context);
                if (value == null) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(String.valueOf(id))) {
                    jsonObject = jsonObject.getJSONObject(String.valueOf(id));
                    value = jsonObject.getString("thumb");
                    return this.mDataPath + "/" + value;
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                ToastUtils.showLongMessage("Oh no, template config parse error");
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup as getThumbPathById but reads the thumbpressed value.
     */
    public String getThumbPressedPathById(Context context, int id) {
        if (id == 0) {
            return null;
        } else {
            try {
                String value = this.loadConfig(context);
                if (value == null) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(String.valueOf(id))) {
                    jsonObject = jsonObject.getJSONObject(String.valueOf(id));
                    value = jsonObject.getString("thumbpressed");
                    return this.mDataPath + "/" + value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showLongMessage("Oh no, template config parse error");
                return null;
            }
        }
        return null;
    }

    public int getHeightById(int id) {
        int res = 0;
        // Only consults the config if it was cached earlier and does not trigger the first read,
        // so before any loadConfig call the result is 0; a missing id or height key is caught and
        // also gives 0.
        if (mCacheJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.loadConfig(MainApplication.getInstance()));
                jsonObject = jsonObject.getJSONObject(String.valueOf(id));
                res = jsonObject.getInt("height");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public int getWidthById(int id) {
        int res = 0;
        // Same rules as getHeightById, reading width instead.
        if (mCacheJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.loadConfig(MainApplication.getInstance()));
                jsonObject = jsonObject.getJSONObject(String.valueOf(id));
                res = jsonObject.getInt("width");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public String getType() {
        return this.mType;
    }

    public boolean hasPage(Context context, int id) {
        // Id 0 always counts as present; any other id is present only when the config has a
        // top-level key with that number as text.
        if (id == 0)
            return true;

        try {
            String json = this.loadConfig(context);
            if (json == null) {
                return false;
            } else {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has(String.valueOf(id))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showLongMessage("Oh no, template config parse error");
            return false;
        }
        return false;
    }

    public CollageTemplate loadOperations(Context context, int id) {
        // Id 0 or an id absent from the config leaves the layers untouched and returns this, so
        // calls can be chained.
        if (id == 0) {
            return this;
        } else {
            try {
                String dataPath = this.mDataPath;
                String json = this.loadConfig(context);
                JSONObject config = new JSONObject(json);
                if (!config.has(String.valueOf(id))) {
                    return this;
                }

                config = config.getJSONObject(String.valueOf(id));
                // The operations are walked in order; type strings other than the four handled
                // below are skipped.
                JSONArray operations = config.getJSONArray("operation");

                for (int i = 0; i < operations.length(); ++i) {
                    JSONObject operation = operations.getJSONObject(i);
                    String type = operation.getString("type");
                    if (type.equals("FillLayer")) {
                        // A later FillLayer replaces an earlier one, while the other kinds
                        // accumulate; nothing here clears the lists, so a second call for the same
                        // id appends a second copy of each layer.
                        this.mFillLayer = new FillLayer(this, operation, dataPath);
                    } else if (type.equals("ImageLayer")) {
                        JSONArray images = operation.getJSONArray("ImageArray");

                        for (int j = 0; j < images.length(); ++j) {
                            // One ImageLayer2 per ImageArray entry, each given its index j within
                            // the same operation object.
                            this.mImageLayerArray.add(new ImageLayer2(operation, j, dataPath));
                        }
                    } else if (type.equals("DecorationLayer")) {
                        this.mDecorationLayerArray.add(new DecorationLayer(operation, dataPath));
                    } else if (type.equals("TextLayer")) {
                        this.mTextLayerArray.add(new TextLayer(operation, dataPath));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showLongMessage("Oh no, template config parse error");
                // Layers created before the failing operation stay in the lists.
                return this;
            }
            return this;
        }
    }

    public CollageTemplate(int productId, String type) {
        mType = type;
        mProductId = productId;

        // Example: productId 5 with type collage_classic gives collage/collage_classic_img/5.
        mDataPath = "collage/" + mType + "_img" + "/" + mProductId;
    }
}
