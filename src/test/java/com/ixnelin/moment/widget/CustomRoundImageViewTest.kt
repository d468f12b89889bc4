/*
 * Measures, lays out and draws CustomRoundImageView on a Robolectric canvas, then reads the
 * recorded circle or round rect and the bitmap shader's scale. The default shape is a circle sized
 * to the shorter side. shapeType "round" keeps the full measured size and draws a rounded
 * rectangle using borderRadius.
 */
package com.ixnelin.moment.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View.MeasureSpec
import com.ixnelin.moment.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomRoundImageViewTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Uses a 50×200 bitmap inside an exact 100×60 spec, so the image has to be scaled up to cover
     * either shape.
     */
    private fun draw(v: CustomRoundImageView, image: Boolean = true): Canvas {
        if (image) v.setImageBitmap(Bitmap.createBitmap(50, 200, Bitmap.Config.ARGB_8888))
        v.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        return Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)).also { v.draw(it) }
    }

    /**
     * Element 0 of the local matrix values is the x scale.
     */
    private fun scale(v: CustomRoundImageView) = FloatArray(9).also { Matrix().apply { v.paint.shader.getLocalMatrix(this) }.getValues(it) }[0]

    @Test fun circleOfShorterSideOrRoundedRect() {
        val circle = CustomRoundImageView(ctx)
        val c = shadowOf(draw(circle))
        assertEquals(60, circle.measuredWidth)
        assertEquals(60, circle.measuredHeight)
        val dot = c.getDrawnCircle(0)
        assertEquals(listOf(30f, 30f, 30f), listOf(dot.centerX, dot.centerY, dot.radius))
        assertEquals(0, c.roundRectPaintHistoryCount)
        // For the 60×60 circle the scale is 1.2, which is 60/50, the larger of 60/50 and 60/200.
        assertEquals(1.2f, scale(circle), 1e-4f)
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.shapeType, "round")
            .addAttribute(R.attr.borderRadius, "20px").build()
        val round = CustomRoundImageView(ctx, attrs)
        val r = shadowOf(draw(round))
        assertEquals(100, round.measuredWidth)
        assertFalse(r.hasDrawnCircle())
        val rect = r.lastDrawnRoundRect
        assertEquals(listOf(0f, 0f, 100f, 60f, 20f, 20f), listOf(rect.left, rect.top, rect.right, rect.bottom, rect.rx, rect.ry))
        // For the 100×60 rect the scale is 2, which is 100/50, the larger of 100/50 and 60/200.
        assertEquals(2f, scale(round), 1e-4f)
        // Without an image, no circle is drawn.
        assertFalse(shadowOf(draw(CustomRoundImageView(ctx), image = false)).hasDrawnCircle())
    }
}
