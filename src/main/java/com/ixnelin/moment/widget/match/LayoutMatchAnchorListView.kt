/*
 * Shows a match's anchors as a clickable overlay list, backed by a RecyclerView. setAnchors fills
 * the shared listData, stores the match details and live type, and refreshes the adapter, which
 * reads those details back from this view to build each item's match title. Tapping an item starts
 * LiveActivity with the live type and that anchor's data, then hides the overlay; the close text
 * also hides it.
 */
package com.ixnelin.moment.widget.match

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.R
import app.image.ImageUrls
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.util.DensityUtils
import com.ixnelin.moment.entity.live.LiveDetailsData
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.live.LiveActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.startActivity

class LayoutMatchAnchorListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    /**
     * The adapter holds this same list instance, so it must be changed in place rather than
     * replaced, or the adapter would keep showing the old items.
     */
    private val listData by lazy { mutableListOf<TVUser>() }
    private var liveDetails: LiveDetailsData.LiveDetailsBean? = null
    private val adapter: CommonAdapter<TVUser>
    /**
     * Stays "1" until setAnchors is called; after that it may be null, and it is passed on as the
     * "type" extra.
     */
    private var liveType: String? = "1"

    init {
        // A clickable root consumes touches, so taps on empty parts of the overlay do not reach
        // views beneath it.
        isFocusable = true
        isClickable = true
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.anchorListBackground))
        LayoutInflater.from(context).inflate(R.layout.match_anchor_list, this)
        adapter = AnchorAdapter(context, this, R.layout.item_match_anchor, listData)
        findViewById<RecyclerView>(R.id.anchorList).adapter = adapter
        findViewById<TextView>(R.id.closeText).setOnClickListener {
            visibility = GONE
        }
        // The position indexes listData directly, which works because the adapter is built on that
        // same list.
        adapter.setOnItemClickListener { _, position ->
            context.startActivity<LiveActivity>(
                    "type" to liveType,
                    "id" to listData[position].tournament_id,
                    "state" to listData[position].state,
                    "data" to listData[position]
            )
            visibility = GONE
        }
    }

    fun setAnchors(list: List<TVUser>, data: LiveDetailsData.LiveDetailsBean, type: String?) {
        liveType = type
        // Replaces what an earlier call set, as on a refresh of the match details.
        listData.clear()
        listData.addAll(list)
        liveDetails = data
        // Runs after liveDetails is assigned, so the rebound items build their titles from the new
        // details.
        adapter.notifyDataSetChanged()
        // The empty text shows only while the list has no items.
        findViewById<TextView>(R.id.emptyText).visibility = if (listData.isEmpty()) VISIBLE else GONE
    }

    fun setLiveState(state: Int) {
        // Only state -1 changes the empty text; any other state leaves it as it is.
        if (state == -1) {
            findViewById<TextView>(R.id.emptyText).text = "直播已结束"
        }
    }

    private class AnchorAdapter(
        private val anchorContext: Context,
        private val anchorView: LayoutMatchAnchorListView,
        layoutId: Int,
        list: List<TVUser>
    ) :
        CommonAdapter<TVUser>(anchorContext, layoutId, list) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: TVUser) {
            Glide.with(anchorContext).load(ImageUrls.fullUrl(item.cover))
                .apply(RequestOptions().placeholder(R.drawable.default_cover))
                .into(helper.getImageView(R.id.coverImage))
            helper.getTextView(R.id.usernameText).text = item.username
            helper.getTextView(R.id.viewerText).let {
                // A null viewer count is passed on as an empty string.
                it.text = DensityUtils.formatCount(item.viewer ?: "")
            }
            Glide.with(anchorContext).asBitmap().load(item.face)
                .apply(RequestOptions().circleCrop())
                .into(helper.getImageView(R.id.avatarImage))
            // The visibilities are set on every bind because holders are reused and may still
            // carry another item's settings.
            helper.getView(R.id.liveTag).visibility = View.VISIBLE
            // The cast requires the item view's tag to be an Int holding the position.
            val position = helper.itemView.tag as Int
            helper.getView(R.id.extraLabel).visibility = View.GONE
            helper.getView(R.id.extraBadge).visibility = View.GONE
            helper.getTextView(R.id.matchTitleText).let {
                // Each team name uses the *_name_zh field, falling back to *_team_zh when that
                // field is null.
                it.text =
                    "${anchorView.liveDetails?.league_name} ${anchorView.liveDetails?.home_name_zh ?: anchorView.liveDetails?.home_team_zh} vs ${anchorView.liveDetails?.away_name_zh ?: anchorView.liveDetails?.away_team_zh}"
            }
            // Odd and even items (by the position kept in the item tag) get the 8dp gap on opposite sides
            helper.getView(R.id.itemContainer).let {
                val layoutParams: LinearLayout.LayoutParams =
                    it.layoutParams as LinearLayout.LayoutParams
                // For example, position 3 gets an 8dp start margin and no end margin, while
                // position 2 gets an 8dp end margin and no start margin.
                if (position % 2 == 1) {
                    layoutParams.marginEnd = 0
                    layoutParams.marginStart =
                        DensityUtils.dp2px(anchorContext, 8f).toInt()
                } else {
                    layoutParams.marginStart = 0
                    layoutParams.marginEnd =
                        DensityUtils.dp2px(anchorContext, 8f).toInt()
                }
                // Assigning the params back makes the view lay itself out again with the new
                // margins.
                it.layoutParams = layoutParams
            }
        }
    }
}
