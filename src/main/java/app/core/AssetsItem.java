package app.core;

import com.teldato.resstore.model.BaseItem;

import org.json.JSONException;
import org.json.JSONObject;

/** Sticker pack bundled with the app; its files are always on the device. */
public class AssetsItem extends StickerItem {
    public AssetsItem(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public BaseItem.Type getType() {
        return BaseItem.Type.STICKER_ASSETS;
    }

    @Override
    public String getIdentifier() {
        return "ASSETS";
    }
}
