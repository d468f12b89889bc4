/*
 * Checks three search result views: an anchor list, a match list and a live room grid. Each is fed
 * by setData and falls back to the empty state when given an empty or null list. Rows are the
 * list's children tagged with an Int, which leaves out other children such as the grid's header.
 * Taps lead to a live room, to a user profile (only after sign-in) or to nothing, and the tests
 * check each intent's extras.
 */
package com.ixnelin.moment.widget.searchMatch

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.SearchLiveBean
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.contact.UserDetailsActivity
import com.ixnelin.moment.module.live.LiveActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchViewsTest {
    private lateinit var act: Activity

    @Before fun setUp() { act = hostActivity() }

    private fun View.rows() = idleMain().let { rows(R.id.recyclerView).filter { it.tag is Int } }
    /**
     * The view counts as empty when transLayout shows the app's empty-state string.
     */
    private fun View.empty() = findViewById<View>(R.id.transLayout).shownText() == act.getString(R.string.trans_empty_text)
    private fun next() = shadowOf(act).nextStartedActivity
    private fun anchors() = listOf(
        TVUser().apply { member_id = "2001"; uid = "2001"; nickname = "小鹿"; state = 1
            live = listOf(TVUser.LiveBean().apply { tournament_id = "501"; tournament_type = "10"; url = "http://h/clip.mp4" }) },
        TVUser().apply { member_id = "2002"; uid = "2002"; nickname = "阿豪"; logout_timestamp = System.currentTimeMillis() / 1000 - 7200 })
    /**
     * The first room is live (state 1) and has anchors, while the second has neither. These two
     * facts drive the date label and whether a tap opens anything.
     */
    private fun rooms() = listOf(
        SearchLiveBean().apply { tournament_id = "501"; type = "10"; state = 1; member_id = "2001"; url = "http://h/clip.mp4"; viewer = "12800"
            username = "13812345678"; league_name_zh = "DPC中国联赛"; home_team_zh = "PSG.LGD"; away_team_zh = "Xtreme"; anchor = anchors() },
        SearchLiveBean().apply { tournament_id = "502"; type = "8"; day = "3月5日"; start_time = "20:00"; viewer = "5300"
            username = "LOL老王"; league_name_zh = "LPL春季赛"; home_team_zh = "JDG"; away_team_zh = "BLG" })

    @Test fun anchorRowsShowStateAndOpenRoomOrProfile() {
        val v = act.showView(SearchAnchorView(act))
        v.setData(anchors())
        val rows = v.rows()
        assertEquals(listOf("小鹿", "阿豪"), rows.map { it.txt(R.id.tvName) })
        // The online anchor shows 在线 and the live strip, while the logged-out one shows its
        // elapsed time and the offline mark.
        assertEquals(listOf("在线", "2小时前"), rows.map { it.txt(R.id.tvTime) })
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.vOffLine).visibility })
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.llLive).visibility })
        assertFalse(v.empty())
        rows[0].performClick()
        // The room comes from the anchor's first live entry: tournament_id as id, tournament_type
        // as type, and the anchor itself as data.
        next().let {
            assertEquals(LiveActivity::class.java.name, it.component!!.className)
            assertEquals("501", it.getStringExtra("id"))
            assertEquals("10", it.getStringExtra("type"))
            assertEquals("http://h/clip.mp4", (it.getSerializableExtra("data") as TVUser).url)
        }
        // A profile tap needs a signed-in user: before sign-in it starts nothing and shows the
        // login toast.
        rows[1].performClick()
        assertNull(next())
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        TestHost.signIn("2001")
        rows[1].performClick()
        next().let {
            assertEquals(UserDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("2002", it.getStringExtra("uid"))
        }
        v.setData(emptyList())
        assertTrue(v.rows().isEmpty() && v.empty())
        // null is handled the same way as an empty list.
        v.setData(null)
        assertTrue(v.empty())
    }

    @Test fun matchRowsShowLiveOrDateAndOpenOnlyWithAnchors() {
        val v = act.showView(SearchMatchView(act))
        v.setData(rooms())
        val rows = v.rows()
        // The live room reads 直播中 in the main colour. For the other room, day "3月5日" and
        // start_time become "3-5" above "20:00" in #222222.
        assertEquals(listOf("直播中", "3-5\n20:00"), rows.map { it.txt(R.id.date) })
        assertEquals(listOf(act.getColor(R.color.mainColor), Color.parseColor("#222222")),
            rows.map { it.col(R.id.date) })
        assertEquals("JDG", rows[1].txt(R.id.home))
        // A match without anchors opens nothing. One with anchors opens its room with its first
        // anchor as data.
        rows[1].performClick()
        assertNull(next())
        rows[0].performClick()
        next().let {
            assertEquals(LiveActivity::class.java.name, it.component!!.className)
            assertEquals("501", it.getStringExtra("id"))
            assertEquals(1, it.getIntExtra("state", -1))
            assertEquals("2001", (it.getSerializableExtra("data") as TVUser).member_id)
        }
        v.setData(emptyList())
        assertTrue(v.empty())
    }

    @Test fun livingGridTwoColumnsUnderHeader() {
        val v = act.showView(SearchLivingView(act))
        v.setData(rooms())
        val rows = v.rows()
        val lm = v.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager
        // Position 0, the header, spans both columns, and each room takes one.
        assertEquals(listOf(2, 1, 1), (0..2).map { lm.spanSizeLookup.getSpanSize(it) })
        // Viewer counts of 10000 or more are shown in 万: 12800 / 10000 = 1.28, which rounds to
        // 1.3万. 5300 stays as it is.
        assertEquals(listOf("1.3万", "5300"), rows.map { it.txt(R.id.hot) })
        // The grid title uses upper-case VS, unlike the anchor panel's lower-case vs.
        assertEquals("DPC中国联赛 PSG.LGD VS Xtreme", rows[0].txt(R.id.tvTitle))
        rows[1].performClick()
        next().let {
            assertEquals("502", it.getStringExtra("id"))
            assertEquals("8", it.getStringExtra("type"))
            // Room 502 has no state set, so the intent carries state 0.
            assertEquals(0, it.getIntExtra("state", -1))
        }
        v.setData(null)
        assertTrue(v.rows().isEmpty() && v.empty())
    }
}
