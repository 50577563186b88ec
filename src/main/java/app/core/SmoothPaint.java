/*
 * A Paint with antialiasing, bitmap filtering, dithering and subpixel text turned on; the copy
 * constructor takes another instance's settings.
 */
package app.core;

import android.graphics.Paint;

public class SmoothPaint extends Paint {
  public SmoothPaint() {
    super();
    this.setAntiAlias(true);
    this.setFilterBitmap(true);
    this.setDither(true);
    this.setSubpixelText(true);
  }

  public SmoothPaint(SmoothPaint smoothPaint) {
    super(smoothPaint);
  }
}
