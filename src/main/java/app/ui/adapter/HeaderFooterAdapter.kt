/*
 * Adapts a nullable list of DirectionBean items for a RecyclerView, with an optional single header
 * view before the items and an optional single footer view after them. Positions are offset by
 * headerCount. getItemCount, getItemViewType, getItem and onBindViewHolder all use that count to
 * map between adapter positions and list indexes. View types choose either the given header or
 * footer view, or one of two inflated layouts picked per item by its isHorizontal flag. Subclasses
 * fill item rows in bindItem. Row clicks reach listener with the list index that onBindViewHolder
 * stored in the row's tag.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.core.adapter.DirectionBean

abstract class HeaderFooterAdapter<T : DirectionBean?>(
    context: Context, horizontalLayoutId: Int, layoutId: Int, dataList: List<T>?, headerView: View? = null, footerView: View? = null
) : RecyclerView.Adapter<BaseViewHolder>(), View.OnClickListener {
    var layoutId = 0
    var horizontalLayoutId = 0
    var dataList: List<T>? = null

    var headerView: View? = null
    /**
     * Either 0 or 1. It becomes 1 only when a header view was passed, and every position shift in
     * the adapter uses it.
     */
    var headerCount = 0

    var footerView: View? = null
    var footerCount = 0

    var listener: OnItemClickListener? = null

    init {
        this.layoutId = layoutId
        this.horizontalLayoutId = horizontalLayoutId
        if (dataList != null) {
            this.dataList = dataList
        }
        if (headerView != null) {
            this.headerView = headerView
            headerCount = 1
        }
        if (footerView != null) {
            this.footerView = footerView
            footerCount = 1
        }
    }

    /**
     * Returns null for the header, the footer or any index outside the list, because the
     * out-of-range lookup throws and the exception is swallowed. Example: with a header and three
     * items, position 1 maps to index 0.
     */
    fun getItem(position: Int): T? {
        try {
            if (dataList != null) {
                return dataList!![position - headerCount]
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The footer comes straight after the last item. With a header and three items the footer is
     * at 3 + 1 = 4. With no items it follows the header directly.
     */
    fun isFooterPosition(position: Int): Boolean {
        return if (dataList == null || dataList!!.isEmpty()) {
            position == headerCount
        } else position == dataList!!.size + headerCount
    }

    fun isHeaderPosition(position: Int): Boolean {
        return position == 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if ((null != headerView && isHeaderPosition(position)) && headerCount > 0) {
            return
        }
        if ((null != footerView && isFooterPosition(position)) && footerCount > 0) {
            return
        }
        // The tag holds the list index, not the adapter position, and onClick reads it back.
        holder.itemView.tag = position - headerCount
        bindItem(holder, getItem(position) as T)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 1) {
            return BaseViewHolder(headerView!!)
        } else if (viewType == 2) {
            return BaseViewHolder(footerView!!)
        }
        val v: View = if (viewType == 3) {
            LayoutInflater.from(parent.context).inflate(horizontalLayoutId, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
        // Only inflated item rows get this click listener, so taps on the header or footer never
        // reach listener.
        v.setOnClickListener(this)
        return BaseViewHolder(v)
    }

    abstract fun bindItem(holder: BaseViewHolder, bean: T)

    override fun getItemCount(): Int {
        return (if (dataList == null) 0 else dataList!!.size) + headerCount + footerCount
    }

    // 1 = header, 2 = footer, 3 = horizontal item, 0 = normal item
    override fun getItemViewType(position: Int): Int {
        if (headerView != null && headerCount > 0 && isHeaderPosition(position)) {
            return 1
        } else if (footerCount > 0 && footerView != null && isFooterPosition(position)) {
            return 2
        }
        val item = getItem(position)
        return if (item != null && item.isHorizontal) {
            3
        } else 0
    }

    override fun onClick(view: View?) {
        if (listener != null) {
            var position = 0
            try {
                // If the tag is missing or is not an Int, position stays 0.
                position = view?.tag as Int
            } catch (e: Exception) {
            }
            listener!!.onItemClick(view, position)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }
}
