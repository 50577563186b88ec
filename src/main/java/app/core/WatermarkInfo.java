package app.core;

/** The watermark drawn on saved fun-face pictures: its text and colour. */
public class WatermarkInfo {
    public final String text;
    public final int color;

    public WatermarkInfo(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
