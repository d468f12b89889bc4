/*
 * Exercises the live-room screen and its fragments against the in-process backend. start()
 * launches LiveActivity with an optional room id, type and state and an optional TVUser, then
 * settles pending work. The activity plays the chosen anchor's stream in a DanmakuVideoPlayer. It
 * hands the room details to an anchor list, an anchor info header with schedule, and a chat
 * fragment. Tests read the player's source reflectively, advance the main looper to fire timers,
 * and switch anchors through list rows or the player's device screen. tearDown resets the static
 * timing switch, the VIP flag, the shared video manager and the backend, so none of them leak into
 * the next test.
 */
package com.ixnelin.moment.module.live

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.lib.base.AccountHelper
import app.moment.base.player.PlayerConfig
import app.util.SpUtils
import backend.Backend
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.widget.DanmakuVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import master.flame.danmaku.ui.widget.DanmakuView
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveActivityTest {
    private lateinit var host: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { host = TestHost.backend() }

    @After fun tearDown() {
        PlayerConfig.disableTiming = false
        AccountHelper.setVipUserForTest(false)
        GSYVideoManager.releaseAllVideos()
        Backend.stop()
    }

    /** Opens room [id] (null: no id, type, state) for anchor [member] (null: no data) with stream [url]. */
    private fun start(member: String? = "2001", id: String? = "501", url: String? = "${host}files/clip.mp4") = Robolectric.buildActivity(LiveActivity::class.java,
        Intent(app, LiveActivity::class.java).apply {
            // The three room extras are added together or not at all; with a null id the activity
            // has to choose the anchor itself from the loaded room list.
            id?.let { putExtra("id", it).putExtra("type", "10").putExtra("state", 1) }
            member?.let { putExtra("data", TVUser().apply { member_id = it; this.url = url }) }
        }).setup().get().also { TestHost.settle() }
    /**
     * Advances the main looper's clock, firing delayed work such as the settings hide timer and
     * the viewing-time ticks.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun LiveActivity.player() = findViewById<DanmakuVideoPlayer>(R.id.video_player)
    /**
     * The source URL is a private field of GSYVideoView, so it is read reflectively; it changes
     * whenever the activity switches anchor.
     */
    private fun url(p: View) = GSYVideoView::class.java.getDeclaredField("mOriginUrl").apply { isAccessible = true }.get(p)
    private fun LiveActivity.list() = supportFragmentManager.findFragmentById(R.id.fl_anchor_list) as LeagueListFrag
    private fun LiveActivity.info() = supportFragmentManager.findFragmentById(R.id.fl_anchor_info) as AnchorInfoFrag
    private fun LiveActivity.rows() = list().rootView!!.rows(R.id.rv_list)
    private fun LiveActivity.head(id: Int) = info().headView.findViewById<View>(id)
    private fun LiveActivity.text(id: Int) = info().headView.txt(id)
    /**
     * One entry per list row, in list order, true where that row shows its playing badge.
     */
    private fun playing(a: LiveActivity) = a.rows().map { it.findViewById<View>(R.id.tv_playing).visibility == View.VISIBLE }

    @Test fun liveRoomPlaysAndHandsDetailsToFragments() {
        val a = start()
        val p = a.player()
        assertEquals("${host}files/clip.mp4", url(p))
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, p.currentState)
        // Room 501 lists anchors 2001 to 2003, and the info header shows 2001's nickname with the
        // middle digits masked.
        assertEquals(listOf("2001", "2002", "2003"), a.list().mData.map { it.member_id })
        assertEquals("PSG.LGD", a.list().liveInfo!!.home_team_zh)
        assertEquals("138****5678", a.text(R.id.name))
        // switchToTvUser replaces both the playing URL and tvUser.
        a.switchToTvUser(TVUser().apply { member_id = "2002"; url = "${host}files/other.mp4" })
        assertEquals("${host}files/other.mp4", url(p))
        assertEquals("2002", a.tvUser!!.member_id)
    }

    @Test fun roomOpenedWithoutStreamPlaysTheAnchorItsDetailsName() {
        // With no room extras and no stream, the screen plays member 2002's entry from the loaded
        // list, the second row, and takes its url from that entry.
        val byMember = start("2002", id = null, url = null)
        assertEquals(listOf(false, true, false), playing(byMember))
        assertSame(byMember.list().mData[1], byMember.tvUser)
        assertEquals(byMember.tvUser!!.url, url(byMember.player()))
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, byMember.player().currentState)
        // Without any anchor data, the first anchor in the list is chosen and played.
        val noData = start(null)
        assertEquals(listOf(true, false, false), playing(noData))
        assertEquals("2001", noData.tvUser!!.member_id)
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, noData.player().currentState)
    }

    @Test fun playerTimesViewingAlsoInFullscreenUnlessDisabled() {
        // The stored total is seeded at 60000 ms, so any growth shows time added on top of it.
        SpUtils.put(app, "view_video_duration", 60000)
        val a = start(); val p = a.player()
        idle(5000)
        // Fullscreen creates a separate player copy, which has to keep timing on its own.
        val full = p.startWindowFullscreen(a, true, true) as DanmakuVideoPlayer
        Thread.sleep(60)
        idle(1100)
        // the fullscreen copy adds to the stored total, and its danmaku go on from the video's position
        val timed = SpUtils.getInt(app, "view_video_duration", 0)
        // The seed of 60000 plus the 60 ms slept gives the lower bound 60060.
        assertTrue("$timed", timed >= 60060)
        assertTrue(full.danmakuView.currentTime >= 5000)
        // With disableTiming set, the total stays unchanged over the next interval while playback
        // continues.
        PlayerConfig.disableTiming = true
        Thread.sleep(60)
        idle(1100)
        assertEquals(timed, SpUtils.getInt(app, "view_video_duration", 0))
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, p.currentState)
    }

    @Test fun playerBarrageAndSettingsButtons() {
        val p = start().player()
        val barrage = p.findViewById<View>(R.id.iv_barrage)
        val dv = p.danmakuView as DanmakuView
        // Danmaku start enabled and shown. Each tap flips the button's selection, the view's
        // visibility and the barrageEnable preference together.
        assertTrue(barrage.isSelected && dv.isShown)
        barrage.performClick(); idle(10)
        assertFalse(barrage.isSelected || dv.isShown || SpUtils.getBoolean(app, "barrageEnable", true))
        barrage.performClick(); idle(10)
        assertTrue(barrage.isSelected && dv.isShown && SpUtils.getBoolean(app, "barrageEnable", false))
        p.sendBarrage("弹".repeat(40))
        p.sendBarrage("短句")
        idle(600)
        // The 40-character message is shown cut to 30 characters, while the two-character one
        // stays whole.
        assertEquals(listOf(30, 2), dv.currentVisibleDanmakus.items.map { it.text.length }.sortedDescending())
        // settings follow the play states; no Play services, so no cast button
        val settings = p.findViewById<View>(R.id.iv_settings)
        assertEquals(View.VISIBLE, settings.visibility)
        // After three seconds of playback the settings button hides itself, and pausing shows it
        // again.
        idle(3000)
        assertEquals(View.INVISIBLE, settings.visibility)
        p.onVideoPause()
        assertEquals(View.VISIBLE, settings.visibility)
        assertEquals(View.GONE, p.findViewById<View>(R.id.media_route_button).visibility)
    }

    @Test fun deviceScreenPausesAndPlaysNeighbouringAnchors() {
        val a = start()
        val p = a.player()
        val screen = p.findViewById<View>(R.id.device_screen_view)
        fun tap(id: Int) { screen.findViewById<View>(id).performClick(); idle(10) }
        // Opening the device screen from settings pauses the video, and its back button hides the
        // screen and resumes playback.
        p.findViewById<View>(R.id.iv_settings).performClick()
        assertEquals(View.VISIBLE, screen.visibility)
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, p.currentState)
        tap(R.id.iv_back)
        assertEquals(View.GONE, screen.visibility)
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, p.currentState)
        // Previous on the first anchor stays put. Next stops at the last anchor, so three taps
        // from the first end on the third, and one previous goes back to the second.
        tap(R.id.tv_previous)
        assertEquals(listOf(true, false, false), playing(a))
        tap(R.id.tv_next); tap(R.id.tv_next); tap(R.id.tv_next)
        assertSame(a.list().mData[2], a.tvUser)
        assertEquals(listOf(false, false, true), playing(a))
        tap(R.id.tv_previous)
        assertEquals(listOf(false, true, false), playing(a))
        assertFalse(a.isFinishing)
        // The player's own back button finishes the activity.
        p.backButton.performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun otherAnchorsTapSwitchesStreamOnce() {
        val a = start()
        assertEquals(listOf(true, false, false), playing(a))
        // Row titles are built from the match details, with both team names around VS.
        assertEquals("PSG.LGD  VS  Xtreme", a.rows()[2].txt(R.id.tv_title))
        val first = a.tvUser
        // Tapping the row that is already playing keeps the same TVUser instance.
        a.rows()[0].performClick()
        assertSame(first, a.tvUser)
        a.rows()[1].performClick(); idle(10)
        assertSame(a.list().mData[1], a.tvUser)
        assertEquals(listOf(false, true, false), playing(a))
        // Updating the list with null data shows the empty text and removes all rows.
        a.list().updateData(null, a.list().liveInfo!!); idle(10)
        assertEquals(listOf(app.getString(R.string.trans_empty_text), 0), listOf(a.list().rootView!!.findViewById<View>(R.id.trans).shownText(), a.rows().size))
    }

    @Test fun anchorInfoHeaderAndSchedule() {
        val a = start()
        // setLiveDetails runs twice, and the schedule must still show exactly two rows.
        a.info().run { setLiveDetails(a.list().liveInfo); setLiveDetails(a.list().liveInfo) }; TestHost.settle()
        assertEquals("1.3万 人气", a.text(R.id.tv_online_count))
        assertEquals(View.VISIBLE, a.head(R.id.cl_online_info).visibility)
        assertEquals(View.GONE, a.head(R.id.cl_schedule_empty).visibility)
        // Only the format of the fan count is checked: four digits with a leading 1 to 8.
        assertTrue(a.text(R.id.tv_fan_count).matches(Regex("[1-8]\\d{3} 粉丝")))
        assertEquals(listOf("2026/12/16  19:30  DPC中国联赛", "2026/12/18  20:00  中超"),
            a.info().requireView().rows(R.id.recyclerViewAnchor).filter { it.tag is Int }.map { it.txt(R.id.tvGameState) })
        // Anchor 2003 gets a different header, with its own name, an online count of one to four
        // digits and the empty-schedule block.
        val other = start("2003")
        assertEquals("电竞小雨", other.text(R.id.name))
        assertTrue(other.text(R.id.tv_online_count).matches(Regex("\\d{1,4} 人气")))
        assertEquals(View.VISIBLE, other.head(R.id.cl_schedule_empty).visibility)
        // When the viewer signed in as 2001 opens room 2001, the online block is hidden, and a VIP
        // viewer sees it hidden in 2002's room too.
        TestHost.signIn("2001")
        assertEquals(View.GONE, start().head(R.id.cl_online_info).visibility)
        AccountHelper.setVipUserForTest(true)
        assertEquals(View.GONE, start("2002").head(R.id.cl_online_info).visibility)
    }

    @Test fun chatListScrollsWithinTheRoomPage() {
        val chat = start().supportFragmentManager.findFragmentById(R.id.fl_chat) as ChatFrag
        val rv = chat.rootView!!.findViewById<RecyclerView>(R.id.rv_list)
        // A stub adapter with 50 rows of 100 px makes the chat list far taller than the screen.
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 100 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 50
        }
        idle(10)
        (rv.rootView.findViewById<View>(R.id.fl_chat).parent.parent as ScrollView).fullScroll(View.FOCUS_DOWN)
        rv.scrollToPosition(40); idle(10)
        val lm = rv.layoutManager as LinearLayoutManager
        assertTrue(lm.findFirstVisibleItemPosition() > 30)
        // scrollChatToTop must bring the list back to position 0 from a position past 30.
        chat.scrollChatToTop(); idle(10)
        assertEquals(0, lm.findFirstVisibleItemPosition())
    }
}
