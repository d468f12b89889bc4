/*
 * Checks a panel that lists the live anchors of one match. setAnchors replaces the list, and each
 * row is titled from the match details. Tapping a row opens that anchor's live room and hides the
 * panel. The second test covers the empty text, which setLiveState changes only for the ended
 * state, and the close button.
 */
package com.ixnelin.moment.widget.match

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.live.LiveDetailsData
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.live.LiveActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LayoutMatchAnchorListViewTest {
    private lateinit var act: Activity
    private lateinit var v: LayoutMatchAnchorListView
    private val details = LiveDetailsData.LiveDetailsBean().apply { league_name = "DPC中国联赛"; home_team_zh = "PSG.LGD"; away_team_zh = "Xtreme" }

    @Before fun setUp() {
        act = hostActivity()
        v = act.showView(LayoutMatchAnchorListView(act))
    }

    /**
     * Idles the main looper first so that posted list updates are laid out before the rows are
     * read.
     */
    private fun rows() = idleMain().let { v.rows(R.id.anchorList) }
    private fun anchor(id: String) = TVUser().apply { member_id = id; tournament_id = "501"; state = 1; username = "u$id"; url = "http://h/$id.mp4" }
    private val empty get() = v.findViewById<TextView>(R.id.emptyText)

    @Test fun anchorsListedAndTapOpensRoom() {
        // After three calls in a row only the last list shows, so each call replaces the list
        // rather than appending to it.
        v.setAnchors(emptyList(), details, "10")
        v.setAnchors(listOf(anchor("2001"), anchor("2002")), details, "10")
        v.setAnchors(listOf(anchor("2001"), anchor("2002"), anchor("2003")), details, "10")
        val rows = rows()
        assertEquals(listOf("u2001", "u2002", "u2003"), rows.map { it.txt(R.id.usernameText) })
        assertEquals("DPC中国联赛 PSG.LGD vs Xtreme", rows[0].txt(R.id.matchTitleText))
        assertNotEquals(View.VISIBLE, empty.visibility)
        rows[1].performClick()
        // The intent carries setAnchors' third argument as type, the anchor's tournament_id as id
        // and its state, with the whole TVUser as data.
        shadowOf(act).nextStartedActivity.let {
            assertEquals(LiveActivity::class.java.name, it.component!!.className)
            assertEquals("10", it.getStringExtra("type"))
            assertEquals("501", it.getStringExtra("id"))
            assertEquals(1, it.getIntExtra("state", -1))
            assertEquals("2002", (it.getSerializableExtra("data") as TVUser).member_id)
        }
        // Opening a room also hides the panel.
        assertEquals(View.GONE, v.visibility)
    }

    @Test fun emptyEndedAndClose() {
        v.setAnchors(emptyList(), details, null)
        assertEquals(View.VISIBLE, empty.visibility)
        val before = empty.text.toString()
        // State 0 leaves the empty text unchanged; only -1 swaps in the ended message.
        v.setLiveState(0)
        assertEquals(before, empty.text.toString())
        v.setLiveState(-1)
        assertEquals("直播已结束", empty.text.toString())
        v.findViewById<View>(R.id.closeText).performClick()
        assertEquals(View.GONE, v.visibility)
    }
}
