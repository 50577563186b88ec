/*
 * Base model of a store item, filled from a server JSON object by parseFromJson. The parse
 * branches on product type: plain items get one rendering thumb and a zip url and are free.
 * Packages get icons, a page image plus thumbs, author data, size and amount. Other purchasable
 * items get a rendering and a store id. Paid items take a payment state and price only in a
 * Chinese locale. Identity is the product id: equals, hashCode and toString use it, and compareTo
 * orders by last modified time.
 */
package com.torvavel.photoart.material.model;

import app.util.LanguageUtils;
import app.util.SettingsStore;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.material.utils.ProductType;

import java.io.Serializable;

import app.core.Logger;
import app.core.ProductTypeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的基本信息
 *
 */
public class ProductInformation implements Serializable, Comparable<ProductInformation> {

    private static final long serialVersionUID = -231733323960087908L;
    /**
     * Starts at -10 until parsed or set; it is the product's identity for equals and hashCode.
     */
    public int mProductId = -10;
    public ProductType mProductType;
    public String mGoogleId = "";
    public String mProductName;
    public String mDescription;
    /**
     * Four icon slots, filled only for packages; unused slots stay null.
     */
    public String[] mIconUrls = new String[4];
    public String mPrice;
    /**
     * Defaults to DOWNLOAD_SUCCESS; parseFromJson changes it only for items that are not free.
     */
    public ProductState mState = ProductState.DOWNLOAD_SUCCESS;
    public String[] mThumbUrls;
    public String mIconUrl;
    public boolean mIsFree;
    public boolean mIsHot;
    public boolean mIsLocked;
    public boolean mIsNew = false;// 是否是一个新的素材
    public long mLastModified;
    public AuthorInformation mAuthor;
    public String itemSize;
    public int itemAmount;

    public String mZipUrl;
    public String mRecommendBannerUrl;
    public Object mIconList;
    /**
     * Starts true; subclasses such as ImageFilters clear it when their own parse fails, and
     * parseFromJson never changes it.
     */
    private boolean mInitialized = true;
    public boolean mIsHideContent = false;

    private boolean mIsDownload = false;
    // 判断是assets目录还是解压后目录
    private boolean mIsAssetType = false;
    private boolean mIsShowInMaterialCenter = true;

    public Boolean mIsSelected = false;

