/*
 * Checks the GeometryUtils circle, angle and distance helpers against fixed numbers.
 */
package app.geometry

import app.geometry.GeometryUtils.*
import org.junit.Assert.*
import org.junit.Test

class GeometryUtilsTest {
    @Test fun circleTestAnglesAndDistance() {
        assertFalse(isPointInCircle(13f, 14f, 5f, 10f, 10f, 0f))
        assertTrue(isPointInCircle(8f, 8f, 2f, 10f, 10f, 1f))
        assertEquals(60f, angleFromX(0f, 0f, 1f, 5f, 2f), 1e-4f)
        assertEquals(180f, angleFromY(0f, 2f, 7f, 0f, 2f), 1e-4f)
        // (1,1) to (4,5) is a 3-4-5 triangle, so the distance must be exactly 5.
        assertEquals(5f, distance(1f, 1f, 4f, 5f), 0f)
    }
}
