/*
 * Keeps one lazily inflated view per state layout in states and switches between them by
 * visibility. showLoading, showEmpty and showError pass a layout id to showState; showContent
 * passes null, which hides every state view, and hideLoading hides only the loading view.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ixnelin.moment.R

/**
 * Wraps its content and lays a loading, empty or error view over it. The content itself is left
 * as it is; the empty and error views cover it.
 */
open class TransLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val states = LinkedHashMap<Int, View>()

    /** Shows the state view of [layout] on top and hides the other state views. */
    private fun showState(layout: Int?) {
        if (layout != null && layout !in states) {
            // Inflated once with attachToRoot false and then added here, so later calls reuse the
            // same view; the map keeps the order in which states were first shown.
            states[layout] = LayoutInflater.from(context).inflate(layout, this, false).also { addView(it) }
        }
        for ((id, view) in states) view.visibility = if (id == layout) View.VISIBLE else View.GONE
        states[layout]?.bringToFront()
    }

    fun showLoading() = showState(R.layout.trans_loading)

    fun hideLoading() {
        states[R.layout.trans_loading]?.visibility = View.GONE
    }

    fun showContent() = showState(null)

    fun showEmpty() = showState(R.layout.trans_empty)

    fun showError() = showState(R.layout.trans_error)
}
