/*
 * Horizontal tab strip of play types. setTitles builds one TextView per title in linearContainer,
 * tags each with its index and selects the first. Tapping another tab clears every selection,
 * selects that tab and reports its index to the listener.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.ixnelin.moment.R
import com.ixnelin.moment.listener.OnOddIndexClickListener
import com.ixnelin.moment.util.DensityUtils

class OddsTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): ConstraintLayout(context, attrs) {
    /**
     * 玩法选中的监听
     */
    private var oddIndexListener: OnOddIndexClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_odds_title,this)
    }

    /**
     * 玩法选中Item的点击
     */
    private fun onTabClick(v: View) {
        // Tapping the tab that is already selected does nothing, so the listener is not called
        // again for the same index.
        if (v.isSelected) {
            return
        }
        clearSelection()
        v.isSelected = true
        oddIndexListener?.onOddIndexClick(v.tag as Int)
    }

    /**
     * 清除所有的选中
     */
    fun clearSelection() {
        findViewById<LinearLayout>(R.id.linearContainer).children.forEach {
            it.isSelected = false
        }
    }

    /**
     * 设置玩法选中的监听器
     */
    fun setOnOddIndexClickListener(listener: OnOddIndexClickListener) {
        oddIndexListener = listener
    }

    /**
     * 设置Title
     */
    fun setTitles(titles:List<String>?) {
        // A null list leaves the existing tabs in place; any other list replaces them.
        titles ?: return
        findViewById<LinearLayout>(R.id.linearContainer).removeAllViews()
        // Up to five tabs split the width evenly; with more, each tab is sized as if 4.5 fit. For
        // example, a 1080px screen at density 3 minus 84px gives 996 / 4.5 = 221px per tab.
        val showColumn = if (titles.size > 5) 4.5 else titles.size.toDouble()
        val params = LinearLayout.LayoutParams(((context.resources.displayMetrics.widthPixels.toFloat() - DensityUtils.dp2px(context,28f)) / showColumn.toFloat()).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
        for (i in titles.indices) {
            val textView =
                LayoutInflater.from(context).inflate(R.layout.item_odds_title, null) as TextView

            textView.text = titles[i]
            textView.tag = i
            findViewById<LinearLayout>(R.id.linearContainer).addView(textView, params)
            // The first tab starts selected without calling the listener.
            if (i == 0) {
                //选中第一个
                textView.isSelected = true
            }
            textView.setOnClickListener {
                onTabClick(it)
            }
        }
    }

}
