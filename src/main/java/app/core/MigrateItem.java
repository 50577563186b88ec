/*
 * A sticker pack that keeps StickerItem's JSON parsing but reports the sticker type and one fixed
 * identifier.
 */
package app.core;

import com.teldato.resstore.model.BaseItem;

import org.json.JSONException;
import org.json.JSONObject;

/** Sticker pack carried over from an earlier install. */
public class MigrateItem extends StickerItem {
    public MigrateItem(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public BaseItem.Type getType() {
        return BaseItem.Type.STICKER;
    }

    @Override
    public String getIdentifier() {
        // Every migrated pack returns the same identifier, whatever its JSON holds.
        return "MIGRATE";
    }
}
