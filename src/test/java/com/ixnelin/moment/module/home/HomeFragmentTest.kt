/*
 * Checks the home feed of the launcher activity against the in-process test backend on a fixed
 * 360x640dp screen. Each test starts MainActivity and lets TestHost.settle finish pending work. It
 * then reads the banner, the horizontal hot list and the recommendation grid. Backend.fail makes
 * the index endpoint answer with a given status and body. That drives the refused-reply,
 * server-error, cache and pull-to-refresh paths.
 */
package com.ixnelin.moment.module.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.SpUtils
import backend.Backend
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.live.LiveActivity
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeFragmentTest {
    private lateinit var host: String

    @Before fun setUp() { host = TestHost.backend() }

    @After fun tearDown() = Backend.stop()

    /**
     * Settling after setup lets the feed request finish and the adapters fill before anything is
     * read.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { TestHost.settle() }
    private fun MainActivity.grid() = findViewById<RecyclerView>(R.id.recyclerView)
    private fun MainActivity.hot() = findViewById<RecyclerView>(R.id.rv_hor)
    private fun MainActivity.banner() = findViewById<Banner<*, *>>(R.id.banner)
    /**
     * Only children whose tag is an Int count as rows. The adapter holds one more item than that,
     * which is why assertFeed expects itemCount to be rows plus one, for example 7 rows and 8
     * items.
     */
    private fun RecyclerView.rows() = (0 until childCount).map(::getChildAt).filter { it.tag is Int }
    private fun MainActivity.nicks() = grid().rows().map { it.findViewById<TextView>(R.id.tv_nick).text.toString() }
    private fun MainActivity.state() = findViewById<View>(R.id.trans_layout).shownText()
    private fun MainActivity.assertFeed(recommend: Int) {
        assertEquals(3, banner().adapter.itemCount)
        assertEquals(3, hot().adapter!!.itemCount)
        assertEquals(View.VISIBLE, findViewById<View>(R.id.ll_hor).visibility)
        assertEquals(recommend, grid().rows().size)
        assertEquals(recommend + 1, grid().adapter!!.itemCount)
    }

    @Test fun homeFeedLoadsFromBackendAndIsCached() {
        val a = start()
        a.assertFeed(7)
        assertEquals(listOf("13812345678", "解说阿豪", "电竞小雨", "LOL老王", "球评大刘", "阿豪", "LOL老王"), a.nicks())
        assertEquals("DPC中国联赛 PSG.LGD vs Xtreme", a.banner().findViewById<TextView>(R.id.tv_desc).text.toString())
        assertEquals("PSG.LGD", a.hot().rows()[0].findViewById<TextView>(R.id.tv_team_a).text.toString())
        assertNull(a.state())
        // A successful load is stored under home_cached_data, so the cached text contains the
        // first nickname.
        assertTrue(SpUtils.getString(a, "home_cached_data", null)!!.contains("13812345678"))
        // a refused reply leaves the cache; a later start whose load fails shows the cached feed, not the error view
        Backend.fail("new_indexs", 200, """{"code":401,"msg":"请先登录"}""")
        start()
        Backend.fail("new_indexs", 500, "down")
        // The third start gets a 500 but still shows all seven rows and no state text. This shows
        // that the earlier code-401 reply left the cache intact.
        val b = start()
        b.assertFeed(7)
        assertNull(b.state())
    }

    @Test fun recreatedLauncherShowsOneFeed() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestHost.settle()
        // After recreation fl_main must hold a single child, not the restored one plus a new one.
        c.recreate(); TestHost.settle()
        assertEquals(1, c.get().findViewById<ViewGroup>(R.id.fl_main).childCount)
    }

    @Test fun pullToRefreshReloadsHidesEmptyHotRowAndFailureKeepsRows() {
        val a = start()
        // Clearing the backend's rooms before a refresh leaves two recommendation rows and hides
        // both the hot list and its container.
        Backend.state().getJSONArray("rooms").clear()
        a.findViewById<View>(R.id.swipe_refresh).pull(); TestHost.settle()
        assertEquals(listOf("阿豪", "LOL老王"), a.nicks())
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.rv_hor, R.id.ll_hor).map { a.findViewById<View>(it).visibility })
        Backend.fail("new_indexs", 500, "down")
        // A failed refresh keeps the rows already shown, shows no state text and stops the refresh
        // spinner.
        a.findViewById<View>(R.id.swipe_refresh).pull(); TestHost.settle()
        assertEquals(listOf("阿豪", "LOL老王"), a.nicks())
        assertNull(a.state())
        assertFalse(a.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
    }

    @Test fun failedFirstLoadShowsErrorView() {
        Backend.fail("new_indexs", 500, "down")
        val a = start()
        // With no cache and a failing first load, the state layout shows the error string and the
        // grid stays empty.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trans_error_text), a.state())
        assertEquals(0, a.grid().rows().size)
    }

    @Test fun tapsOpenRoomsReplaysUrlsAndSearch() {
        val a = start()
        val shadow = shadowOf(a)
        fun next() = shadow.nextStartedActivity
        // Row 0 opens LiveActivity with room id, type and state. The anchor is passed as a TVUser
        // whose url points at the backend clip.
        a.grid().rows()[0].performClick()
        next().let {
            assertEquals(LiveActivity::class.java.name, it.component!!.className)
            assertEquals("501", it.getStringExtra("id"))
            assertEquals("10", it.getStringExtra("type"))
            assertEquals(1, it.getIntExtra("state", -1))
            val u = it.getSerializableExtra("data") as TVUser
            assertEquals("2001", u.member_id)
            assertEquals("${host}files/clip.mp4", u.url)
        }
        // Row 5 opens ReplayActivity with its own id and url.
        a.grid().rows()[5].performClick()
        next().let {
            assertEquals(ReplayActivity::class.java.name, it.component!!.className)
            assertEquals("701", it.getStringExtra("id"))
            assertEquals("${host}files/clip.mp4", it.getStringExtra("url"))
        }
        a.hot().rows()[2].performClick()
        next().let {
            assertEquals(LiveActivity::class.java.name, it.component!!.className)
            assertEquals("503", it.getStringExtra("id"))
            assertEquals("2005", (it.getSerializableExtra("data") as TVUser).member_id)
        }
        val banner = a.banner()
        // Each banner page has its own target: page 1 a replay, page 2 a plain VIEW intent for a
        // file URL, page 0 the live room 501.
        banner.setCurrentItem(1)
        banner.getChildAt(0).performClick()
        assertEquals(ReplayActivity::class.java.name, next().component!!.className)
        banner.setCurrentItem(2)
        banner.getChildAt(0).performClick()
        next().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("${host}files/notes.txt", it.dataString)
        }
        banner.setCurrentItem(0)
        banner.getChildAt(0).performClick()
        assertEquals("501", next().getStringExtra("id"))
        a.findViewById<View>(R.id.ll_search).performClick()
        assertEquals(SearchMatchActivity::class.java.name, next().component!!.className)
        // Every tap started exactly one activity, so the queue is empty now.
        assertNull(next())
    }
}
