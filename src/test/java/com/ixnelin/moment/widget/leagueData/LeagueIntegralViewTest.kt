/*
 * Feeds LeagueIntegralView either standings or fixtures parsed into LeagueData. It checks how rows
 * are grouped and labelled, how fixture states and scores are shown, and which callbacks and
 * activity starts user actions reach. setTitleInfo's first argument and the data's cate together
 * pick the standings layout. The same view shows a fixture list when the data holds match entries,
 * and every setData is followed by idleMain before rows are read.
 */
package com.ixnelin.moment.widget.leagueData

import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.util.SpUtils
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.league.LeagueData
import com.ixnelin.moment.module.match.MatchActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LeagueIntegralViewTest {
    private lateinit var a: Activity
    private lateinit var v: LeagueIntegralView
    /**
     * Four teams split into groups A and B and into two alliances, all in one round. state drives
     * the streak text asserted below and is absent for the last two teams.
     */
    private val stand = """"stand":[
{"ranking":1,"team_name":"曼城","group_name":"A组","alliance_name":"东部","round_name":"第一轮","integral":9,"state":3,"win_count":12,"lose_count":2},
{"ranking":2,"team_name":"阿森纳","group_name":"A组","alliance_name":"东部","round_name":"第一轮","integral":6,"state":-2,"win_count":10,"lose_count":4},
{"ranking":3,"team_name":"利物浦","group_name":"B组","alliance_name":"西部","round_name":"第一轮","integral":4,"win_count":7,"lose_count":7},
{"ranking":4,"team_name":"切尔西","group_name":"B组","alliance_name":"西部","round_name":"第一轮","integral":1,"win_count":3,"lose_count":11}]"""
    /**
     * Fixtures in states -1, 0, 2 and 3. Only the first has names in every language, and only the
     * first and last have half-time scores.
     */
    private val match = """{"match":[
{"tournament_id":9001,"state":-1,"home_score":2,"away_score":1,"home_score_up":1,"away_score_up":0,"home_name_zh":"曼城","home_name_zht":"曼城z","home_name_sb":"Man City","away_name_zh":"阿森纳","away_name_zht":"阿森納"},
{"tournament_id":9002,"state":0,"home_name_zh":"利物浦","away_name_zh":"切尔西"},
{"tournament_id":9003,"state":2,"on_time":"35","home_score":1,"away_score":0},
{"tournament_id":9004,"state":3,"on_time":"80","home_score":1,"away_score":1,"home_score_up":0,"away_score_up":1}]}"""
    private fun data(s: String) = JSON.parseObject(s, LeagueData::class.java)
    /**
     * Always sends is_rank 1 with the standings. The type and cate arguments vary the layout.
     */
    private fun rank(type: Int, cate: Int) { v.setTitleInfo(type, 1, "英超"); v.setData(data("""{"is_rank":1,"cate":$cate,$stand}""")); idleMain() }
    private fun list() = v.rows(R.id.league_content_list)
    /**
     * Keeps only rows that contain the given view, which separates group title rows from team
     * rows.
     */
    private fun has(id: Int) = list().filter { it.findViewById<View>(id) != null }
    private fun titles() = has(R.id.league_group_name).map { it.txt(R.id.league_group_name) + "|" + it.txt(R.id.league_group) }
    private fun teams(id: Int = R.id.league_team_name) = has(R.id.league_team_name).map { it.txt(id) }
    /**
     * Drops the final row, leaving the four fixture rows.
     */
    private fun fixtures() = list().dropLast(1)

    @Before fun setUp() {
        a = hostActivity(); v = a.showView(LeagueIntegralView(a))
    }

    @Test fun standingsAndFixtureOpensMatch() {
        rank(1, 2)
        // Type 1 with cate 2 groups by group_name and adds a fixed second label.
        assertEquals(listOf("A组|球队", "B组|球队"), titles())
        assertEquals(listOf("曼城", "阿森纳", "利物浦", "切尔西"), teams())
        v.setData(data(match)); idleMain()
        assertEquals("曼城", fixtures()[0].txt(R.id.tvHomeName))
        fixtures()[0].performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(MatchActivity::class.java.name, i.component!!.className)
        // type comes from setTitleInfo, id from tournament_id, and state is passed as an int. The
        // default of 9 makes a missing extra fail the check.
        assertEquals(listOf("1", "9001", -1), listOf(i.getStringExtra("type"), i.getStringExtra("id"), i.getIntExtra("state", 9)))
    }

    @Test fun standingsGroupingMedalsAndStreaks() {
        rank(1, 1)
        // Type 1 with cate 1 has no group titles.
        assertEquals(emptyList<String>(), titles())
        // Medals show only for ranks 1 to 3.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), has(R.id.league_medals).map { it.findViewById<View>(R.id.league_medals).visibility })
        assertEquals(listOf("9", "6", "4", "1"), teams(R.id.league_integral))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.league_switch_name_layout).visibility)
        rank(2, 2)
        // Type 2 with cate 2 joins round_name and group_name in the title.
        assertEquals(listOf("排行|第一轮A组", "排行|第一轮B组"), titles())
        assertEquals(View.GONE, v.findViewById<View>(R.id.league_switch_name_layout).visibility)
        rank(2, 1)
        assertEquals(listOf("排行|东部", "排行|西部"), titles())
        // Streak text: state 3 gives three wins in a row, -2 gives two losses in a row, and no
        // state gives "-".
        assertEquals(listOf("3连胜", "2连败", "-", "-"), teams(R.id.league_integral))
        // Shows the gap to the alliance leader as ((leader wins − wins) + (losses − leader
        // losses)) / 2. 阿森纳 gets ((12−10) + (4−2)) / 2 = 2.0, 切尔西 gets ((7−3) + (11−7)) / 2 = 4.0,
        // and leaders show 0.
        assertEquals(listOf("0", "2.0", "0", "4.0"), teams(R.id.league_goal))
        assertEquals(View.GONE, has(R.id.league_medals)[0].findViewById<View>(R.id.league_medals).visibility)
    }

    @Test fun fixtureStatesScoresAndNameLanguage() {
        v.setData(data(match)); idleMain()
        val f = fixtures()
        // Finished and not-started fixtures get fixed labels, while live ones show on_time with a
        // minute mark.
        assertEquals(listOf("完场", "未开", "35'", "80'"), f.map { it.txt(R.id.tvStatus) })
        // Half-time scores appear in brackets only when they are given, and the unstarted fixture
        // shows VS.
        assertEquals(listOf("2:1(1:0)", "VS", "1:0", "1:1(0:1)"), f.map { it.txt(R.id.tvScore) })
        assertEquals(listOf(R.color.colorStarted, R.color.colorNotStarted).map { v.color(it) }, f.take(2).map { it.col(R.id.tvStatus) })
        val spans = f.map { s -> (s.findViewById<android.widget.TextView>(R.id.tvScore).text as? Spanned)?.let { t -> t.getSpans(0, t.length, ForegroundColorSpan::class.java).map { it.foregroundColor } } }
        // In the finished fixture, the full-time score uses colorStarted and the bracketed
        // half-time score uses colorHalfScore. The live fixture uses colorScore for its score
        // instead.
        assertEquals(listOf(R.color.colorStarted, R.color.colorHalfScore).map { v.color(it) }, spans[0])
        assertEquals(listOf(R.color.colorScore, R.color.colorHalfScore).map { v.color(it) }, spans[3])
        // llTop shows for the finished fixture and is hidden for the unstarted one.
        assertEquals(listOf(View.VISIBLE, View.GONE), f.take(2).map { it.findViewById<View>(R.id.llTop).visibility })
        SpUtils.put(a, "name_language", 1); v.setData(data(match)); idleMain()
        // name_language 1 uses the _sb names and falls back to _zh when no _sb name is given.
        assertEquals(listOf("Man City", "阿森纳"), listOf(R.id.tvHomeName, R.id.tvAwayName).map { fixtures()[0].txt(it) })
        SpUtils.put(a, "name_language", 2); v.setData(data(match)); idleMain()
        assertEquals(listOf("曼城z", "阿森納"), listOf(R.id.tvHomeName, R.id.tvAwayName).map { fixtures()[0].txt(it) })
    }

    @Test fun refreshRetryAndGroupSwitchReachCallbacks() {
        val got = mutableListOf<String>()
        v.setRefresh { got += "refresh" }; v.setNetErrorRetry { got += "retry" }; v.setOnGroupNameSwitch { got += "group$it" }
        rank(1, 1)
        v.findViewById<LinearAgainstGroupView>(R.id.league_rank_switch).setTitles(listOf("A组", "B组"))
        // Tapping the second title reports index 1 to the group switch callback.
        v.tap(R.id.league_rank_switch, "B组")
        rank(1, 1)
        assertEquals(listOf("A组", "B组"), v.tabs(R.id.league_rank_switch))
        // After the standings reload, the titles and the selection survive: B组 stays white and A组
        // keeps the unselected grey.
        assertEquals(listOf(0xFF666666.toInt(), Color.WHITE), v.findViewById<ViewGroup>(R.id.league_rank_switch).children.map { (it as TextView).currentTextColor }.toList())
        // Pulling the swipe layout calls the refresh callback.
        v.findViewById<View>(R.id.league_swipe).pull()
        v.showErrorView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.league_retry).visibility)
        v.findViewById<View>(R.id.league_retry).performClick()
        assertEquals(listOf("group1", "refresh", "retry"), got)
        rank(1, 1)
        // Loading data again hides the retry view.
        assertEquals(View.GONE, v.findViewById<View>(R.id.league_retry).visibility)
    }
}
