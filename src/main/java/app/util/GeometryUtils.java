/*
 * Computes the angle and distance between two points, and between the first two pointers of a
 * TouchInput.
 */
package app.util;

public class GeometryUtils {

  public static double angleBetween(double startX, double startY, double endX, double endY) {
    // Coordinates are truncated to int first, so 3.9 counts as 3.
    return angleBetweenPoints((int)startX, (int)startY, (int)endX, (int)endY);
  }

  public static double angleBetweenPoints(int startX, int startY, int endX, int endY) {
    int deltaX = (endX - startX);
    int deltaY = (endY - startY);

    // atan2 gives degrees from -180 to 180. From (0,0) to (10,10) the result is 45, and because
    // screen y grows downward, a positive angle points below the start.
    return Math.atan2(deltaY, deltaX) * (180 / Math.PI);
  }

  public static double getPointerAngle(TouchInput touchInput) {
    // Needs at least two pointers in the current event.
    return angleBetween(touchInput.getPointerX(0), touchInput.getPointerY(0), touchInput.getPointerX(1), touchInput.getPointerY(1));
  }

  public static double distanceBetween(double startX, double startY, double endX, double endY) {
    return distanceBetweenPoints((int)startX, (int)startY, (int)endX, (int)endY);
  }

  public static double distanceBetweenPoints(int startX, int startY, int endX, int endY) {
    int deltaX = startX - endX;
    int deltaY = startY - endY;

    // From (0,0) to (3,4) this gives 5.
    return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
  }

  public static double getPointerDistance(TouchInput touchInput) {
    return distanceBetween(touchInput.getPointerX(0), touchInput.getPointerY(0), touchInput.getPointerX(1), touchInput.getPointerY(1));
  }
}
