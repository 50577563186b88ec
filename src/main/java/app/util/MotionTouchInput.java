/*
 * Adapts a MotionEvent to TouchInput, mapping a second finger going down or up to plain down and
 * up.
 */
package app.util;

import android.view.MotionEvent;

public class MotionTouchInput extends TouchInput {
  @Override
  public int getActionType() {

    // Adding 256 matches the same action for pointer index 1, because the pointer index is packed
    // into the bits above the action's low byte.
    if (event.getAction() == MotionEvent.ACTION_POINTER_UP
        || event.getAction() == (MotionEvent.ACTION_POINTER_UP + 256)) {
      return MotionEvent.ACTION_UP;
    }

    if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN
        || event.getAction() == (MotionEvent.ACTION_POINTER_DOWN + 256)) {
      return MotionEvent.ACTION_DOWN;
    }

    return event.getAction();
  }

  @Override
  public int getPointerCount() {
    return event.getPointerCount();
  }

  @Override
  public double getPointerX(int pointerId) {
    // The argument is passed to MotionEvent as a pointer index, not a pointer id.
    return event.getX(pointerId);
  }

  @Override
  public double getActiveX() {
    // When one of two fingers lifts, the position of the finger that stays is returned: if index 0
    // lifts, pointer 1 is used.
    if (event.getPointerCount() == 2 && getActionType() == MotionEvent.ACTION_UP) {
      if (event.getActionIndex() == 0) {
        return getPointerX(1);
      } else {
        return getPointerX(0);
      }
    }

    return event.getX();
  }

  @Override
  public double getPointerY(int pointerId) {
    return event.getY(pointerId);
  }

    @Override
  public double getActiveY() {
    if (event.getPointerCount() == 2 && getActionType() == MotionEvent.ACTION_UP) {
      if (event.getActionIndex() == 0) {
        return getPointerY(1);
      } else {
        return getPointerY(0);
      }
    }

    return event.getY();
  }
}
