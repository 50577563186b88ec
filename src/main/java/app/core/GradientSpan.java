/*
 * A text span whose updateDrawState gives the paint a new LinearGradient shader each time the text
 * is drawn, sized from the paint's current text size.
 */
package app.core;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Paints text with a two-colour gradient, across (horizontal) or down the line. */
public class GradientSpan extends CharacterStyle implements UpdateAppearance {
    private final int startColor;
    private final int endColor;
    private final boolean horizontal;

    public GradientSpan(int startColor, int endColor, boolean horizontal) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.horizontal = horizontal;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float size = tp.getTextSize();
        // The horizontal gradient spans eight text sizes: at 20 px it runs from x 0 to 160 and
        // then mirrors back. The vertical one spans a single text size downward. MIRROR repeats it
        // back and forth beyond that length.
        tp.setShader(new LinearGradient(0, 0, horizontal ? size * 8 : 0, horizontal ? 0 : size,
                startColor, endColor, Shader.TileMode.MIRROR));
    }
}
