/*
 * Extends a JSON-backed item with parallel arrays of file and thumbnail paths, read from the mdb
 * and mds keys, plus a selection flag per entry and an all-selected flag. readJson fills the
 * arrays and toJson writes them back with the prefix and identifier. Selected entries resolve
 * their paths through PathUtils; unselected ones are prefixed with pathPrefix.
 */
package app.core;

import com.teldato.resstore.model.BaseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 *用于存储多个Item信息
 */
public abstract class StickerItem extends JsonItem {
    public String[] filePaths;

    public String[] thumbPaths;

    public boolean[] selected;

    public boolean allSelected;

    public abstract String getIdentifier();

    public StickerItem(JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    public void readJson(JSONObject json) {
        // An array is replaced only when its key holds an array. selected is created only when
        // both arrays exist, and unequal lengths throw, so the indexes line up whenever both
        // arrays are present.
        super.readJson(json);
        JSONArray thumbpathjson = json.optJSONArray("mds");
        if (thumbpathjson != null) {
            thumbPaths = new String[thumbpathjson.length()];
            for (int index = 0; index < thumbpathjson.length(); index++) {
                thumbPaths[index] = thumbpathjson.optString(index);
            }
        }
        JSONArray filejson = json.optJSONArray("mdb");
        if (filejson != null) {
            filePaths = new String[filejson.length()];
            for (int i = 0; i < filejson.length(); i++) {
                filePaths[i] = filejson.optString(i);
            }
        }
        if (filePaths != null && thumbPaths != null) {
            if (filePaths.length != thumbPaths.length) {
                throw new RuntimeException("Error: thumb mis-match");
            }
            selected = new boolean[filePaths.length];
        }
    }

    @Override
    public JSONObject toJson() {
        try {
            // On a JSONException the whole result becomes an empty object rather than a partial
            // one.
            JSONObject json = super.toJson();
            json.put("pf", pathPrefix);
            json.put("mdb", JsonUtils.toJsonArray(filePaths));
            json.put("mds", JsonUtils.toJsonArray(thumbPaths));
            json.put("identify", getIdentifier());
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * -1 means no file list was read, as distinct from an empty list, which gives 0.
     */
    public int getCount() {
        return filePaths == null ? -1 : filePaths.length;
    }

    /**
     * Unless all entries are selected, isSelected reads selected[i], so that array must exist and
     * i must be a valid index.
     */
    public String getFilePath(int i) {
        if (!isSelected(i)) {
            return pathPrefix + filePaths[i];
        }

        return PathUtils.getLocalPath(this, filePaths[i]);
    }

    public String getThumbPath(int i) {
        if (!isSelected(i)) {
            return pathPrefix + thumbPaths[i];
        }

        return PathUtils.getLocalPath(this, thumbPaths[i]);
    }

    /**
     * Compares against the exact stored name. With duplicates the last match wins, and an unknown
     * name changes nothing.
     */
    public void setSelectedByName(String fileName, boolean select) {
        int index = -1;
        for (int i = 0; i < filePaths.length; i++) {
            if (filePaths[i].equals(fileName)) {
                index = i;
            }
        }
        if (index >= 0) {
            setSelected(index, select);
        }
    }

    public void setSelected(int i,boolean select){
        this.selected[i] = select;
        // 当设置为选择状态时检查是否已全部选择
        if(!this.allSelected && select || this.allSelected && !select){
            boolean over = true;
            for(boolean bo : this.selected){
                if(!bo){
                    over = false;
                }
            }
            if(over){
                this.allSelected = true;//是否全选
            }else {
                this.allSelected = false;
            }
        }
    }

    /**
     * 全部选择或者全部不选择
     */
    public void setAllSelected(boolean select) {
        this.allSelected = select;
        if (this.selected != null) {
            Arrays.fill(this.selected, select);
        }
    }
    /**
     * 是否全部选择
     */
    public boolean isAllSelected(){
        return allSelected;
    }

    /**
     * 是否选择了
     */
    public boolean isSelected(int i){
        // allSelected overrides the per-entry flags, so after setAllSelected(true) every index
        // reads as selected, even when selected was never created.
        if(isAllSelected()){
            // 如果全部选择
            return true;
        }else {
            // 如果未全部选择检查子项是否选择
            return selected[i];
        }
    }

    public BaseItem.Type getType() {
        return BaseItem.Type.STICKER;
    }
}
