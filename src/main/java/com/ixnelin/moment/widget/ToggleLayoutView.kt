/*
 * Inflates the toggle row layout into this LinearLayout and copies android:text into its
 * tvToggleTitle view.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnelin.moment.R

/** A settings row: its android:text as the title and a switch that shows the row's selected state. */
class ToggleLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        // Set before inflating, so the title and the switch sit centred vertically in the row.
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_toggle_layout, this)
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        findViewById<TextView>(R.id.tvToggleTitle).text = a.getText(0)
        a.recycle()
    }
}
