package app.core;

/** Brush type codes: 1 colour pen, 2 texture pen, 8 mosaic, 10 paint-back, 11 blur mosaic. */
public class BrushTypes {
    public static boolean isColor(int type) {
        return type == 1;
    }

    public static boolean isTexture(int type) {
        return type == 2;
    }

    public static boolean isMosaic(int type) {
        return type == 8 || type == 10 || type == 11;
    }
}
