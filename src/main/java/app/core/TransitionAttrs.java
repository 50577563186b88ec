/*
 * Holds arrays of framework attribute ids for transition settings, grouped by transition kind.
 * When one is passed to obtainStyledAttributes, each value's index in the result equals that
 * attribute's position in the array.
 */
package app.core;

import android.annotation.SuppressLint;

/**
 * InlinedApi is suppressed because these attribute constants are copied into the code at compile
 * time, even where the running platform is older than the one that defines them.
 */
@SuppressLint("InlinedApi")
public class TransitionAttrs {
    public static final int[] transitionAttrs = new int[]{android.R.attr.interpolator,
            android.R.attr.duration, android.R.attr.startDelay, android.R.attr.matchOrder};
    public static final int[] resizeClipAttrs = new int[]{android.R.attr.resizeClip};
    public static final int[] visibilityModeAttrs = new int[]{
            android.R.attr.transitionVisibilityMode};
    public static final int[] fadingModeAttrs = new int[]{android.R.attr.fadingMode};
    public static final int[] reparentAttrs = new int[]{android.R.attr.reparent,
            android.R.attr.reparentWithOverlay};
    public static final int[] slideEdgeAttrs = new int[]{android.R.attr.slideEdge};
    public static final int[] orderingAttrs = new int[]{android.R.attr.transitionOrdering};
    public static final int[] pathAngleAttrs = new int[]{android.R.attr.minimumHorizontalAngle,
            android.R.attr.minimumVerticalAngle, android.R.attr.maximumAngle, };
    public static final int[] pathDataAttrs = new int[]{android.R.attr.patternPathData};
}
