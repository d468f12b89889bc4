/*
 * Guide panel whose layout comes from getLayoutId. On creation it sets the guide image's end and
 * top margins. Taps on the action text go to a listener that setOnClickListener stores, rather
 * than one attached to the whole view.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnelin.moment.R
import com.ixnelin.moment.util.DensityUtils

class GuideHomeUser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLayout(context, attrs, defStyleAttr) {

    private var clickListener:View.OnClickListener? = null

    init {
        // 34dp end margin and 52dp top margin, converted to pixels. The cast below requires
        // ivGuide to sit inside a LinearLayout, or it throws.
        val margin = DensityUtils.dp2px(context,34f).toInt()
        (findViewById<ImageView>(R.id.ivGuide)
            .layoutParams as LinearLayout.LayoutParams).apply {
                setMarginEnd(margin)
                topMargin = DensityUtils.dp2px(context,52f).toInt()
            }

        findViewById<TextView>(R.id.tvGuideAction).setOnClickListener {
            dispatchClick(it)
        }
    }

    private fun dispatchClick(view: View?) {
        clickListener?.onClick(view)
    }

    override fun getLayoutId(): Int = R.layout.layout_guide_home_user

    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

}
