/*
 * Builds a popup menu body: it inflates a vertical layout that holds a grid RecyclerView of
 * icon-and-title items plus two indicator images. setItems sizes the grid by item count and wires
 * clicks, so a tap reports the chosen item and then asks for dismissal through the two listeners.
 * setExpanded shows exactly one indicator, and setIconMargin should follow it because it offsets
 * whichever indicator is visible at call time. Child views are fetched through findCachedView,
 * which stores them by id.
 */
package com.ixnelin.moment.widget.chatPop

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.R
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.util.DensityUtils
import app.popup.PopDismissListener
import app.popup.PopItem
import app.popup.PopItemListener

class PopContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @JvmField
    var dismissListener: PopDismissListener? = null
    @JvmField
    var itemClickListener: PopItemListener? = null
    @JvmField
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_pop_content, this)
    }

    fun setItems(list: List<PopItem>) {
        // Under 7 items the grid layout manager gets 3 spans; 7 or more keep whatever the inflated
        // layout set.
        if (list.size < 7) {
            ((findCachedView(R.id.rv_pop_menu) as RecyclerView).layoutManager as GridLayoutManager).spanCount = 3
        }
        // Under 3 items the list height is pinned to 45dp, so a 2-item list gets both this and
        // 3 spans.
        if (list.size < 3) {
            (findCachedView(R.id.rv_pop_menu) as RecyclerView).layoutParams.height = DensityUtils.dp2px(context, 45f).toInt()
        }


        val adapter = PopItemAdapter(list, context, R.layout.item_pop_content)
        (findCachedView(R.id.rv_pop_menu) as RecyclerView).adapter = adapter
        // The handler uses this call's list, so position indexes the same items the adapter shows.
        adapter.setOnItemClickListener { _, position ->
            itemClickListener?.onItemSelected(list[position])
            // Runs after the item listener, so the selection is reported before the popup is asked
            // to close.
            dismissListener?.onDismiss()
        }
    }

    // direction 0 offsets the visible indicator from the start, any other direction from the end
    fun setIconMargin(direction: Int, margin: Int) {
        if ((findCachedView(R.id.iv_item_bright) as ImageView).visibility == View.VISIBLE) {
            (findCachedView(R.id.iv_item_bright) as ImageView).layoutParams
        } else {
            (findCachedView(R.id.iv_item_selected) as ImageView).layoutParams
        }.also {
            // Inside this class LayoutParams means LinearLayout.LayoutParams, so the cast requires
            // the indicator's parent to hand it those params.
            val lp = (it as LayoutParams)
            if (direction == 0) {
                lp.marginStart = margin
            } else {
                lp.marginEnd = margin
                // Gravity END is never reset, so a later direction 0 call keeps it.
                lp.gravity = Gravity.END
            }

        }
    }

    fun setListeners(itemListener: PopItemListener?, dismiss: PopDismissListener?) {
        // Each call replaces both listeners; passing null turns that callback off.
        this.itemClickListener = itemListener
        this.dismissListener = dismiss
    }

    /**
     * expanded true shows iv_item_bright and hides iv_item_selected; false does the reverse.
     */
    fun setExpanded(expanded: Boolean) {
        (findCachedView(R.id.iv_item_bright) as ImageView).visibility = if (expanded) View.VISIBLE else View.GONE
        (findCachedView(R.id.iv_item_selected) as ImageView).visibility = if (expanded) View.GONE else View.VISIBLE
    }

    // Looks a child view up once and caches it by id.
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }



   private class PopItemAdapter(
        private val items: List<PopItem>,
        context: Context,
        layoutId: Int
    ) : CommonAdapter<PopItem>(context, layoutId, items) {
        override fun convert(holder: BaseViewHolder?, item: PopItem?) {
            // A null item falls back to resource id 0.
            holder?.getImageView(R.id.iv_pop_icon)?.setImageResource(item?.resId ?: 0)
            holder?.getTextView(R.id.tv_pop_title)?.setText(item?.title)
        }
    }
}
