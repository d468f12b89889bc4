/*
 * Gives a TextView a rounded background filled with a colour parsed from a string.
 */
package com.ixnelin.moment.widget.leagueData

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

/** A group label on a rounded background of the group's colour. */
class LeagueTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setBgColor(color: String?) {
        background = GradientDrawable().apply {
            // Three density-independent pixels turned into pixels, e.g. 6 at density 2. A null or
            // unparseable colour string falls back to the fixed colour in the catch.
            cornerRadius = resources.displayMetrics.density * 3
            setColor(try { Color.parseColor(color) } catch (e: Exception) { Color.parseColor("#DF4655") })
        }
    }
}
