/*
 * Guide overlay that offsets three of its views by the status bar height, two of them plus a fixed
 * dp amount. Taps on its next and confirm buttons go to one stored listener.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixnelin.moment.R
import com.ixnelin.moment.util.DensityUtils

class GuideHomeLive @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)  : BaseLayout(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int {
        return R.layout.guide_home_live
    }

    var clickListener : OnClickListener? = null
    /**
     * Stores the listener rather than attaching it to the overlay itself.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    init {
        // Each cast must match the parent layout type of that view in guide_home_live, or
        // construction throws.
        findViewById<ImageView>(R.id.ivGuideLiveTip).layoutParams.let {
            (it as LinearLayout.LayoutParams).topMargin = (DensityUtils.getStatusBarHeight(context) + DensityUtils.dp2px(context, 201f)).toInt()
        }
        findViewById<RelativeLayout>(R.id.rlGuideLiveTop).layoutParams.let {
            (it as LinearLayout.LayoutParams).topMargin = DensityUtils.getStatusBarHeight(context)
        }


        findViewById<ImageView>(R.id.ivGuideLiveTop).layoutParams.let {
            (it as FrameLayout.LayoutParams).topMargin = DensityUtils.getStatusBarHeight(context) + DensityUtils.dp2px(context, 45f).toInt()
        }
        findViewById<TextView>(R.id.tvGuideNext).setOnClickListener {
            clickListener?.onClick(it)
        }

        // Both buttons call the same listener. It can tell them apart by the view passed in,
        // either tvGuideNext or tvGuideConfirm.
        findViewById<TextView>(R.id.tvGuideConfirm).setOnClickListener {
            clickListener?.onClick(it)
        }
    }
}
