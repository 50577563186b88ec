/*
 * Holds only constants. Each constant maps one recommendation kind onto a single
 * material.utils.ProductType: makeup to MAKEUP_OTHERS, filter to EFFECT_CLASSIC, graffiti to
 * SCRAWL. The private constructor keeps the class from being instantiated.
 */
package com.torvavel.photoart.materialstore;

/** The material kinds the recommendation pages tell apart, as product types. */
public final class ProductType {
    public static final com.torvavel.photoart.material.utils.ProductType MAKEUP_MATERIAL =
            com.torvavel.photoart.material.utils.ProductType.MAKEUP_OTHERS;
    public static final com.torvavel.photoart.material.utils.ProductType FILTER_MATERIAL =
            com.torvavel.photoart.material.utils.ProductType.EFFECT_CLASSIC;
    public static final com.torvavel.photoart.material.utils.ProductType GRAFFITI_MATERIAL =
            com.torvavel.photoart.material.utils.ProductType.SCRAWL;

    private ProductType() {
    }
}
