/*
 * Shows a ranked table of league players that can be re-ranked by one of twelve statistics.
 * setData stores the member list, ranks it by goals and fills a shared list headed by a title row.
 * Each tab click then calls loadSortedTop, which rebuilds that list from the stored members by one
 * statistic. The sort code in sortType is read by the nested adapter as it binds each row, so it
 * must be set before the adapter is notified, and it decides which number the row shows. A retry
 * overlay is shown by showLoading and hidden by setData; clicking it runs the callback, if any,
 * given to setNetErrorRetry.
 */
package com.ixnelin.moment.widget.leagueData

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.ixnelin.moment.R
import com.ixnelin.moment.entity.BaseTitleData
import com.ixnelin.moment.entity.league.LeagueMemberData
import com.ixnelin.moment.ui.adapter.BaseTitleAdapter
import app.ui.adapter.BaseViewHolder

class LeaguePlayerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Sort code from 0 to 11: 0 is goals, and 1 to 11 match the tab handlers below and the tags of
     * the tabs in recyclerSort. The adapter reads it to pick the number shown in each row.
     */
    private var sortType = 0

    private var retryAction: (() -> Unit)? = null

    /**
     * Last non-empty list given to setData, kept unsorted so each tab can rank it afresh. It is
     * null after empty or null input, and then tab clicks leave the table empty.
     */
    private var members: List<LeagueMemberData>? = null
    /**
     * Backing list shared with the adapter: a title row at index 0, then the ranked members. It is
     * changed in place, so the adapter sees changes only after notifyDataSetChanged.
     */
    private val titleList by lazy { mutableListOf<BaseTitleData>() }
    private val adapter: BaseTitleAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_league_player_data, this)
        // The goal tab starts selected, matching sortType 0.
        findViewById<TextView>(R.id.tv_player_data_goal).isSelected = true
        adapter = LeaguePlayerAdapter(
            context,
            this,
            R.layout.layout_player_data_title,
            R.layout.layout_player_data_item,
            titleList,
        )
        findViewById<RecyclerView>(R.id.rv_league_data_players).adapter = adapter

        findViewById<TextView>(R.id.tv_player_data_goal).setOnClickListener { onDefaultSort(it) }
        findViewById<TextView>(R.id.tv_player_data_assist).setOnClickListener { onAssistClick(it) }
        findViewById<TextView>(R.id.tv_player_data_key_pass).setOnClickListener { onKeyPassClick(it) }
        findViewById<TextView>(R.id.tv_player_data_shots).setOnClickListener { onShotsClick(it) }
        findViewById<TextView>(R.id.tv_player_data_shots_target)
            .setOnClickListener { onShotsTargetClick(it) }
        findViewById<TextView>(R.id.tv_player_data_offsides).setOnClickListener { onOffsidesClick(it) }
        findViewById<TextView>(R.id.tv_player_data_total_pass).setOnClickListener { onTotalPassClick(it) }
        findViewById<TextView>(R.id.tv_player_data_pass_success).setOnClickListener { onPassSuccessClick(it) }
        findViewById<TextView>(R.id.tv_player_data_interception).setOnClickListener { onInterceptionClick(it) }
        findViewById<TextView>(R.id.tv_player_data_clearance).setOnClickListener { onClearanceClick(it) }
        findViewById<TextView>(R.id.tv_player_data_fouls).setOnClickListener { onFoulsClick(it) }
        findViewById<TextView>(R.id.tv_player_data_red).setOnClickListener { onRedCardClick(it) }
        findViewById<FrameLayout>(R.id.fl_retry_request).setOnClickListener { onRetryClick(it) }
    }

    private fun onDefaultSort(view: View) {
        // Clicking the tab that is already selected does nothing. Otherwise the stored members are
        // re-ranked by goals through setData, which also hides the retry overlay.
        if (!view.isSelected) {
            setData(members)
            findViewById<LinearLayout>(R.id.recyclerSort).children.forEach {
                it.isSelected = it.tag.toString() == "0"
            }
            sortType = 0
        }
    }

    private fun onAssistClick(view: View) {
        if (!view.isSelected) {
            // Assists keep the top 30 like goals; every other statistic keeps the top 20.
            loadSortedTop(1, 30) {
                it.assist
            }
        }
    }

    private fun onKeyPassClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(2, 20) {
                it.key_pass
            }
        }
    }

    private fun onShotsClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(3, 20) {
                it.shots
            }
        }
    }

    private fun onShotsTargetClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(4, 20) {
                it.shots_target
            }
        }
    }

    private fun onOffsidesClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(5, 20) {
                it.offsides
            }
        }
    }

    private fun onTotalPassClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(6, 20) {
                it.total_pass
            }
        }
    }

    private fun onPassSuccessClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(7, 20) {
                it.pass_suc
            }
        }
    }

    private fun onInterceptionClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(8, 20) {
                it.interception
            }
        }
    }

    private fun onClearanceClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(9, 20) {
                it.clearance
            }
        }
    }

    private fun onFoulsClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(10, 20) {
                it.fouls
            }
        }
    }

    private fun onRedCardClick(view: View) {
        if (!view.isSelected) {
            loadSortedTop(11, 20) {
                it.red
            }
        }
    }

    private fun onRetryClick(view: View) {
        retryAction?.invoke()
    }

    /**
     * Only shows the overlay; it stays until setData runs.
     */
    fun showLoading() {
        findViewById<FrameLayout>(R.id.fl_retry_request).isVisible = true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadSortedTop(type: Int, count: Int, selector: (LeagueMemberData) -> Int) {
        // Only the tab whose tag string equals the type becomes selected, e.g. "4" for shots on
        // target.
        findViewById<LinearLayout>(R.id.recyclerSort).children.forEach {
            it.isSelected = it.tag.toString() == type.toString()
        }
        // Set before notifying so that rebound rows read the new code.
        sortType = type
        titleList.clear()
        // Empties the table first, so when members is null the view ends up blank instead of
        // showing the previous ranking.
        adapter.notifyDataSetChanged()
        members?.let {
            // The sort is stable, so players with equal values keep their order from the stored
            // list. For example, with count 20 and 50 members, ranks 21 to 50 are dropped.
            val topMembers = it.sortedByDescending(selector).take(count)
            titleList.add(BaseTitleData(true))
            titleList.addAll(topMembers)
            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(members: List<LeagueMemberData>?) {
        findViewById<FrameLayout>(R.id.fl_retry_request).isVisible = false
        // New data is ranked by goals, so the goal tab is selected with it.
        findViewById<LinearLayout>(R.id.recyclerSort).children.forEach {
            it.isSelected = it.tag.toString() == "0"
        }
        sortType = 0
        // Null and empty input are handled alike: the table is cleared, the placeholder image is
        // shown and members is reset to null.
        if (members.isNullOrEmpty()) {
            titleList.clear()
            adapter.notifyDataSetChanged()
            findViewById<ImageView>(R.id.iv_default_home).isVisible = true
            this.members = null
        } else {
            findViewById<ImageView>(R.id.iv_default_home).isVisible = false
            this.members = members
            titleList.clear()
            adapter.notifyDataSetChanged()
            titleList.add(BaseTitleData(true))
            // Ranks by goals plus penalty_goals, highest first; on a tie the player with more
            // goals comes first. For example, A with goals 5 and penalty_goals 2 and B with goals
            // 7 and 0 both total 7, and B ranks ahead because 7 > 5.
            val memberList = members.sortedWith { o1, o2 ->
                if (o1.goals + o1.penalty_goals == o2.goals + o2.penalty_goals) {
                    o2.goals - o1.goals
                } else {
                    o2.goals + o2.penalty_goals - (o1.goals + o1.penalty_goals)
                }

            }.take(30)
            titleList.addAll(memberList)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Stores the callback run when the retry overlay is clicked; a later call replaces it.
     */
    fun setNetErrorRetry(retryFun: () -> Unit) {
        retryAction = retryFun
    }

    private class LeaguePlayerAdapter(
        private val glideContext: Context,
        private val playerView: LeaguePlayerView,
        titleLayout: Int,
        itemLayout: Int,
        list: MutableList<BaseTitleData>
    ) : BaseTitleAdapter(glideContext, titleLayout, itemLayout, list) {
        override fun convert(helper: BaseViewHolder, data: BaseTitleData?) {
            // Title rows get no binding here; every other row is treated as a member.
            if (data?.isTitle != true) {
                val member = data as LeagueMemberData
                // The rank column shows whatever tag the item view carries.
                helper.getTextView(R.id.tv_player_team_id).text = helper.itemView.tag.toString()
                // Both images fall back to the default drawables while loading and when loading
                // fails.
                Glide.with(glideContext)
                    .load(member.player_logo)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_default_player).error(R.mipmap.ic_default_player))
                    .into(helper.getImageView(R.id.civ_player))
                Glide.with(glideContext)
                    .load(member.team_logo)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_default_team).error(R.mipmap.ic_default_team))
                    .into(helper.getImageView(R.id.civ_team))
                // A null name shows as "-".
                helper.getTextView(R.id.tv_player_name).text = member.player_name ?: "-"
                // The column follows the view's current sortType, so every row shows the statistic
                // the list was ranked by. An unknown code gives an empty cell.
                val text = when (playerView.sortType) {
                    // Goals show the total with the penalty count in brackets. For example, goals
                    // 5 and penalty_goals 2 give "7(2)", while 7 and 0 give "7".
                    0 -> {
                        (member.goals + member.penalty_goals).toString() + if (member.penalty_goals > 0) "(${member.penalty_goals})" else ""
                    }
                    1 -> {
                        member.assist.toString()
                    }
                    2 -> {
                        member.key_pass.toString()
                    }
                    3 -> {
                        member.shots.toString()
                    }
                    4 -> {
                        member.shots_target.toString()
                    }
                    5 -> {
                        member.offsides.toString()
                    }
                    6 -> {
                        member.total_pass.toString()
                    }
                    7 -> {
                        member.pass_suc.toString()
                    }
                    8 -> {
                        member.interception.toString()
                    }
                    9 -> {
                        member.clearance.toString()
                    }
                    10 -> {
                        member.fouls.toString()
                    }
                    11 -> {
                        member.red.toString()
                    }
                    else -> {
                        ""
                    }
                }
                helper.getTextView(R.id.tv_player_goal).text = text
            }
        }
    }
}
