/*
 * Lists matches found by search in a vertical list under a title header. Each row shows a date or
 * live label, both team logos and names, and the league. A state above zero marks a running match
 * and changes the date text, its color and its icon together. A tap opens LiveActivity only for
 * matches whose anchor list is non-empty. setData replaces the rows and switches transLayout
 * between empty and content.
 */
package com.ixnelin.moment.widget.searchMatch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.R
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.entity.SearchLiveBean
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.live.LiveActivity
import com.ixnelin.moment.widget.BaseLayout
import kotlinx.android.synthetic.main.view_recycler.view.*
import org.jetbrains.anko.startActivity

class SearchMatchView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLayout(context, attributeSet, defStyleAttr) {

    private val _data by lazy { ArrayList<SearchLiveBean>() }
    private lateinit var adapter: CommonAdapter<SearchLiveBean>

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        val head = LayoutInflater.from(context)
            .inflate(R.layout.layout_title_1, recyclerView, false)
        adapter = object : CommonAdapter<SearchLiveBean>(context, R.layout.item_search_match_1, _data, null, head) {
            override fun convert(helper: BaseViewHolder, item: SearchLiveBean) {
                // Running matches show a live label, others the date as "M-D" plus the start time
                helper.getTextView(R.id.date).text = if (item.state > 0) "直播中" else item.day.replace("月", "-")
                    .replace("日", "") + "\n" + item.start_time
                // Running matches use mainColor and all others a fixed #222222. Both cases are set
                // so that recycled rows do not carry over the previous color.
                helper.getTextView(R.id.date).setTextColor(
                    if (item.state > 0)
                        ContextCompat.getColor(context, R.color.mainColor) else android.graphics.Color.parseColor("#222222")
                )
                // The live icon goes in the left slot, and passing null clears it for rows that
                // are not running.
                helper.getTextView(R.id.date).setCompoundDrawablesWithIntrinsicBounds(
                    if (item.state > 0) ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_from_live
                    ) else null, null, null, null
                )
                // The placeholder follows tournament_type: "1" uses icon_main_ball_1, "2" uses
                // icon_main_ball_2, and any other value, including null, uses icon_main_ball_3.
                // The away logo below uses the same rule.
                Glide.with(context).load(item.home_logo).apply(RequestOptions()
                    .placeholder(if (item.tournament_type == "1") R.mipmap.icon_main_ball_1 else if (item.tournament_type == "2") R.mipmap.icon_main_ball_2 else R.mipmap.icon_main_ball_3)
                ).into(helper.getImageView(R.id.homeCon))
                // Falls back to home_name_zh when home_team_zh is null; the away name has no such
                // fallback.
                helper.getTextView(R.id.home).text = item.home_team_zh ?: item.home_name_zh
                Glide.with(context).load(item.away_logo).apply(RequestOptions()
                    .placeholder(if (item.tournament_type == "1") R.mipmap.icon_main_ball_1 else if (item.tournament_type == "2") R.mipmap.icon_main_ball_2 else R.mipmap.icon_main_ball_3)
                ).into(helper.getImageView(R.id.awayCon))
                helper.getTextView(R.id.away).text = item.away_team_zh
                helper.getTextView(R.id.tvLeague).text = item.league_name_zh
            }
        }
        recyclerView.adapter = adapter
        // The extras are id, type, state and a TVUser holding member_id only, with no url, unlike
        // the living list. Taps on matches without anchors do nothing.
        adapter.setOnItemClickListener { view, i ->
            // Only matches with anchors open a live room
            if (!_data[i].anchor.isNullOrEmpty()) {
                context.startActivity<LiveActivity>(
                    "id" to (_data[i].tournament_id),
                    "type" to (_data[i].type),
                    "state" to (_data[i].state),
                    "data" to TVUser().apply { member_id = _data[i].member_id }
                )
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.view_recycler

    /**
     * Clears the rows, copies in the new list if there is one, refreshes the adapter and then
     * picks the empty or content state from the resulting size.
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
