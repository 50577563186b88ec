package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button whose art is a plain placeholder shape: it writes its content description over
 * the picture (white with a dark outline, readable on any colour), so the button still has a word.
 * It takes no button style, so it looks as the ImageView it stands in for.
 */
public class WordImageView extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        String text = word.toString();
        float sp = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(12 * sp);
        // Shrinks a long word to the button's width, less 2sp on each side.
        float room = getWidth() - 4 * sp;
        float width = paint.measureText(text);
        if (width > room && room > 0) {
            paint.setTextSize(paint.getTextSize() * room / width);
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 8);
        paint.setColor(0xFF212121);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
    }
}
