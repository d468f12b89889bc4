/*
 * Shows live streams found by search as a two-column grid of SearchLiveBean cards under a title
 * header. Each card binds a cover image, a circular avatar, a formatted viewer count, and a title
 * built from the league and team names. Card margins are set from the parity of the Int in the
 * item view's tag. A span lookup widens any position the adapter reports as full span to both
 * columns. Every tap starts LiveActivity for that stream, and setData replaces the items and
 * toggles transLayout between empty and content.
 */
package com.ixnelin.moment.widget.searchMatch

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.R
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.entity.SearchLiveBean
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.live.LiveActivity
import com.ixnelin.moment.util.DensityUtils
import com.ixnelin.moment.widget.BaseLayout
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.android.synthetic.main.view_recycler.view.*
import org.jetbrains.anko.startActivity

class SearchLivingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLayout(context, attributeSet, defStyleAttr) {

    private val _data by lazy { ArrayList<SearchLiveBean>() }
    private lateinit var headerView: View
    private lateinit var adapter: CommonAdapter<SearchLiveBean>

    init {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        headerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_title_1, recyclerView, false)
        adapter = object : CommonAdapter<SearchLiveBean>(
            context,
            R.layout.item_match_living_1,
            _data,
            null,
            headerView
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, item: SearchLiveBean) {
                // The tag must hold an Int for this cast to succeed. Its parity alone decides
                // which margin set the card gets.
                val position = helper.itemView.tag as Int
                val layoutParams = helper.getView(R.id.flRoot).layoutParams as LinearLayout.LayoutParams
                // Mirror the margins of the two grid columns
                if (position % 2 == 1) {
                    layoutParams.marginStart = DensityUtils.dp2px(context, 8f).toInt()
                    layoutParams.marginEnd = DensityUtils.dp2px(context, 12f).toInt()
                } else {
                    layoutParams.marginEnd = DensityUtils.dp2px(context, 8f).toInt()
                    layoutParams.marginStart = DensityUtils.dp2px(context, 12f).toInt()
                }
                // Assigning the params back to the view makes it request a new layout with the
                // changed margins.
                helper.getView(R.id.flRoot).layoutParams = layoutParams
                Glide.with(context).load(item.cover)
                    .apply(RequestOptions().placeholder(R.drawable.bg_live_def))
                    .into(helper.getImageView(R.id.ivBg))
                // The avatar is loaded as a bitmap, cropped to a circle and tied to this view
                // through Glide.with, while the cover is tied to the context.
                Glide.with(this@SearchLivingView).asBitmap().load(item.face)
                    .transform(CircleCrop()).into(helper.getImageView(R.id.ivCover))
                helper.getTextView(R.id.name).text = item.username
                // The viewer count goes through DensityUtils.formatCount rather than being shown
                // as a raw number.
                helper.getTextView(R.id.hot).text = DensityUtils.formatCount(item.viewer)
                helper.getView(R.id.layoutHot).visibility = View.VISIBLE
                helper.getTextView(R.id.tvTitle).text = item.league_name_zh +" "+ item.home_team_zh + " VS " + item.away_team_zh
                helper.getTextView(R.id.hot).visibility = View.VISIBLE
            }
        }
        recyclerView.adapter = adapter
        // Full-span positions take both columns
        (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A span of 2 equals the column count given to the GridLayoutManager, so a
                    // full-span position fills a whole row. The two numbers must change together.
                    return if (adapter.isFullSpan(position)) 2 else 1
                }
            }
        adapter.setOnItemClickListener { view, i ->
            val liveBean = _data[i]
            // Unlike the match list, this opens a live room for every item. It passes
            // tournament_id, state and type, plus a TVUser carrying only the stream url and
            // member_id.
            context.startActivity<LiveActivity>(
                "id" to liveBean.tournament_id,
                "state" to liveBean.state,
                "type" to liveBean.type,
                "data" to TVUser().apply {
                    url = liveBean.url
                    member_id = liveBean.member_id
                }
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.view_recycler

    /**
     * The list is replaced in place rather than reassigned, because the adapter holds this same
     * instance. A null argument leaves it empty and shows the empty state.
     */
    fun setData(data: List<SearchLiveBean>?) {
        _data.clear()
        if (data != null) {
            _data.addAll(data)
        }
        adapter.notifyDataSetChanged()
        if (_data.isEmpty()) transLayout.showEmpty() else transLayout.showContent()
    }
}
