/*
 * Holds the self-timer setting as one of four states and reports it to a DelayTimeListener.
 * cycleDelay only advances the state (off, 3, 5, 10, then off again), and callers then call
 * notifyListener to report it. setDelaySeconds sets the state and calls the listener in one step.
 */
package app.util;

import app.core.DelayTimeListener;

public class DelayTimer {

  public enum DELAY_TIME_STATE {
    DELAYTIME_THREE, DELAYTIME_FIVE, DELAYTIME_TEN, NO_DELAYTIME
  }

  /**
   * Starts off, so getDelaySeconds returns 0 and hasDelay returns false until the state is
   * changed.
   */
  public DELAY_TIME_STATE delayState = DELAY_TIME_STATE.NO_DELAYTIME;
  public DelayTimeListener listener;

  public DelayTimer(DelayTimeListener listener) {
    this.listener = listener;
  }

  public boolean isDelayFive() {
    return delayState == DELAY_TIME_STATE.DELAYTIME_FIVE;
  }

  public boolean isDelayTen() {
    return delayState == DELAY_TIME_STATE.DELAYTIME_TEN;
  }

  public boolean isDelayThree() {
    return delayState == DELAY_TIME_STATE.DELAYTIME_THREE;
  }

  public void notifyListener() {
    if (listener != null) {
      switch (delayState) {
        case DELAYTIME_THREE:
          listener.onDelayThree();
          break;
        case DELAYTIME_FIVE:
          listener.onDelayFive();
          break;
        case DELAYTIME_TEN:
          listener.onDelayTen();
          break;
        case NO_DELAYTIME:
          listener.onDelayOff();
          break;
      }
    }
  }

  public int getDelaySeconds() {
    if (delayState == DELAY_TIME_STATE.DELAYTIME_TEN) {
      return 10;
    } else if (delayState == DELAY_TIME_STATE.DELAYTIME_FIVE) {
      return 5;
    } else if (delayState == DELAY_TIME_STATE.DELAYTIME_THREE) {
      return 3;
    } else {
      return 0;
    }
  }

  public boolean hasDelay() {
    return delayState != DELAY_TIME_STATE.NO_DELAYTIME;
  }

  /**
   * Any value other than 10, 5 or 3, such as 0 or 7, turns the delay off. The listener is called
   * without a null check, so it must not have been cleared by clearListener.
   */
  public void setDelaySeconds(int delay) {
    if (delay == 10) {
      delayState = DELAY_TIME_STATE.DELAYTIME_TEN;
      listener.onDelayTen();
      return;
    }

    if (delay == 5) {
      delayState = DELAY_TIME_STATE.DELAYTIME_FIVE;
      listener.onDelayFive();
      return;
    }

    if (delay == 3) {
      delayState = DELAY_TIME_STATE.DELAYTIME_THREE;
      listener.onDelayThree();
    } else {
      delayState = DELAY_TIME_STATE.NO_DELAYTIME;
      listener.onDelayOff();
    }
  }

  /**
   * Does not notify the listener.
   */
  public void cycleDelay() {
    if (delayState == DELAY_TIME_STATE.NO_DELAYTIME) {
      delayState = DELAY_TIME_STATE.DELAYTIME_THREE;
    } else if (delayState == DELAY_TIME_STATE.DELAYTIME_THREE) {
      delayState = DELAY_TIME_STATE.DELAYTIME_FIVE;
    } else if (delayState == DELAY_TIME_STATE.DELAYTIME_FIVE) {
      delayState = DELAY_TIME_STATE.DELAYTIME_TEN;
    } else if (delayState == DELAY_TIME_STATE.DELAYTIME_TEN) {
      delayState = DELAY_TIME_STATE.NO_DELAYTIME;
    }
  }

  public void clearListener() {
    listener = null;
  }
}
