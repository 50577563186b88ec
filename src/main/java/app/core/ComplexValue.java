package app.core;

import android.content.res.Resources;
import android.graphics.Shader;

import androidx.core.content.res.ComplexColorCompat;

/**
 * A colour attribute's value: a plain colour or a gradient shader (from a colour resource).
 */
public final class ComplexValue {
    public final Shader shader;
    public int color;

    public ComplexValue(Shader shader, int color) {
        this.shader = shader;
        this.color = color;
    }

    public static ComplexValue fromColor(int color) {
        return new ComplexValue(null, color);
    }

    /** Null when the resource is neither a colour list nor a gradient. */
    public static ComplexValue inflate(Resources resources, int resId, Resources.Theme theme) {
        ComplexColorCompat complex = ComplexColorCompat.inflate(resources, resId, theme);
        return complex == null ? null : new ComplexValue(complex.getShader(), complex.getColor());
    }
}
