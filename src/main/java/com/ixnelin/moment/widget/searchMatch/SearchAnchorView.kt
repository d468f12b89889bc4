/*
 * Shows anchors found by search as a vertical list of TVUser rows under a title header inflated
 * from layout_title_1. Each row shows the avatar, the nickname, a live badge, and either an online
 * label or the time since logout. A tap opens the user's profile or a live room, depending on
 * whether the anchor has a live entry. The owner calls setData to replace the rows, which also
 * switches transLayout between its empty and content states.
 */
package com.ixnelin.moment.widget.searchMatch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.R
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.common.login.ext.checkLogin
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.contact.UserDetailsActivity
import com.ixnelin.moment.module.live.LiveActivity
import com.ixnelin.moment.utils.TimeUtils
import com.ixnelin.moment.widget.BaseLayout
import kotlinx.android.synthetic.main.view_recycler.view.*
import org.jetbrains.anko.startActivity

class SearchAnchorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLayout(context, attributeSet, defStyleAttr) {

    private val _data by lazy { ArrayList<TVUser>() }
    private lateinit var adapter: CommonAdapter<TVUser>

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        val head = LayoutInflater.from(context)
            .inflate(R.layout.layout_title_1, recyclerView, false)
        // The adapter is handed the same _data list instance, so changes made in setData show up
        // once notifyDataSetChanged runs; the inflated header goes in as the last argument.
        adapter = object : CommonAdapter<TVUser>(context, R.layout.item_anchor_1, _data, null, head) {
            override fun convert(helper: BaseViewHolder, item: TVUser) {
                Glide.with(context).load(item.avatar)
                    .apply(RequestOptions.placeholderOf(R.mipmap.bg_placeholder).error(R.mipmap.bg_placeholder))
                    .into(helper.getImageView(R.id.ivCover))
                helper.getTextView(R.id.tvName).text = item.nickname
                // The badge shows only when live is non-null and has entries, which is the same
                // test the click handler uses to choose between a live room and the profile.
                helper.getView(R.id.llLive).visibility = if (item.live.isNullOrEmpty()) View.GONE else View.VISIBLE
                helper.getView(R.id.vOffLine).visibility = if (item.state != 1) View.VISIBLE else View.GONE
                // Online users show a fixed label, others the time since they logged out
                helper.getTextView(R.id.tvTime).text = if (item.state == 1) "在线" else TimeUtils.formatElapsedTime(System.currentTimeMillis() / 1000 - item.logout_timestamp)
                helper.getView(R.id.ivOffLine).isSelected = item.state != 1
            }
        }
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { view, i ->
            val tvUser = _data[i]
            // Anchors without a live stream open their profile, others their first live room
            if (tvUser.live.isNullOrEmpty()) {
                // The profile opens only when checkLogin returns true; otherwise the tap starts
                // nothing here.
                if (context.checkLogin(true)) {
                    context.startActivity<UserDetailsActivity>(
                        "uid" to _data[i].uid
                    )
                }
            } else {
                // Only the first live entry is used, for the tournament id and type. The data
                // extra is a new TVUser that carries just that entry's url and the anchor's
                // member_id.
                context.startActivity<LiveActivity>(
                    "id" to (tvUser.live[0].tournament_id),
                    "type" to (tvUser.live[0].tournament_type),
                    "data" to TVUser().apply {
                        url = tvUser.live[0].url
                        member_id = tvUser.member_id
                    }
                )
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.view_recycler

    /**
     * A null list counts as empty, so the old rows are cleared, the adapter is refreshed and the
     * empty state is shown.
     */
    fun setData(data: List<TVUser>?) {
        _data.clear()
        if (data != null) {
            _data.addAll(data)
        }
        adapter.notifyDataSetChanged()
        if (_data.isEmpty()) transLayout.showEmpty() else transLayout.showContent()
    }
}
