/*
 * Drives a BallOddView inside a host activity with two companies' odds parsed from JSON, then
 * checks company rows, the summary head rows, colours and the details intent. Each test feeds data
 * through setTournament and setData, or pushes it through onOddsChanged, and calls idleMain before
 * reading any view. Tabs are switched by clicking tvEu, tvAsia and tvBs, and the rows read
 * afterwards always belong to the last tab clicked.
 */
package com.ixnelin.moment.widget

import android.app.Activity
import android.view.View
import app.event.OddsEvent
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.OddsData
import com.ixnelin.moment.module.live.OddDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BallOddViewTest {
    private lateinit var a: Activity
    private lateinit var v: BallOddView
    /**
     * Each company has one asia and one eu entry. Company 2's eu d value is non-numeric, and both
     * the head rows and the push test rely on that.
     */
    private fun odds() = JSON.parseObject("""{"data":{
"asia":[{"company_id":"1","company_name":"平博","type":"1","a":"0.90","b":"0.5","c":"0.95","d":"0.85","e":"0.5","f":"1.00"},
{"company_id":"2","company_name":"雷竞技","type":"1","a":"0.91","b":"0.5","c":"0.94","d":"0.93","e":"0.25","f":"0.94"}],
"eu":[{"company_id":"1","company_name":"平博","type":"2","a":"2.10","b":"3.20","c":"3.40","d":"2.05","e":"3.30","f":"3.40"},
{"company_id":"2","company_name":"雷竞技","type":"2","a":"2.20","b":"3.10","c":"3.30","d":"封","e":"3.00","f":"3.50"}]}}""", OddsData::class.java)
    /**
     * Skips the list's first child, so the result holds only the company rows, in data order.
     */
    private fun rows() = v.rows(R.id.recyclerView).drop(1)
    private fun head(id: Int) = v.findViewById<View>(id)
    /**
     * Parses the payload into OddsEvent.OddData, hands it to onOddsChanged and then runs idleMain,
     * so the redraw is finished before anything is asserted.
     */
    private fun push(json: String) { v.onOddsChanged(OddsEvent(JSON.parseObject(json, OddsEvent.OddData::class.java))); idleMain() }

    @Before fun setUp() {
        a = hostActivity(); v = a.showView(BallOddView(a))
    }

    @Test fun footballOddsTabsHeaderAndDetails() {
        // Tournament type "1" and id "601" come back as extras of the details intent at the end of
        // this test.
        v.setTournament("1", "601"); v.setData(odds()); idleMain()
        assertEquals(listOf("平博", "雷竞技"), rows().map { it.txt(R.id.tvCompanyName) })
        v.findViewById<View>(R.id.tvEu).performClick(); idleMain()
        assertEquals(listOf("2.05", "封"), rows().map { it.txt(R.id.tvOddD) })
        assertEquals(View.VISIBLE, head(R.id.minOddHead).visibility)
        // Column maxima over the eu rows: d skips the non-numeric value and stays 2.05, e is the
        // larger of 3.30 and 3.00, and f is the larger of 3.40 and 3.50.
        assertEquals(listOf("2.05", "3.30", "3.50"), listOf(R.id.tvOddD, R.id.tvOddE, R.id.tvOddF).map { head(R.id.maxOddHead).txt(it) })
        assertEquals(listOf("2.05", "3.00", "3.40"), listOf(R.id.tvOddD, R.id.tvOddE, R.id.tvOddF).map { head(R.id.minOddHead).txt(it) })
        // The average head shows the a column under tvOddA: (2.10+2.20)/2 = 2.15, (3.30+3.00)/2 =
        // 3.15 and (3.40+3.50)/2 = 3.45.
        assertEquals(listOf("2.15", "3.15", "3.45"), listOf(R.id.tvOddA, R.id.tvOddE, R.id.tvOddF).map { head(R.id.averageOddHead).txt(it) })
        rows()[1].performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(OddDetailsActivity::class.java.name, i.component!!.className)
        // companyId 2 comes from the clicked second row, oddsType 2 is the eu entries' type, and
        // tournamentType is the first setTournament argument.
        assertEquals(listOf("601", "2", "2", "1"), listOf("tournamentId", "companyId", "oddsType", "tournamentType").map { i.getStringExtra(it) })
    }

    @Test fun coloursTabsAndTypeTwoColumns() {
        v.setTournament("2", "601"); v.setData(odds()); idleMain()
        val r = rows()
        // Company 1's asia row compares d, e and f with a, b and c: 0.85 < 0.90 is down, 0.5 = 0.5
        // is normal and 1.00 > 0.95 is up.
        assertEquals(listOf(R.color.odd_down, R.color.odd_normal, R.color.odd_up).map { v.color(it) }, listOf(R.id.tvOddD, R.id.tvOddE, R.id.tvOddF).map { r[0].col(it) })
        // Company 2: d at 0.93 is above a at 0.91, so it is up, and on the next line e at 0.25 is
        // below b at 0.5, so it is down.
        assertEquals(v.color(R.color.odd_up), r[1].col(R.id.tvOddD))
        assertEquals(v.color(R.color.odd_down), r[1].col(R.id.tvOddE))
        assertEquals("0.90", r[0].txt(R.id.tvOddA))
        v.findViewById<View>(R.id.tvEu).performClick(); idleMain()
        // With tournament type "2", the eu tab blanks a and d but still shows b, and the max
        // head's d is blank as well.
        assertEquals(listOf("", "", "3.20"), listOf(R.id.tvOddA, R.id.tvOddD, R.id.tvOddB).map { rows()[0].txt(it) })
        assertEquals("", head(R.id.maxOddHead).txt(R.id.tvOddD))
        v.findViewById<View>(R.id.tvBs).performClick(); idleMain()
        // The bs tab has no data here, so it swaps the headers, hides the summary heads and shows
        // the empty view.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE), listOf(R.id.bsHeader, R.id.asiaHeader, R.id.maxOddHead, R.id.emptyView).map { head(it).visibility })
        assertEquals(0, rows().size)
        v.findViewById<View>(R.id.tvAsia).performClick(); idleMain()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(R.id.bsHeader, R.id.asiaHeader, R.id.emptyView).map { head(it).visibility })
    }

    @Test fun pushedOddsMergeIntoSameCompany() {
        v.setData(odds()); idleMain()
        v.findViewById<View>(R.id.tvEu).performClick(); idleMain()
        // The asia entry names company 9, which has no row, so nothing is added. The eu entry
        // replaces company 2's d, e and f in place.
        push("""{"eu":{"company_id":"2","d":"1.90","e":"3.05","f":"3.45"},"asia":{"company_id":"9","d":"1","e":"1","f":"1"}}""")
        assertEquals(listOf("1.90", "3.05", "3.45"), listOf(R.id.tvOddD, R.id.tvOddE, R.id.tvOddF).map { rows()[1].txt(it) })
        // The new extremes are f max 3.45, which beats 3.40, and e min 3.05, which is below 3.30.
        assertEquals(listOf("3.45", "3.05"), listOf(head(R.id.maxOddHead).txt(R.id.tvOddF), head(R.id.minOddHead).txt(R.id.tvOddE)))
        v.findViewById<View>(R.id.tvAsia).performClick(); idleMain()
        assertEquals(listOf("平博", "雷竞技"), rows().map { it.txt(R.id.tvCompanyName) })
        // a push while asia shows redraws the eu rows too; odds compare as numbers, a missing one as unchanged
        push("""{"eu":{"company_id":"1","d":"封","e":"10.35"}}""")
        v.findViewById<View>(R.id.tvEu).performClick(); idleMain()
        // The non-numeric d leaves 2.05 in place, while e becomes 10.35.
        assertEquals(listOf("2.05", "10.35"), listOf(R.id.tvOddD, R.id.tvOddE).map { rows()[0].txt(it) })
        // e at 10.35 against b at 3.20 is up. f is absent from the push, so it stays 3.40 against
        // c at 3.40 and shows as normal.
        assertEquals(listOf(R.color.odd_up, R.color.odd_normal).map { v.color(it) }, listOf(R.id.tvOddE, R.id.tvOddF).map { rows()[0].col(it) })
        assertEquals("10.35", head(R.id.maxOddHead).txt(R.id.tvOddE))
    }
}
