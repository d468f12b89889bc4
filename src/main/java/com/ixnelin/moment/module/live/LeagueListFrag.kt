/*
 * Lists the TV users of a match as a two-column grid of cards, and a tap switches the host
 * LiveActivity's player to the chosen user. updateData replaces the rows and the match info
 * together and toggles a TransLayout between the list and an empty state. Each card shows the
 * user's own cover, name, viewer count and avatar, plus the match title and league shared from
 * liveInfo.
 */
package com.ixnelin.moment.module.live

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.lib.R
import app.ui.BaseFragment
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import app.image.ImageUrls
import app.common.lib.page.PageTemplate
import com.ixnelin.moment.util.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.entity.live.LiveDetailsData
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.widget.TransLayout

class LeagueListFrag : BaseFragment(), PageTemplate {
    /**
     * Shared by every card for its title and league; set by updateData.
     */
    var liveInfo: LiveDetailsData.LiveDetailsBean? = null

    fun updateData(list: List<TVUser>?, liveInfo: LiveDetailsData.LiveDetailsBean) {
        // Any exception is swallowed. If this is called before initAdapter, the lateinit adapter
        // throws after mData and liveInfo are already updated, and initAdapter later shows those
        // rows.
        try {
            this.liveInfo = liveInfo
            mData.clear()
            list?.let {
                mData.addAll(list)
            }
            adapter.notifyDataSetChanged()
            // rootView is null until the fragment's view exists, and until then only the data is
            // kept.
            if (rootView != null) {
                if (mData.isEmpty()) {
                    rootView!!.findViewById<TransLayout>(R.id.trans).showEmpty()
                } else {
                    rootView!!.findViewById<TransLayout>(R.id.trans).showContent()
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onPageChanged(i: Int) {

    }

    override fun onStateChanged(b: Boolean, i: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val mData: ArrayList<TVUser> by lazy {
        ArrayList()
    }
    lateinit var adapter: CommonAdapter<TVUser>
    override fun getLayoutId(): Int {
        return R.layout.frag_chat_services
    }

    override fun initAdapter() {
        adapter =
            object : CommonAdapter<TVUser>(activity, R.layout.item_chat4, mData) {
                @SuppressLint("SetTextI18n")
                override fun convert(helper: BaseViewHolder, item: TVUser) {
                    Glide.with(requireContext()).load(ImageUrls.fullUrl(item.cover))
                        .apply(RequestOptions().placeholder(R.mipmap.cover_placeholder))
                        .into(helper.getImageView(R.id.ctv_head))
                    helper.getTextView(R.id.tv_name).text = item.username
                    helper.getTextView(R.id.tv_count).text =
                        DensityUtils.formatCount(item.viewer ?: "")
                    Glide.with(requireContext()).asBitmap().load(item.face)
                        .apply(RequestOptions().circleCrop()).into(helper.getImageView(R.id.ci_avatar))
                    helper.getView(R.id.tv_playing).visibility =
                        if (item.isPlaying) View.VISIBLE else View.GONE

                    // The row's position is read from its tag, which must hold an Int or the cast
                    // throws.
                    val position = helper.itemView.tag as Int

                    helper.getView(R.id.iv_top).visibility = View.VISIBLE
                    // Two-column grid: keep a gap only between the columns
                    val layoutParams = helper.getView(R.id.card).layoutParams as LinearLayout.LayoutParams
                    // Example: position 3 is odd, so it is in the second column and gets an 8dp
                    // start margin, while position 2 gets an 8dp end margin, leaving 16dp between
                    // the columns.
                    if (position % 2 == 1) {
                        layoutParams.marginEnd = 0
                        layoutParams.marginStart = DensityUtils.dp2px(activity!!, 8f).toInt()
                    } else {
                        layoutParams.marginStart = 0
                        layoutParams.marginEnd = DensityUtils.dp2px(activity!!, 8f).toInt()
                    }
                    helper.getView(R.id.card).layoutParams = layoutParams

                    // With no liveInfo these two views are left as they are, so a recycled card
                    // may keep text from an earlier bind.
                    liveInfo?.let {
                        helper.getTextView(R.id.tv_title).text = it.home_team_zh + "  VS  " + it.away_team_zh
                        helper.getTextView(R.id.tv_floor2).text = it.league_name_zh
                    }
                }
            }
        rootView!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Covers the case where updateData ran before the adapter existed and left no empty state
        // shown.
        if (mData.isEmpty()) {
            rootView!!.findViewById<TransLayout>(R.id.trans).showEmpty()
        }
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, position -> play(position) }
    }

    /** What a tap on the card at [position] does; the player's previous and next come here too. */
    fun play(position: Int) {
        // A tap on the card that is already playing does not call switchToTvUser again.
        if (mData[position].isPlaying) {
            return
        }

        val activity = activity
        // Smart cast: the host must be a LiveActivity, or this throws ClassCastException before
        // any flag changes.
        activity as LiveActivity

        activity.switchToTvUser(mData[position])
        // Clearing every flag first leaves only the chosen card showing tv_playing.
        mData.forEach { it.isPlaying = false }
        mData[position].isPlaying = true
        adapter.notifyDataSetChanged()
    }

    override fun initLayoutManager() {
        // Two spans, which the odd/even margin rule in convert relies on.
        rootView!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            GridLayoutManager(activity, 2)
    }
}