    public final void parseFromJson(JSONObject jsonObject){
        try {
            // optString returns an empty string for missing keys, so a missing icon or banner
            // leaves just the base url.
            String baseUrl = jsonObject.optString("baseurl");
            mProductId = jsonObject.optInt("id");
            mIconUrl = baseUrl + jsonObject.optString("icon");
            mRecommendBannerUrl = baseUrl + jsonObject.optString("banner");
            // optInt gives 0 when type is absent; if the resulting type is null, the next use
            // throws NullPointerException, which is caught and keeps the fields set so far.
            mProductType = ProductTypeMap.typeForId(jsonObject.optInt("type"));
            if(jsonObject.has("name")){
                mProductName = jsonObject.optString("name");
            }
            
            if(jsonObject.has("is_new")) {
            	// A server is_new flag is kept only while SettingsStore still reports this id as
            	// new.
            	mIsNew = jsonObject.optBoolean("is_new");
            	if(mIsNew){
            		mIsNew = SettingsStore.isNewMaterial(mProductId);
            	}
            }
            if(!mProductType.isPackage() && !mProductType.isPurchasable() )
            {
                mThumbUrls = new String[1];
                mThumbUrls[0] = baseUrl + jsonObject.optString("renderings");
                mZipUrl = jsonObject.optString("zipurl");
                // An empty zipurl falls back to imgurl before the base url is prefixed.
                if(mZipUrl.equals("")){
                    mZipUrl = jsonObject.optString("imgurl");
                }
                mZipUrl = baseUrl + mZipUrl;
                mIsFree = true;
            }
            else
            {
                JSONArray icons = jsonObject.optJSONArray("small");
                if(mProductType.isPackage()){
                    // A missing small or thumb array makes optJSONArray return null, and the
                    // resulting NullPointerException, caught below, skips every later field,
                    // including the free flag.
                    for (int i = 0; i < icons.length()&&i < 4; i++) {
                        if(i < mIconUrls.length){
                            mIconUrls[i] = baseUrl + icons.getString(i);
                        }
                    }
                    JSONArray array = jsonObject.optJSONArray("thumb");
                    // Index 0 is reserved for pageimg, so thumb i goes to slot i+1; three thumbs
                    // give an array of four.
                    mThumbUrls = new String[1 + array.length()];
                    for(int i = 0; i < array.length(); i++)
                    {
                        if(i < this.mThumbUrls.length){
                            mThumbUrls[i + 1] = baseUrl + array.getString(i);
                        }

                    }
                    mThumbUrls[0] = baseUrl + jsonObject.optString("pageimg");
                    mAuthor = new AuthorInformation();
                    mAuthor.mAuthorName = jsonObject.optString("author_name");
                    mAuthor.mAuthorId = jsonObject.optInt("author_id");
                    mDescription = jsonObject.optString("desc");
                    mZipUrl = baseUrl + jsonObject.optString("zipurl");
                    mGoogleId = jsonObject.optString("google_play_id");
                    itemSize = jsonObject.optInt("size") + "";

                    itemAmount = jsonObject.optInt("amount");
                    mAuthor.mHeadUrl = jsonObject.optString("author_headurl");
                    mAuthor.mDescription = jsonObject.optString("author_description");
                    mAuthor.mSignature = jsonObject.optString("author_signature");
                }
                else {
                    mGoogleId = jsonObject.optString("google_play_id");
                    mThumbUrls = new String[1];
                    mThumbUrls[0] = baseUrl + jsonObject.optString("renderings");
                    mZipUrl = jsonObject.optString("zipurl");
                    if(mZipUrl.equals("")){
                        mZipUrl = jsonObject.optString("imgurl");
                    }
                    mZipUrl = baseUrl + mZipUrl;
                }

                // getString throws if is_free is absent, skipping the price and is_hot; any casing
                // of true means free.
                if(jsonObject.getString("is_free").equalsIgnoreCase("true")){
                    mIsFree = true;
                }
                else{
                    mIsFree = false;
                    if (LanguageUtils.isChinese(MainApplication.getInstance())) {
                        int paystate = jsonObject.optInt("status");
                        // Status 0 and 5 give NEED_PAY, 1 gives HAS_PAY and 3 gives PAYING; any
                        // other status leaves mState at DOWNLOAD_SUCCESS.
                        switch (paystate){
                            case 0:
                                mState = ProductState.NEED_PAY;
                                break;
                            case 1:
                                mState = ProductState.HAS_PAY;
                                break;
                            case 3:
                                mState = ProductState.PAYING;
                                break;
                            case 5:
                                mState = ProductState.NEED_PAY;
                                break;
                        }

                        mPrice = "￥" + jsonObject.optString("price_zh");
                        Logger.log("productinfo", "get mprice " + mPrice + "status " + paystate);
                    } else {
                        // Outside a Chinese locale the price is not read here and the state waits
                        // for a query.
                        mState = ProductState.QUERY_LOADING;
                    }
                }
            }
            // Read last, so any caught exception earlier in the parse leaves mIsHot false.
            mIsHot = jsonObject.optBoolean("is_hot");
        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
    }

    public int getProductId() {
        return mProductId;
    }

    public ProductInformation(JSONObject jsonObject)
    {
        // JSON and null-pointer errors are caught inside parseFromJson, so construction finishes
        // with whatever fields were read.
        parseFromJson(jsonObject);
    }
    public ProductInformation(){}

    /*
     * 0.未选择 1.解压成功 2.解压失败 3.解压中 4.已支付 5.需要支付 6.询价中 7.询价失败 8.支付中
     */
    public enum ProductState {
        /**
         * Each constant carries the integer in its declaration, 0 through 8, equal to its ordinal;
         * server status codes are mapped by the switch in parseFromJson, not by these numbers.
         */
        NOT_CHOOSE(0), DOWNLOAD_SUCCESS(1), DOWNLOAD_FAILED(2), DOWNLOADING(3), HAS_PAY(4), NEED_PAY(5), QUERY_LOADING(6), QUERY_FAILED(7), PAYING(8);
        private int val;
        ProductState(int v) {
            this.val = v;
        }
    }

    public boolean isAssetType() {
        return mIsAssetType;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    @Override
    public boolean equals(Object o) {
        // An Integer matches when it equals the product id; a ProductInformation matches on id
        // alone.
        if (o instanceof Integer) {
            if (o.equals(mProductId)) {
                return true;
            } else {
                return false;
            }
        } else if (o instanceof ProductInformation) {
            ProductInformation other = (ProductInformation) o;
            if (other.mProductId == this.mProductId)
                return true;
            else
                return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mProductId;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public int compareTo(ProductInformation o) {
        // A zero timestamp sorts first and the rest newest first: times 0, 100 and 200 order as 0,
        // 200, 100.
        if (mLastModified == 0)
            return o.mLastModified == 0 ? 0 : -1;
        if (o.mLastModified == 0)
            return 1;
        if (mLastModified > o.mLastModified)
            return -1;
        else if (mLastModified < o.mLastModified)
            return 1;
        return 0;
    }
    public void setAssetType(boolean is) {
        mIsAssetType = is;
    }

    public void setDownload(boolean is) {
        mIsDownload = is;
    }

    public void setInitialized(boolean flag){
        mInitialized = flag;

    }
    public void setProductId(int id) {
        mProductId = id;
    }

    @Override
    public String toString() {
        return "ProductInformation [mProductId=" + mProductId + ", mProductType=" + mProductType + ", mGoogleId=" + mGoogleId + ", mProductName=" + mProductName + ", mIsFree=" + mIsFree + ", mLastModified=" + mLastModified + "]";
    }
}
