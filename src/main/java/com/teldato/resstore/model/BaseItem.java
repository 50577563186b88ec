package com.teldato.resstore.model;

/**
 * Base of the store's items: their kind, and the JSON key that holds their id.
 */
public abstract class BaseItem {
    public enum Type {
        STICKER, STICKER_ASSETS, STICKER_HISTORY
    }

    public Type type = Type.STICKER;
    public String idKey = "mi";

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }
}
