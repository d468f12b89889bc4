package com.ixnelin.moment.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View.MeasureSpec
import com.ixnelin.moment.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomRoundImageViewTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun draw(v: CustomRoundImageView): Bitmap {
        v.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        v.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        return Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
    }

    @Test
    fun circleOfShorterSideOrRoundedRect() {
        val circle = CustomRoundImageView(ctx)
        val c = draw(circle)
        assertEquals(60, circle.measuredWidth)
        assertEquals(Color.RED, c.getPixel(30, 30))
        assertEquals(Color.RED, c.getPixel(2, 30))
        assertEquals(0, c.getPixel(3, 3))
        assertEquals(0, c.getPixel(80, 30))
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.shapeType, "round")
            .addAttribute(R.attr.borderRadius, "20px").build()
        val round = CustomRoundImageView(ctx, attrs)
        val r = draw(round)
        assertEquals(100, round.measuredWidth)
        assertEquals(Color.RED, r.getPixel(80, 30))
        assertEquals(Color.RED, r.getPixel(1, 30))
        assertEquals(Color.RED, r.getPixel(8, 8))
        assertEquals(0, r.getPixel(1, 1))
        assertEquals(0, r.getPixel(98, 58))
    }
}
