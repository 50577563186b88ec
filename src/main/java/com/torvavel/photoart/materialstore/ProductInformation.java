package com.torvavel.photoart.materialstore;

import org.json.JSONObject;

/**
 * A material-store product, as the material.model product with the link it may open instead of
 * its detail page ("target" in the product JSON).
 */
public class ProductInformation extends com.torvavel.photoart.material.model.ProductInformation {
    private static final long serialVersionUID = 1L;
    public String mTarget;

    public ProductInformation() {
    }

    public ProductInformation(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null && jsonObject.has("target")) {
            mTarget = jsonObject.optString("target", null);
        }
    }

    /** The link to open for this product; null when it opens its detail page. */
    public String getTarget() {
        return mTarget;
    }
}
