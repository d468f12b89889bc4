/*
 * Guide overlay whose content block sits below the status bar plus 44dp. Taps on its next button
 * are reported through a stored listener.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnelin.moment.R
import com.ixnelin.moment.util.DensityUtils

class GuideHome1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)  : BaseLayout(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int {
        return R.layout.guide_home1
    }

    var clickListener : OnClickListener? = null
    /**
     * Overridden to store the listener instead of making the whole overlay clickable, so only the
     * next button forwards to it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    init {
        val layoutParams = findViewById<LinearLayout>(R.id.llGuideContent).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = DensityUtils.getStatusBarHeight(context) + DensityUtils.dp2px(context, 44f).toInt()
        findViewById<TextView>(R.id.tvGuideNext).setOnClickListener {
            clickListener?.onClick(it)
        }
    }
}
