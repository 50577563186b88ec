/*
 * Wraps a single PEFilterContainer, found among its children or created on the first init, and
 * controls its own visibility through expanded. A locked panel refuses to expand but can still
 * collapse. getColorFIlterContainer calls init itself, so callers can use it before init has run.
 */
package com.torvavel.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** The panel of colour filters; a locked panel stays closed. */
public class PEColorFilterPanel extends LinearLayout {
    public PEFilterContainer colorFilterContainer;
    public boolean expanded;
    public boolean locked;

    public PEColorFilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Already set up, so repeated calls do nothing.
        if (colorFilterContainer != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // If several children are PEFilterContainers, the last one found is kept.
            if (child instanceof PEFilterContainer) {
                colorFilterContainer = (PEFilterContainer) child;
            }
        }
        if (colorFilterContainer == null) {
            colorFilterContainer = new PEFilterContainer(getContext());
            addView(colorFilterContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        colorFilterContainer.init();
    }

    public PEFilterContainer getColorFIlterContainer() {
        init();
        return colorFilterContainer;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setExpanded(boolean expanded) {
        // Only opening is blocked while locked; setExpanded(false) still hides the panel.
        if (expanded && locked) {
            return;
        }
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }
}
