/*
 * Inflates a row of six odds cells into this layout, takes the row's title from android:text, and
 * fills the cells from a BallOddSData. setOddData writes a, b and c as plain text and sends d, e
 * and f through show, which also colours each cell by the sign of its change status.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixnelin.moment.R
import com.ixnelin.moment.entity.BallOddSData

/** One summary row (max, min or average) over the eu odds; its title is the view's android:text. */
class ItemOddHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_ball_odd, this)
        // Only android.R.attr.text is requested, so index 0 is that attribute; without
        // android:text the title is set to null and shows empty. The TypedArray is recycled
        // straight after reading.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        findViewById<TextView>(R.id.tvCompanyName).text = a.getText(0)
        a.recycle()
    }

    /** Tournament type "2" has no a and d columns, as in the eu rows below. */
    fun setOddData(data: BallOddSData, tournamentType: String?) {
        val noDraw = tournamentType == "2"
        findViewById<TextView>(R.id.tvOddA).text = if (noDraw) "" else data.a
        findViewById<TextView>(R.id.tvOddB).text = data.b
        findViewById<TextView>(R.id.tvOddC).text = data.c
        show(R.id.tvOddD, if (noDraw) "" else data.d, data.changeStatusD)
        show(R.id.tvOddE, data.e, data.changeStatusE)
        show(R.id.tvOddF, data.f, data.changeStatusF)
    }

    private fun show(id: Int, text: String?, status: Int) {
        // Example: status 3 picks odd_up, -1 picks odd_down and 0 picks odd_normal; the a, b and c
        // cells never pass through here and keep the layout's colour.
        val color = if (status > 0) R.color.odd_up else if (status < 0) R.color.odd_down else R.color.odd_normal
        findViewById<TextView>(id).apply { this.text = text; setTextColor(ContextCompat.getColor(context, color)) }
    }
}
