/*
 * Holds a filter product built from a JSON config string: it checks engine and config versions,
 * reads a localized name, type and smoothness flag, and builds the list of FilterStep operations.
 * The result is reported through the inherited initialized flag instead of an exception, so
 * isInitialized should be checked before the step list is used. getResourceDir picks an
 * assets-relative or unpacked directory from the asset flag set at construction.
 */
package com.torvavel.photoart.material.model;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.LanguageUtils;

import app.makeup.EngineInfo;

import java.util.ArrayList;

import core.FilterStep;
import app.core.ProductTypeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滤镜相关信息的封装
 */
public class ImageFilters extends ProductInformation{
    private ArrayList<FilterStep> mStepList;
    private Bitmap mIconBitmap;
    private Bitmap mDataBitmap;
    private String mClassName = null;
    private boolean isSmooth = false;

    private int mEngineVersionCode;

    private int mConfigVersion;
    
    private Context mContext;
    public Bitmap getDataBitmap() {
        return mDataBitmap;
    }
    public String getResourceDir() {
        // 判断是assets目录还是解压后目录
        if (isAssetType()) {
           // For product id 12 this gives filters/, the type's folder name plus _img, then 12/.
           return  "filters/" + mProductType.getFolderName() + "_img/" + mProductId + "/";
        }else{
            return ProductTypeMap.getImageDir(mProductType, true) + mProductId+"/";
        }
    }
    public String getClassName() {
        return mClassName;
    }
    public ArrayList<FilterStep> getStepList() {
        return mStepList;
    }
    public boolean isSmooth() {
        return isSmooth;
    }
    public void setClassName(String className) {
        this.mClassName = className;
    }
    public void setContext(Context context)
    {
    	this.mContext = context;
    }
    public void setDataBitmap(Bitmap dataBitmap) {
        this.mDataBitmap = dataBitmap;
    }

    public ImageFilters(){}
    public ImageFilters(JSONObject jsonObject){
        super(jsonObject);
    }
    public ImageFilters(String string,boolean isLocal,Context context) {
        this.mContext = context;
        // A local filter comes from an unpacked directory, so the asset flag is the negation of
        // isLocal.
        setAssetType(!isLocal);
        try{
            JSONObject jsonObject = new JSONObject(string);
            
            // 判断引擎版本
            mEngineVersionCode = jsonObject.optInt("engine_version", 2);
            if(mEngineVersionCode > Integer.valueOf(EngineInfo.getEngineVersion())) {
                setInitialized(false);
                return;
            }
            
            // A missing config_version counts as 1; any value above 1 is rejected.
            mConfigVersion = jsonObject.optInt("config_version",1);
            if(mConfigVersion > 1){
                setInitialized(false);
                return;
            }
            
            JSONObject nameJson = jsonObject.getJSONObject("name");
            // The name for the cloud language wins; an empty or missing entry falls back to the en
            // entry, which optString gives as empty if absent.
            mProductName = nameJson.optString(LanguageUtils.getCloudLanguage(mContext), "");
            if(mProductName == null || mProductName.equals("")) {
                mProductName =nameJson.optString("en");
            }
            mDescription = jsonObject.optString("tag", "filter");
            mProductType = ProductTypeMap.typeForId(jsonObject.optInt("type", 91));
            // A non-filter type returns without touching the initialized flag, which starts true,
            // so mStepList stays null.
            if(!mProductType.isFilter()) {
                return;
            }
            isSmooth = jsonObject.optBoolean("smooth",false);
            // step is required; its absence throws JSONException and fails the whole filter.
            JSONArray stepArray = jsonObject.getJSONArray("step");
            mStepList = new ArrayList<>();
            for(int index =0;index<stepArray.length();index++){
                JSONObject tmpStepObject = stepArray.getJSONObject(index);
                FilterStep step = new FilterStep();
                step.operation = tmpStepObject.getInt("operation");
                JSONArray paramaterArray = tmpStepObject.optJSONArray("params");
                // params is optional; an absent or empty array leaves step.params unassigned here.
                if(paramaterArray != null && paramaterArray.length() > 0) {
                    step.params = new String[paramaterArray.length()];
                    for (int i = 0;i<paramaterArray.length();i++) {
                        step.params[i] =paramaterArray.getString(i);
                    }
                }
                // One invalid step rejects the whole filter, even if earlier steps were valid.
                if(!step.isValid()){
                    setInitialized(false);
                    return;
                }
                mStepList.add(step);
            }
        }
        catch(JSONException ex){
            ex.printStackTrace();
            setInitialized(false);
            return;
        }catch (NumberFormatException e){
            e.printStackTrace();
            setInitialized(false);
            return;
        }
        setInitialized(true);
    }
    
    
}
