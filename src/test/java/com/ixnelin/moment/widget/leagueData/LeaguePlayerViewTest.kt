/*
 * Checks a league player ranking view. setData ranks the players by the statistic of the selected
 * tab: goals, assists, key passes or red cards. Each row shows the rank, the name and that figure,
 * and switching tabs re-ranks the same data. The tests also pin the per-tab list caps, the tab
 * selection (which setData resets to goals) and the empty and retry views. Rows are read after the
 * main looper idles, and the list's first row is always left out.
 */
package com.ixnelin.moment.widget.leagueData

import android.view.View
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.league.LeagueMemberData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaguePlayerViewTest {
    private lateinit var v: LeaguePlayerView
    /**
     * fastjson leaves fields that an entry omits at their defaults, so the third and fourth
     * players have no penalty goals.
     */
    private val players = JSON.parseArray("""[
{"player_name":"哈兰德","goals":6,"penalty_goals":1,"assist":2,"key_pass":5},
{"player_name":"萨拉赫","goals":5,"penalty_goals":2,"assist":9,"key_pass":8},
{"player_name":"凯恩","goals":7,"assist":4,"key_pass":1},
{"player_name":"孙兴慜","goals":4,"assist":9,"red":1},
{"player_name":"福登","goals":2,"assist":3,"key_pass":12}]""", LeagueMemberData::class.java)
    private fun shown() = v.rows(R.id.rv_league_data_players).drop(1).map { it.txt(R.id.tv_player_team_id) + it.txt(R.id.tv_player_name) + ":" + it.txt(R.id.tv_player_goal) }
    private fun tab(id: Int) { v.findViewById<View>(id).performClick(); idleMain() }
    private fun many(n: Int) = (1..n).map { i -> LeagueMemberData().apply { player_name = "p$i"; goals = i; assist = i; key_pass = i } }

    @Before fun setUp() {
        val a = hostActivity(); v = a.showView(LeaguePlayerView(a))
    }

    @Test fun playersRankedAndSortTabs() {
        v.setData(players); idleMain()
        // The goal figure adds penalty goals and shows them in brackets: 6+1 becomes "7(1)" and
        // 5+2 becomes "7(2)". At the tie of 7, fewer penalty goals rank higher, so the player with
        // none comes first.
        assertEquals(listOf("1凯恩:7", "2哈兰德:7(1)", "3萨拉赫:7(2)", "4孙兴慜:4", "5福登:2"), shown())
        tab(R.id.tv_player_data_assist)
        assertEquals(listOf("1萨拉赫:9", "2孙兴慜:9", "3凯恩:4", "4福登:3", "5哈兰德:2"), shown())
        tab(R.id.tv_player_data_goal)
        assertEquals("1凯恩:7", shown()[0])
    }

    @Test fun perTabTopListsSelectionEmptyAndRetry() {
        v.setData(players); idleMain()
        tab(R.id.tv_player_data_key_pass)
        assertEquals(listOf("1福登:12", "2萨拉赫:8"), shown().take(2))
        assertEquals(listOf(false, false, true), listOf(R.id.tv_player_data_goal, R.id.tv_player_data_assist, R.id.tv_player_data_key_pass).map { v.findViewById<View>(it).isSelected })
        tab(R.id.tv_player_data_red)
        assertEquals("1孙兴慜:1", shown()[0])
        // With 35 players the goals and assists tabs show 30 rows and the key-pass tab 20, and
        // setData selects the goal tab again.
        v.setData(many(35)); idleMain()
        assertEquals(listOf(30, "1p35:35", true), listOf(shown().size, shown()[0], v.findViewById<View>(R.id.tv_player_data_goal).isSelected))
        tab(R.id.tv_player_data_assist)
        assertEquals(30, shown().size)
        tab(R.id.tv_player_data_key_pass)
        // Key passes equal i, so the top 20 run from p35 down to p16, which takes rank 20.
        assertEquals(listOf(20, "20p16:16"), listOf(shown().size, shown().last()))
        var retried = 0
        v.setNetErrorRetry { retried++ }
        v.showLoading()
        v.findViewById<View>(R.id.fl_retry_request).performClick()
        v.setData(emptyList()); idleMain()
        // The retry tap ran the callback once. Empty data then shows the default image and hides
        // the retry view.
        assertEquals(listOf(1, View.VISIBLE, View.GONE), listOf(retried, v.findViewById<View>(R.id.iv_default_home).visibility, v.findViewById<View>(R.id.fl_retry_request).visibility))
        tab(R.id.tv_player_data_assist)
        // Without players the list holds no row at all, not even the first one that shown() drops,
        // and a tab switch adds none.
        assertEquals(0, v.rows(R.id.rv_league_data_players).size)
    }
}
