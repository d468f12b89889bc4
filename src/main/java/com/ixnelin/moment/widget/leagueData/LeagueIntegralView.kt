/*
 * Shows a league's data in one swipe-to-refresh list that switches between two adapters: a
 * standings table and a list of matches. setData picks the mode from is_rank, refills that mode's
 * backing list in place and reattaches its adapter. In standings mode it may insert title entries
 * that split the rows into groups. type (set by setTitleInfo) and category (taken from the data)
 * are read by the nested adapter on every bind to choose headings, cell contents and colours, so
 * setTitleInfo should run before setData. Refresh, retry and group-switch events are passed on to
 * callbacks the host registers.
 */
package com.ixnelin.moment.widget.leagueData

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.R
import app.tournament.LeagueTournamentAdapter
import app.ui.adapter.BaseLeagueAdapter
import app.ui.adapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.entity.league.LeagueData
import com.ixnelin.moment.module.match.MatchActivity
import org.jetbrains.anko.startActivity
import kotlin.math.abs

@SuppressLint("SetTextI18n")
class LeagueIntegralView @JvmOverloads constructor(ctx: Context, attr: AttributeSet? = null)
    : ConstraintLayout(ctx, attr) {

    /**
     * Backing list of the rank adapter, which also reads it directly through leagueView. setData
     * mutates it in place, so the adapter sees title entries mixed with team rows.
     */
    private val mRankList
            by lazy { mutableListOf<LeagueData.LeagueEntity>() }

    private val mTournamentList
            by lazy { mutableListOf<LeagueData.TournamentEntity>() }

    /**
     * Only the standings branch of setData updates this, from data.cate. It selects the grouping
     * key, headings and the score-difference column.
     */
    private var category: Int = 1

    /**
     * Set by setTitleInfo. It drives the grouping in setData and every bind in the adapter, and it
     * is passed as a string to MatchActivity.
     */
    private var type: Int = 1

    private var refreshCallback: (() -> Unit)? = null

    private var retryCallback: (() -> Unit)? = null

    private var groupNameSwitchListener: ((Int) -> Unit)? = null

    private lateinit var tournamentHeaderView: View

    private lateinit var rankHeaderView: View

    private lateinit var tournamentAdapter: LeagueTournamentAdapter

    private lateinit var rankAdapter: BaseLeagueAdapter

    init {
        LayoutInflater.from(ctx).inflate(R.layout.x_1v1_league_view, this)

        // The list is given as parent so the header gets its layout params, but with attachToRoot
        // false it is not added there; the adapter owns it.
        tournamentHeaderView = LayoutInflater.from(ctx).inflate(R.layout.x_1v1_league_data_tournament_header, findViewById<RecyclerView>(R.id.league_content_list), false)

        rankHeaderView = LayoutInflater.from(ctx).inflate(R.layout.x_1v1_league_data_rank_header, findViewById<RecyclerView>(R.id.league_content_list), false)

        tournamentAdapter = LeagueTournamentAdapter(ctx, mTournamentList, tournamentHeaderView)

        // The same view is the footer of both lists. setData attaches only
        // one of the two adapters at a time.
        rankAdapter = LeagueIntegralAdapter(ctx, this, R.layout.x_1v1_league_data_item, R.layout.x_1v1_league_data_group, mRankList, rankHeaderView,tournamentHeaderView)

        findViewById<RecyclerView>(R.id.league_content_list).adapter = rankAdapter

        // Exceptions thrown by the registered listener are swallowed here.
        rankHeaderView.findViewById<LinearAgainstGroupView>(R.id.league_rank_switch).setOnClickPosition(object :LinearAgainstGroupView.PositionListener{
            override fun onPosition(position: Int) {
                try {
                    groupNameSwitchListener?.invoke(position)
                } catch (e: Exception) {
                }
            }
        })

        findViewById<FrameLayout>(R.id.league_retry).setOnClickListener {
            retryCallback?.invoke()
        }

        // getOrNull ignores click positions outside the current match list.
        tournamentAdapter.setOnItemClickListener { _, i ->
            mTournamentList.getOrNull(i)?.let { entity ->
                ctx.startActivity<MatchActivity>("type" to type.toString(), "id" to entity.tournament_id.toString(), "state" to entity.state)
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.league_swipe).setOnRefreshListener {
            refreshCallback?.invoke()
        }
    }

    /**
     * Stops the refresh spinner and shows the retry overlay. setData hides it again.
     */
    fun showErrorView() {
        findViewById<SwipeRefreshLayout>(R.id.league_swipe).isRefreshing = false

        findViewById<FrameLayout>(R.id.league_retry).visibility = View.VISIBLE
    }

    fun setTitleInfo(type: Int, id: Long, title: String?) {
        this.type = type
        tournamentHeaderView.findViewById<TextView>(R.id.league_remark_title).text = "${title}赛事规则"
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: LeagueData) {
        findViewById<FrameLayout>(R.id.league_retry).visibility = View.GONE

        findViewById<SwipeRefreshLayout>(R.id.league_swipe).isRefreshing = false

        // A non-1 is_rank means match mode. The lists and the adapter change only for the mode
        // being shown.
        if (data.is_rank == 1) {
            category = data.cate

            // With no standings it returns after hiding retry and stopping the spinner, but before
            // clearing mRankList. The previous rows stay, while category has already been updated.
            val standings = data.stand ?: return

            mRankList.clear()

            // Grouping applies when the data has cate 2 or the view has type 2. Otherwise the rows
            // are shown flat and the header's switch layout is visible.
            if (data.cate == 2 || type == 2) {
                rankHeaderView.findViewById<ConstraintLayout>(R.id.league_switch_name_layout).visibility = View.GONE

                // Group the standings, each group preceded by a title entry
                val groupMap = linkedMapOf<String?, ArrayList<LeagueData.LeagueEntity>>()
                for (row in standings) {
                    // Only type 2 with category 1 groups by alliance_name. Every other case that
                    // reaches here groups by group_name.
                    val key = if (type == 1) row.group_name else if (category == 1) row.alliance_name else row.group_name
                    // linkedMapOf keeps groups in the order their first row appears and keeps rows
                    // in input order. A null key forms its own group.
                    groupMap.getOrPut(key) { arrayListOf() }.add(row)
                }

                for ((groupName, rows) in groupMap) {
                    val entity = LeagueData.LeagueEntity()
                    entity.isTitle = true
                    // The title text goes in commentsSize. For type 2 and category 2 the first
                    // row's round_name is prefixed, e.g. "R1" + "A" gives "R1A". rows is never
                    // empty, because getOrPut adds the row right after creating the list.
                    entity.commentsSize = if (type == 2 && category == 2) {
                        try {
                            "${rows[0].round_name}$groupName"
                        } catch (e: Exception) {
                            groupName
                        }
                    } else {
                        groupName
                    }
                    mRankList.add(entity)
                    mRankList.addAll(rows)
                }
            } else {
                rankHeaderView.findViewById<ConstraintLayout>(R.id.league_switch_name_layout).visibility = View.VISIBLE

                mRankList.addAll(standings)
            }

            // Assigning the adapter again makes the list rebind from the refilled mRankList and
            // swaps it in after match mode.
            findViewById<RecyclerView>(R.id.league_content_list).adapter = rankAdapter
        } else {
            mTournamentList.clear()

            // A null or empty match list leaves the tournament list empty.
            data.match?.apply {
                if (this.isNotEmpty()) {
                    mTournamentList.addAll(this)
                }
            }

            findViewById<RecyclerView>(R.id.league_content_list).adapter = tournamentAdapter
        }
    }

    fun setNetErrorRetry(retryFun: () -> Unit) {
        retryCallback = retryFun
    }

    fun setOnGroupNameSwitch(function: (Int) -> Unit) {
        groupNameSwitchListener = function
    }

    fun setRefresh(function: () -> Unit) {
        refreshCallback = function
    }

    fun setRemark(remark: String?) {
        try {
            // Both a null remark and the literal text "null" show "-".
            tournamentHeaderView.findViewById<TextView>(R.id.league_remark).text = if (remark == "null") "-" else remark ?: "-"
        } catch (_: Exception) {
        }
    }

    /**
     * Nested so it can read the outer view's private type, category and mRankList at bind time.
     * One convert handles both title entries and team rows.
     */
    class LeagueIntegralAdapter(private val ctx: Context, private val leagueView: LeagueIntegralView, itemLayout: Int, groupItem: Int, mData: MutableList<LeagueData.LeagueEntity>, headView: View, footer: View)
        : BaseLeagueAdapter(ctx, itemLayout, groupItem, mData, headView,footer) {
        override fun convert(holder: BaseViewHolder, entity: LeagueData.LeagueEntity?) {
            if (entity != null && entity.isTitle) {
                holder.getView(R.id.league_group_line).visibility = if (leagueView.type == 2 && leagueView.category == 1) View.GONE else View.VISIBLE

                // For type 2 the two title cells swap roles. The left cell shows the fixed "排行"
                // and the right cell shows the group text; type 1 shows the group text on the
                // left.
                holder.getTextView(R.id.league_group_name).text = if (leagueView.type == 2) "排行" else entity.commentsSize

                holder.getTextView(R.id.league_group).text = if (leagueView.type == 2) entity.commentsSize else "球队"

                holder.getTextView(R.id.league_group_name).setTextColor(if (leagueView.type == 2) Color.BLACK else ContextCompat.getColor(ctx, R.color.res))

                holder.getTextView(R.id.league_group_integral_title).text = if (leagueView.type == 2) "近况" else "积分"

                holder.getTextView(R.id.league_goal_title).text = if (leagueView.type == 2 && leagueView.category == 1) "胜场差" else "进/失"

                // These headings follow the swapped cells below. For type 1, league_draw holds
                // losses and league_lose holds draws. For type 2 they hold win rate and losses.
                holder.getTextView(R.id.league_draw_title).text = if (leagueView.type == 2) "胜率" else "负"

                holder.getTextView(R.id.league_lose_title).text = if (leagueView.type == 2) "负" else "平"

                holder.getTextView(R.id.league_draw_title).visibility = if (leagueView.category == 2 && leagueView.type == 2) View.GONE else View.VISIBLE
            } else {
                holder.getView(R.id.league_congregate).visibility = if (leagueView.type == 2 && leagueView.category == 1) View.GONE else View.VISIBLE

                // Medals and white rank text appear only for ranks 1 to 3 when both type and
                // category are 1. A null ranking is not in the range.
                if (entity?.ranking in 1..3 && leagueView.type == 1 && leagueView.category == 1) {
                    holder.getTextView(R.id.league_rank)?.setTextColor(Color.WHITE)

                    holder.getView(R.id.league_medals)?.visibility = View.VISIBLE
                } else {
                    holder.getView(R.id.league_medals)?.visibility = View.GONE

                    holder.getTextView(R.id.league_rank)?.setTextColor(ContextCompat.getColor(ctx, R.color.black))
                }

                (holder.getView(R.id.league_medals) as LeagueRankView?)?.setRank(entity?.ranking)

                holder.getTextView(R.id.league_rank)?.text = entity?.ranking.toString()

                holder.getTextView(R.id.league_team_name)?.text = entity?.team_name

                // Type 1 shows points. Type 2 shows the streak built from state.
                holder.getTextView(R.id.league_integral)?.text = if (leagueView.type == 1) entity?.integral.toString() else formatStreak(entity?.state ?: 0)

                holder.getTextView(R.id.league_congregate)?.text = entity?.total_count.toString()

                holder.getTextView(R.id.league_win)?.text = entity?.win_count.toString()

                holder.getTextView(R.id.league_lose)?.text = (if (leagueView.type == 1) entity?.draw_count else entity?.lose_count).toString()

                holder.getTextView(R.id.league_draw)?.text = if (leagueView.type == 2) entity?.win_rate ?: "-" else entity?.lose_count.toString()

                holder.getTextView(R.id.league_draw).visibility = if (leagueView.category == 2 && leagueView.type == 2) View.GONE else View.VISIBLE

                // The tag is treated as this entry's index in mRankList; getDividerVisibility
                // looks at the entry before it.
                val position = holder.itemView.tag as Int

                holder.getTextView(R.id.league_goal)?.text = if (leagueView.type == 2 && leagueView.category == 1) {
                    // The reference row is the first row in mRankList with the same alliance_name.
                    // In this mode setData keeps each alliance's rows together, so that is the
                    // alliance's first row in input order.
                    entity!!.formatScoreDiff(findEntityByAlliance(entity.alliance_name))
                } else {
                    "${entity?.get_score}/${entity?.lose_score}"
                }

                Glide.with(ctx).load(entity?.team_logo).apply(RequestOptions().error(R.drawable.default_club).placeholder(R.drawable.default_club)).into(holder.getImageView(R.id.league_logo))

                // With no colour at all, promoted rows get red and others white. Otherwise
                // grade_color wins over color, and a value that does not parse gives white.
                holder.getView(R.id.league_color).setBackgroundColor(
                        if (entity?.grade_color.isNullOrEmpty() && entity?.color.isNullOrEmpty()) {
                            if (entity?.is_promoted == 1) {
                                Color.parseColor("#DF4655")
                            } else {
                                Color.WHITE
                            }
                        } else {
                            try {
                                Color.parseColor(entity?.grade_color.takeUnless { it.isNullOrEmpty() } ?: entity?.color)
                            } catch (e: Exception) {
                                Color.WHITE
                            }
                        }
                )

                // The label source depends on the mode. type 1 / category 1 uses
                // grade_league_name, type 1 / category 2 uses league_group_name, and type 2 uses
                // round_name.
                val groupName = if (leagueView.type == 1) {
                    if (leagueView.category == 1) entity?.grade_league_name else entity?.league_group_name
                } else {
                    entity?.round_name
                }

                holder.getTextView(R.id.league_remark_title).text = groupName

                (holder.getTextView(R.id.league_remark_title) as LeagueTypeView).setBgColor(entity?.grade_color.takeUnless { it.isNullOrEmpty() } ?: entity?.color)

                holder.getTextView(R.id.league_remark_title).visibility = getDividerVisibility(groupName, position)

                holder.getView(R.id.league_divider_color).visibility = holder.getTextView(R.id.league_remark_title).visibility

                // Unlike the row stripe, a missing or unparsable colour falls back to red here.
                holder.getView(R.id.league_divider_color).setBackgroundColor(try {
                    Color.parseColor(entity?.grade_color.takeUnless { it.isNullOrEmpty() } ?: entity?.color)
                } catch (e: Exception) {
                    Color.parseColor("#DF4655")
                })
            }
        }

        private fun findEntityByAlliance(name: String): LeagueData.LeagueEntity? {
            for (i in leagueView.mRankList) {
                if (i.alliance_name == name) {
                    return i
                }
            }
            return null
        }

        // The group label is shown only on the first row of each group
        private fun getDividerVisibility(info: String?, position: Int): Int {
            // Example with labels A, A, B at indices 0, 1, 2: visible, gone, visible. A preceding
            // title entry counts as the previous entry too.
            return if (info.isNullOrEmpty()) {
                View.GONE
            } else {
                val index = position - 1
                if (index < 0) {
                    View.VISIBLE
                } else {
                    // The previous entry's label is computed with the same mode rule as in
                    // convert, so the comparison is like for like.
                    val entity = leagueView.mRankList[index]

                    val name = if (leagueView.type == 1) {
                        if (leagueView.category == 1) entity.grade_league_name else entity.league_group_name
                    } else {
                        entity.round_name
                    }

                    if (name != info) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        private fun formatStreak(value: Int): String {
            // 3 gives "3连胜", -2 gives "2连败", and 0 gives "-".
            return if (value == 0) {
                "-"
            } else {
                "${abs(value)}${if (value > 0) "连胜" else "连败"}"
            }
        }

        private fun LeagueData.LeagueEntity.formatScoreDiff(other: LeagueData.LeagueEntity?): String {
            if (other == null) {
                return "0"
            }

            // The reference row compared with itself gives "0", as does a missing reference.
            if (this == other) {
                return "0"
            }

            val scoreA = this.win_count - this.lose_count
            val scoreB = other.win_count - other.lose_count

            // Half the gap in win-minus-loss. With reference 10-2 (8) and this row 7-5 (2), the
            // result is (8 - 2) / 2 = 3.0. A row ahead of the reference gets a negative value.
            val diff = (scoreB - scoreA) / 2f

            return diff.toString()
        }
    }
}
