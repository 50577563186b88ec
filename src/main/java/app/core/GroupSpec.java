package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A store group as listed by the server ("id", "title"), before its items are loaded. */
public class GroupSpec {
    public final String id;
    public final String title;

    public GroupSpec(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.title = json.optString("title");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public static StickerGroup build(String id, String title, ArrayList<StickerItem> items) {
        return new StickerGroup(id, title, items);
    }
}
