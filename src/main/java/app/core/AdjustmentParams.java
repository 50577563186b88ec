package app.core;

/**
 * A single signed adjustment value, -100..100 (hue, saturation, lightness, brightness, contrast).
 */
public class AdjustmentParams extends EffectParams {

    private final int value;

    public AdjustmentParams(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
