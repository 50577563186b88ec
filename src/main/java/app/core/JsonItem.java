package app.core;

import com.teldato.resstore.model.BaseItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store item read from the store's JSON: id ("mi"), name ("mn"), cover ("mic"), tag ("mt"),
 * thumbnail ("mth"), package URL ("mu"), paid flag ("vip"), linked item ("sid") and the prefix
 * of its files ("pf"). Relative URLs resolve against the store address.
 */
public abstract class JsonItem extends BaseItem {
    public String id;
    public String name;
    public String coverUrl;
    public String tagUrl;
    public String thumbUrl;
    public String packageUrl;
    public String sourceId;
    public boolean paid;
    public String pathPrefix = "";

    public JsonItem(JSONObject json) throws JSONException {
        readJson(json);
    }

    public void readJson(JSONObject json) {
        id = json.optString(idKey, id);
        name = json.optString("mn", name);
        coverUrl = json.optString("mic", coverUrl);
        tagUrl = json.optString("mt", tagUrl);
        thumbUrl = json.optString("mth", thumbUrl);
        packageUrl = json.optString("mu", packageUrl);
        sourceId = json.optString("sid", sourceId);
        paid = json.optBoolean("vip", paid);
        pathPrefix = NetworkManager.resolve(json.optString("pf", pathPrefix));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(idKey, id);
            json.put("mn", name);
            json.put("mic", coverUrl);
            json.put("mt", tagUrl);
            json.put("mth", thumbUrl);
            json.put("mu", packageUrl);
            json.put("sid", sourceId);
            json.put("vip", paid);
            json.put("pf", pathPrefix);
        } catch (JSONException e) {
        }
        return json;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getCoverUrl() {
        return NetworkManager.resolve(coverUrl);
    }

    public String getTagUrl() {
        return NetworkManager.resolve(tagUrl);
    }

    public String getThumbUrl() {
        return NetworkManager.resolve(thumbUrl);
    }

    public String[] getDownloadUrls() {
        return new String[]{NetworkManager.resolve(packageUrl)};
    }

    /** The folder the item's package is installed in. */
    public String getPackagePath() {
        return PathUtils.getPackagePath(id);
    }
}
