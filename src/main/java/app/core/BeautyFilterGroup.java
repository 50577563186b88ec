/*
 * Builds a fixed filter chain of contrast at 2.0, then highlight, then skin smoothing, added in
 * that order. setLevel runs the base call first and then passes the inherited level field on to
 * the highlight and skin filters.
 */
package app.core;

import android.content.Context;

public class BeautyFilterGroup extends FilterGroupBase {

  public SkinSmoothFilter skinSmoothFilter;
  public HighlightFilter highlightFilter;
  public Context context;

  public BeautyFilterGroup(Context context) {
    this.context = context;
    super.addFilter(new ContrastFilter(2.0f));
    highlightFilter = new HighlightFilter();
    {
      CurveFilter highlightCurve = new HighlightCurve();
      highlightCurve.setContext(this.context);
      highlightCurve.loadCurve("curves/highlight.dat");
    }
    skinSmoothFilter = new SkinSmoothFilter();
    // The context is set before loadCurve, the same order used for the local highlight curve
    // above.
    skinSmoothFilter.setContext(this.context);
    skinSmoothFilter.loadCurve("curves/skin_smooth.dat");
    super.addFilter(highlightFilter);
    super.addFilter(skinSmoothFilter);
  }

  @Override
  public void setLevel(int value) {
    super.setLevel(value);
    if (highlightFilter != null) {
      highlightFilter.setLevel(level);
    }
    if (skinSmoothFilter != null) {
      skinSmoothFilter.setLevel(level);
    }
  }

}
