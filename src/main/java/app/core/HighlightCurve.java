package app.core;

/**
 * The tone curve of the highlight step.
 */
public class HighlightCurve extends CurveFilter {
}
