/*
 * Draws a two-sided bar. setProgress turns two values into shares, keeps them in homeShare and
 * awayShare and invalidates; onDraw then paints the track, the home part from the left edge and
 * the away part from the right.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixnelin.moment.R

/** A bar with the home share from the left and the away share from the right. */
class PKProgressView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var homeShare = 0.0
        private set
    var awayShare = 0.0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** With isRate the values are already shares (0..1); otherwise each is set against their sum. */
    fun setProgress(isRate: Boolean, home: Double, away: Double) {
        // Negatives count as zero, and a zero sum gives zero shares: home -5 and away 0 give 0/0,
        // while 25.5 and 17 give 0.6 and 0.4 of 42.5.
        val h = home.coerceAtLeast(0.0)
        val a = away.coerceAtLeast(0.0)
        val sum = h + a
        homeShare = (if (isRate) h else if (sum > 0) h / sum else 0.0).coerceAtMost(1.0)
        awayShare = (if (isRate) a else if (sum > 0) a / sum else 0.0).coerceAtMost(1.0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        paint.color = ContextCompat.getColor(context, R.color.pk_track)
        canvas.drawRect(0f, 0f, w, h, paint)
        paint.color = ContextCompat.getColor(context, R.color.pk_home)
        canvas.drawRect(0f, 0f, (w * homeShare).toFloat(), h, paint)
        paint.color = ContextCompat.getColor(context, R.color.pk_away)
        // Drawn last, so where rate shares add up to more than 1 the away colour covers the
        // overlap.
        canvas.drawRect(w - (w * awayShare).toFloat(), 0f, w, h, paint)
    }
}
