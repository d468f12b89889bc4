/*
 * Runs the room helpers on a host activity against Backend, which is started for each test and
 * stopped after it. It covers sending messages and building tab titles from the floor type and
 * stored settings.
 */
package app.live.room

import android.app.Activity
import app.util.SpUtils
import backend.Backend
import com.ixnelin.moment.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatRoomTest {
    private lateinit var act: Activity

    @Before fun setUp() {
        TestHost.backend()
        act = hostActivity()
    }

    @After fun tearDown() = Backend.stop()

    /**
     * Collects the callback's three values; returns null if the callback has not run by the time
     * TestHost.settle returns.
     */
    private fun send(room: String, text: String): Triple<Int, String, String>? {
        var got: Triple<Int, String, String>? = null
        act.sendRoomMessage(room, text, "yx$room") { c, m, s -> got = Triple(c, m, s) }
        TestHost.settle()
        return got
    }

    @Test fun sendRoomMessageReportsSentRefusedAndFailed() {
        assertEquals(Triple(200, "100001", ""), send("8501", "加油"))
        assertEquals("8501", Backend.state().getJSONArray("messages").getJSONObject(0).getString("room_id"))
        assertEquals(Triple(404, "房间不存在", "房间不存在"), send("9999", "加油"))
        // After this failure the callback gets 201 with empty texts, not the server's 500.
        Backend.fail("room/message/send", 500, "down")
        assertEquals(Triple(201, "", ""), send("8501", "加油"))
    }

    @Test fun tabTitlesFollowRoomSettingsAndFloorType() {
        fun chat(f: String) = act.getChatTabTitles(f).joinToString(",")
        fun lineUp() = act.getLineUpTabTitles().joinToString(",")
        assertEquals("聊天,赛程,主播,指数,分析,直播,私聊", chat("1"))
        // Type 10 drops 赛程; type 5 also drops 指数 and 分析.
        assertEquals("聊天,主播,指数,分析,直播,私聊", chat("10"))
        assertEquals("聊天,主播,直播,私聊", chat("5"))
        assertEquals("阵容,赛程,主播,指数,分析,私聊", lineUp())
        // Settings persist through the test, so later checks see privacy and simple_room together.
        // privacy drops 指数 and 分析, and simple_room then drops 私聊.
        SpUtils.put(act, "privacy_enabled", true)
        assertEquals("聊天,赛程,主播,直播,私聊", chat("2"))
        assertEquals("聊天,主播,直播,私聊", chat("8"))
        assertEquals("阵容,赛程,主播,私聊", lineUp())
        SpUtils.put(act, "simple_room", true)
        assertEquals("聊天,赛程,主播,直播", chat("1"))
        assertEquals("聊天,主播,直播", chat("5"))
        assertEquals("阵容,赛程,主播", lineUp())
    }
}
