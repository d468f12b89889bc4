/*
 * Loads a fixed list of odds rows into GameOddView and checks several things: the tabs built from
 * the row types, row filtering and colours per tab, the company details panel fed by a test
 * backend, live score merging and error toasts. setUp starts the backend through TestHost and
 * tearDown stops it, so each test gets its own. load sets the query params before the data.
 * openRow clicks a row and calls TestHost.settle before the details panel is read.
 */
package com.ixnelin.moment.widget

import android.view.View
import backend.Backend
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.GameIndexDetailBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameOddViewTest {
    private lateinit var v: GameOddView
    /**
     * Types 101 and 102 give one tab each, and type 1001 gives one tab per game_count, which makes
     * the four labels asserted below. Company 2's now_small_score is non-numeric.
     */
    private val rows = JSON.parseArray("""[
{"company_id":"1","company_name":"平博","type":"101","init_score":"1.80","now_score":"1.70","init_small_score":"2.00","now_small_score":"2.10"},
{"company_id":"2","company_name":"雷竞技","type":"101","init_score":"1.81","now_score":"1.81","init_small_score":"2.01","now_small_score":"x"},
{"company_id":"1","company_name":"平博","type":"102","init_handicap":"-1.5","now_handicap":"-2.5","init_score":"1.9","now_score":"2.0"},
{"company_id":"1","company_name":"平博","type":"1001","game_count":1,"init_score":"1.6","now_score":"1.6"},
{"company_id":"2","company_name":"雷竞技","type":"1001","game_count":1,"init_score":"1.61","now_score":"1.5"},
{"company_id":"1","company_name":"平博","type":"1001","game_count":2,"init_score":"1.5","now_score":"1.4"}]""", GameIndexDetailBean::class.java)
    private val details get() = v.findViewById<OddCompanyDetailsView>(R.id.oddCompanyDetailsView)

    @Before fun setUp() {
        TestHost.backend()
        val a = hostActivity(); v = a.showView(GameOddView(a))
    }

    @After fun tearDown() = Backend.stop()

    private fun load(game: String, id: String) { v.setQueryParams(game, id); v.setData(rows); idleMain() }
    private fun openRow(i: Int) { v.rows(R.id.rvGameOdd)[i].performClick(); TestHost.settle() }

    @Test fun oddsTabsRowsAndCompanyDetailsFromBackend() {
        load("10", "501")
        assertEquals(listOf("全局胜负", "全局让分", "第一局", "第二局"), v.tabs(R.id.linearContainer))
        assertEquals(listOf("平博", "雷竞技"), v.rows(R.id.rvGameOdd).map { it.txt(R.id.tvCompanyName) })
        openRow(0)
        assertEquals(View.VISIBLE, details.visibility)
        assertEquals(listOf("平博", "雷竞技"), details.rows(R.id.rvOddCompany).map { it.txt(R.id.tvCompanyTitle) })
        // These detail scores come from the backend, not from the local rows, since 1.71 below
        // appears nowhere in the local list.
        assertEquals(listOf("1.80", "1.70"), details.rows(R.id.rvOddDetail).map { it.txt(R.id.tvScore) })
        // Picking the second company reloads the detail list for that company.
        details.rows(R.id.rvOddCompany)[1].performClick(); idleMain()
        assertEquals(listOf("1.81", "1.71"), details.rows(R.id.rvOddDetail).map { it.txt(R.id.tvScore) })
    }

    @Test fun tabFilteringColoursAndRoundTypes() {
        load("10", "501")
        val r = v.rows(R.id.rvGameOdd)
        // Now values are compared with init values: 1.70 below 1.80 falls, and 2.10 above 2.00
        // rises.
        assertEquals(v.color(R.color.oddFall), r[0].col(R.id.tvNowScore))
        assertEquals(v.color(R.color.oddRise), r[0].col(R.id.tvNowSmallScore))
        assertEquals(v.color(R.color.oddEqual), r[1].col(R.id.tvNowScore))
        // Equal values use oddEqual, and the non-numeric "x" against 2.01 shows as falling.
        assertEquals(v.color(R.color.oddFall), r[1].col(R.id.tvNowSmallScore))
        assertEquals("", r[0].txt(R.id.tvInitHandicap))
        openRow(0)
        // Type 101 details make the handicap column INVISIBLE, so it still takes up its space.
        assertEquals(View.INVISIBLE, details.rows(R.id.rvOddDetail)[0].findViewById<View>(R.id.tvHandicap).visibility)
        v.tap(R.id.linearContainer, "全局让分"); TestHost.settle()
        val h = v.rows(R.id.rvGameOdd).single()
        // The single type 102 row shows the init and now handicap.
        assertEquals("-1.5/-2.5", h.txt(R.id.tvInitHandicap) + "/" + h.txt(R.id.tvNowHandicap))
        assertEquals(View.VISIBLE, details.rows(R.id.rvOddDetail)[0].findViewById<View>(R.id.tvHandicap).visibility)
        assertEquals(listOf("1.90", "2.00"), details.rows(R.id.rvOddDetail).map { it.txt(R.id.tvScore) })
        v.tap(R.id.linearContainer, "第一局"); TestHost.settle()
        // Only type 1001 rows with game_count 1 appear here, with company 2 after company 1, and
        // the list shows the raw score text.
        assertEquals(listOf("1.6", "1.5"), v.rows(R.id.rvGameOdd).map { it.txt(R.id.tvNowScore) })
        assertEquals(listOf("1.60"), details.rows(R.id.rvOddDetail).map { it.txt(R.id.tvScore) })
        v.tap(R.id.linearContainer, "第二局"); TestHost.settle()
        assertEquals(listOf("1.4"), v.rows(R.id.rvGameOdd).map { it.txt(R.id.tvNowScore) })
        assertEquals(listOf("1.50"), details.rows(R.id.rvOddDetail).map { it.txt(R.id.tvScore) })
        // New query params change the backend's answer for the same tab and row.
        v.setQueryParams("8", "502"); v.tap(R.id.linearContainer, "全局胜负"); openRow(0)
        assertEquals(listOf("1.66"), details.rows(R.id.rvOddDetail).map { it.txt(R.id.tvScore) })
        v.setData(rows.filter { it.type == "102" }); idleMain()
        // With only type 102 left, the selected 全局胜负 tab has no rows, so the empty view shows.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test fun liveScoresUpdateOnlyMatchingRows() {
        load("10", "501")
        // cover 0 updates company 1's type 101 row. cover 1 leaves company 2's type 101 row at
        // 1.81 and updates only its type 1001 row with game_count 1, moving it from 1.5 to 1.7.
        v.applyLiveScores("""[{"company_id":"1","type":"101","cover":0,"score":"1.95","small_score":"2.10"},
            {"company_id":"2","type":"101","cover":1,"score":"9.9"},{"company_id":"2","type":"1001","cover":1,"score":"1.7"}]""")
        // Input that is not JSON leaves the rows unchanged.
        v.applyLiveScores("not json"); idleMain()
        val r = v.rows(R.id.rvGameOdd)
        assertEquals(listOf("1.95", "1.81"), r.map { it.txt(R.id.tvNowScore) })
        // 1.95 is above the init value 1.80, so it shows as rising.
        assertEquals(v.color(R.color.oddRise), r[0].col(R.id.tvNowScore))
        v.tap(R.id.linearContainer, "第一局")
        assertEquals(listOf("1.6", "1.7"), v.rows(R.id.rvGameOdd).map { it.txt(R.id.tvNowScore) })
    }

    @Test fun failedOddsLoadSaysSo() {
        load("10", "501")
        // An HTTP 500 on the odds list request shows a fixed error toast.
        Backend.fail("dota2_odds_list", 500, "")
        openRow(0)
        assertEquals("数据请求异常", ShadowToast.getTextOfLatestToast())
        // A 200 reply that has an error code in its body shows the body's msg as the toast.
        Backend.fail("dota2_odds_list", 200, """{"code":404,"msg":"暂无指数"}""")
        openRow(1)
        assertEquals("暂无指数", ShadowToast.getTextOfLatestToast())
    }
}
