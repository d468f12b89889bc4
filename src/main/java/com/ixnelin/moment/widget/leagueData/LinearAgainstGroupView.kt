/*
 * Builds a row of segmented tabs from a list of titles and reports the position of the tab the
 * user taps. setTitles creates one text view per title, tags it with its index and selects the
 * first. A tap selects only that child and passes its tag to the listener set through
 * setOnClickPosition. Tapping the tab that is already selected still notifies the listener.
 */
package com.ixnelin.moment.widget.leagueData

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat.getColorStateList
import androidx.core.view.children

import com.ixnelin.moment.R

class LinearAgainstGroupView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {
    private var clickListener: PositionListener? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * The tag cast relies on setTitles having stored the Int index on each tab.
     */
    private fun onChildClick(view: View) {
        setChildSelected(view)
        clickListener?.onPosition(view.tag as Int)
    }

    /**
     * Deselects every other child, so exactly one tab shows as selected.
     */
    private fun setChildSelected(view: View) {
        this.children.forEach { child ->
            child.isSelected = child == view
        }
    }

    fun setOnClickPosition(clickListener: PositionListener) {
        this.clickListener = clickListener
    }

    fun setTitles(titles: List<String>?) {
        // Null leaves the view unchanged; an empty list adds nothing.
        if (titles == null) return
        for (i in titles.indices) {
            val tv = TextView(context)
            // 75 by 25 dp converted to pixels, e.g. 225 by 75 at density 3.
            tv.width = resources.displayMetrics.density.times(75).toInt()
            tv.height = resources.displayMetrics.density.times(25).toInt()
            tv.gravity = Gravity.CENTER
            tv.text = titles[i]
            tv.textSize = 13f
            tv.setTextColor(getColorStateList(context, R.color.selector_secondary_to_white))
            // The first matching case wins, so a single title gets the single-shape background
            // rather than the left one.
            when {
                titles.size == 1 -> {
                    tv.setBackgroundResource(R.drawable.button_attack_state_single)
                }
                i == 0 -> {
                    tv.setBackgroundResource(R.drawable.button_attack_state_left)
                }
                i == titles.size - 1 -> {
                    tv.setBackgroundResource(R.drawable.button_attack_state_right)
                }
                else -> {
                    tv.setBackgroundResource(R.drawable.button_attack_state_middle)
                }
            }
            if (i == 0) tv.isSelected = true //首个TAB默认选中
            addView(tv)
            tv.tag = i
            tv.setOnClickListener { v -> onChildClick(v) }
        }
    }

    interface PositionListener {
        fun onPosition(position: Int)
    }
}
