/*
 * A sticker item parsed from JSON like any StickerItem, but typed as STICKER_HISTORY. Every
 * instance has the same identifier, "RECENT".
 */
package app.core;

import com.teldato.resstore.model.BaseItem;

import org.json.JSONException;
import org.json.JSONObject;

/** The picker entry of recently used stickers. */
public class RecentItem extends StickerItem {
    public RecentItem(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public BaseItem.Type getType() {
        return BaseItem.Type.STICKER_HISTORY;
    }

    @Override
    public String getIdentifier() {
        return "RECENT";
    }
}
