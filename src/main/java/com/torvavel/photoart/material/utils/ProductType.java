package com.torvavel.photoart.material.utils;

/**
 * Kinds of material products. The name is the one ProductTypeMap maps to and from; it also names
 * the product's directory under the material dir.
 */
public enum ProductType {
    RECOMMAND("recommand"), PICKS("picks"), ALL("all"), ACCESSORY("accessory"), STICKER("sticker"),
    TEXT("text"), HOT("hot"), PURCHASED_DECORATION("purchased_decoration"), JIGSAW_BG("jigsaw_bg"),
    JIGSAW_F("jigsaw_frame"), JIGSAW_POSTER("jigsaw_poster"), JIGSAW_FREE("collage_free"),
    JIGSAW_SIMPLE("collage_simple"), JIGSAW_SIMPLE_1_1("collage_simple11"),
    JIGSAW_SIMPLE_3_4("collage_simple34"), JIGSAW_STICKER("jigsaw_sticker"), JIGSAW_JOINT("collage_joint"),
    JIGSAW_CLASSIC("collage_classic"), NB_MV("nb_mv"), NB_KTV("nb_ktv"), NB_NEWS("nb_news"),
    FRAME_N("frame_n"), FRAME_HV("frame_hv"), BUBBLE("bubble"), MOSAIC("mosaic"), SCRAWL("scrawl"),
    REMOVER_PEN("remover_pen"), WATER_REFLEX("water_reflex"),
    EFFECT_PORTRAIT("effect_portrait"), EFFECT_CLASSIC("effect_classic"), EFFECT_SCENE("effect_scene"),
    EFFECT_ART("effect_art"), MAKEUP_FESTIVAL("makeup_festival"), MAKEUP_MOVIE("makeup_movie"),
    MAKEUP_CARTOON("makeup_cartoon"), MAKEUP_OTHERS("makeup_others");

    private final String typeName;

    ProductType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDirName() {
        return typeName;
    }

    public String getFolderName() {
        return typeName;
    }

    public String getPath() {
        return typeName + "/";
    }

    public boolean isFilterType() {
        return this == EFFECT_PORTRAIT || this == EFFECT_CLASSIC || this == EFFECT_SCENE || this == EFFECT_ART;
    }

    public boolean isFilter() {
        return isFilterType();
    }

    public boolean isFrame() {
        return this == FRAME_N || this == FRAME_HV;
    }

    /** Collage and filter groups come as packages of several items. */
    public boolean isPackage() {
        return isFilterType() || name().startsWith("JIGSAW_") || name().startsWith("MAKEUP_");
    }

    /** Lists and pseudo-types (recommended, picks, all, hot, purchased) are not sold themselves. */
    public boolean isPurchasable() {
        return !(this == RECOMMAND || this == PICKS || this == ALL || this == HOT || this == PURCHASED_DECORATION);
    }
}
