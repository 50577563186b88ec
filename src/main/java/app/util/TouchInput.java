/*
 * Base for touch input wrappers. setEvent stores the current MotionEvent and every getter reads
 * from it, so setEvent must be called before any getter. Subclasses define how actions and pointer
 * positions are reported.
 */
package app.util;

import android.view.MotionEvent;

public abstract class TouchInput {
  public MotionEvent event;

  public void setEvent(MotionEvent event) {
    this.event = event;
  }

  public float getRawX() {
    return event.getRawX();
  }

  public float getRawY() {
    return event.getRawY();
  }

  /**
   * View-relative coordinates of the first pointer, unlike getRawX and getRawY, which are screen
   * coordinates.
   */
  public float getX() {
    return event.getX();
  }

  public float getY() {
    return event.getY();
  }
  public abstract int getActionType();

  public abstract int getPointerCount();

  public abstract double getPointerX(int pointerId);

  public abstract double getActiveX();

  public abstract double getPointerY(int pointerId);

  public abstract double getActiveY();
}
