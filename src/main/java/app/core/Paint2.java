/*
 * A Paint with anti-aliasing and bitmap filtering turned on from construction.
 */
package app.core;

import android.graphics.Paint;

/** An anti-aliased, bitmap-filtering paint. */
public class Paint2 extends Paint {
    public Paint2() {
        super(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
}
