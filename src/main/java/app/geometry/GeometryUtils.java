package app.geometry;

public class GeometryUtils {

  /**
   * Whether the point (x, y), shifted by radiusPadding on both axes, lies closer than r to (cx, cy).
   */
  public static boolean isPointInCircle(float x, float y, float r, float cx, float cy, float radiusPadding) {
    // The padding is added to both offsets, which moves the tested point. For example, offsets 3
    // and 4 with padding 0 give 5, which is not inside r = 5 because the test is strict.
    double distance = Math.sqrt((x - cx + radiusPadding) * (x - cx + radiusPadding) + (y - cy + radiusPadding)
        * (y - cy + radiusPadding));

    return distance < r;
  }

  /**
   * Angle in degrees whose cosine is (ax - x) / r.
   */
  public static float angleFromX(float x, float y, float ax, float ay, float r) {
    // The result lies in 0..180. A ratio outside -1..1, including any r of 0, yields NaN.
    return (float) Math.toDegrees(Math.acos((-x + ax) / r));
  }

  /**
   * Angle in degrees whose cosine is (ay - y) / r.
   */
  public static float angleFromY(float x, float y, float ax, float ay, float r) {
    // Like angleFromX, this gives 0..180 degrees, or NaN when the ratio leaves -1..1.
    return (float) Math.toDegrees(Math.acos((-y + ay) / r));
  }

  /**
   * Distance between (x, y) and (x1, y1).
   */
  public static float distance(float x, float y, float x1, float y1) {
    return (float) Math.sqrt((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y));
  }
}
