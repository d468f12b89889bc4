/*
 * Tests P2PDetailsActivity against the Backend and a fresh DbDao seeded with two users, a relation
 * row and three chat records. Each open waits for network work to settle. The test then reads
 * member tiles, toggle states, per-user preferences, database rows, backend state and the events
 * caught on the EventBus.
 */
package com.ixnelin.moment.module.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.event.ChatSettingEvent
import app.event.ClearChatEvent
import app.util.SpUtils
import com.ixnelin.moment.*
import com.ixnelin.moment.db.DbDao
import com.ixnelin.moment.module.chat.group.SearchChatHistoryActivity
import com.ixnelin.moment.module.chat.newFriends.SelectFriendsActivity
import com.ixnelin.moment.module.contact.UserDetailsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class P2PDetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * EventBus subscriber that logs each ChatSettingEvent as type:id, and each ClearChatEvent as
     * clear followed by its type, id and chatType.
     */
    class Catcher {
        val got = ArrayList<String>()
        @Subscribe fun on(e: ChatSettingEvent) { got.add("${e.type}:${e.id}") }
        @Subscribe fun on(e: ClearChatEvent) { got.add("clear${e.type}:${e.id}:${e.chatType}") }
    }
    private val catcher = Catcher()
    private val got get() = catcher.got
    private lateinit var db: DbDao

    @Before fun setUp() {
        // Signs in as 2001, so the per-user preference keys end in 2001.
        TestHost.backend(); TestHost.signIn("2001")
        db = TestHost.db()
        val w = db.writableDatabase
        // Tiles show the third value when it is not empty and the second otherwise.
        w.execSQL("INSERT INTO user VALUES (?,?,?,?)", arrayOf("1001", "李雷", "老李", "a.png"))
        w.execSQL("INSERT INTO user VALUES (?,?,?,?)", arrayOf("1002", "韩梅梅", "", "b.png"))
        // This relation row makes 1001's disturb toggle start selected and its pin toggle start
        // cleared.
        w.execSQL("INSERT INTO chat_relation VALUES (?,?,?)", arrayOf("friend1001", 1, 0))
        // Two records belong to friend1001 and one to friend1002, so clearing 1001 must leave
        // exactly one row.
        for (k in listOf("friend1001", "friend1001", "friend1002")) w.execSQL("INSERT INTO chat_record (chat_key, content) VALUES (?, 'hi')", arrayOf(k))
        EventBus.getDefault().register(catcher)
    }

    @After fun tearDown() { EventBus.getDefault().unregister(catcher); backend.Backend.stop() }

    private fun open(uid: String) = Robolectric.buildActivity(P2PDetailsActivity::class.java, Intent().putExtra("uid", uid)).setup().get()
        .also { TestHost.settle() }

    private fun names(a: Activity) = a.window.decorView.rows(R.id.rv_members).map { it.txt(R.id.tv_name) }

    private fun tap(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); TestHost.settle() }

    @Test fun opensWithTilesAndStoresProfile() {
        val a = open("1001")
        assertNull(a.actionBar) // the screen's own top bar is the only one
        // The friend's tile is followed by an add tile with no name.
        assertEquals(listOf("老李", ""), names(a))
        assertTrue(a.findViewById<View>(R.id.toggle_disturb).isSelected)
        assertFalse(a.findViewById<View>(R.id.toggle_top).isSelected)
        // Loading the profile writes the server's avatar over the seeded a.png.
        assertTrue(db.getUser("1001")!!.avatar!!.endsWith("/files/avatar.png"))
        val rv = a.findViewById<RecyclerView>(R.id.rv_members)
        rv.getChildAt(1).performClick()
        shadowOf(a).nextStartedActivity.let { assertEquals(SelectFriendsActivity::class.java.name, it.component!!.className); assertEquals("1001", it.getStringExtra("uid")) }
        rv.getChildAt(0).performClick()
        assertEquals(UserDetailsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun tileNamesPreferRemarkAndFailureShowsError() {
        assertEquals(listOf("韩梅梅", ""), names(open("1002")))
        // 1004 is not in the database, so its name comes from the backend's reply.
        assertEquals(listOf("敏敏", ""), names(open("1004")))
        backend.Backend.fail("get_friend_info/1003", 500, "x")
        val a = open("1003")
        assertEquals(listOf(""), names(a))
        // When the profile request fails, only the add tile remains and the layout shows the error
        // text.
        assertEquals(a.getString(R.string.trans_error_text), a.findViewById<View>(R.id.multiple_layout).shownText())
    }

    @Test fun disturbAndPinToggleAndBroadcast() {
        val a = open("1001")
        tap(a, R.id.toggle_disturb)
        assertFalse(a.findViewById<View>(R.id.toggle_disturb).isSelected)
        assertEquals(listOf("1001"), backend.Backend.state().getJSONArray("disturb").map { it.toString() })
        // A reply with HTTP 200 but code 403 in its body counts as a failure: the toggle keeps its
        // state and the message is shown in a toast.
        backend.Backend.fail("disturb_chat", 200, "{\"code\":403,\"msg\":\"不允许\"}")
        tap(a, R.id.toggle_disturb)
        assertFalse(a.findViewById<View>(R.id.toggle_disturb).isSelected)
        assertEquals("不允许", ShadowToast.getTextOfLatestToast())
        tap(a, R.id.toggle_top)
        assertTrue(a.findViewById<View>(R.id.toggle_top).isSelected)
        // Only the two successful toggles post a ChatSettingEvent.
        assertEquals(listOf("8:1001", "9:1001"), got)
    }

    @Test fun autoCleanKeptPerSignedInUser() {
        // Auto-clean lists are kept under a key ending in the signed-in id, as comma-prefixed chat
        // keys. 2001's list lacks friend1001, so the toggle starts off.
        SpUtils.put(app, "devautoCleanArrays2001", ",friend1002")
        SpUtils.put(app, "devautoCleanArrays2002", ",friend1001")
        val a = open("1001")
        assertFalse(a.findViewById<View>(R.id.toggle_auto_clean).isSelected)
        tap(a, R.id.toggle_auto_clean)
        assertEquals(",friend1002,friend1001", SpUtils.getString(app, "devautoCleanArrays2001", ""))
        assertTrue(open("1001").findViewById<View>(R.id.toggle_auto_clean).isSelected)
        tap(a, R.id.toggle_auto_clean)
        assertEquals(",friend1002", SpUtils.getString(app, "devautoCleanArrays2001", ""))
        // Turning it off removes only that entry, and the other user's list is never touched.
        assertEquals(",friend1001", SpUtils.getString(app, "devautoCleanArrays2002", ""))
        SpUtils.put(app, "devautoCleanArrays2001", ",friend10012")
        tap(a, R.id.toggle_auto_clean); tap(a, R.id.toggle_auto_clean)
        // An on-off pair leaves friend10012 intact, so removal matches whole entries, not a
        // prefix.
        assertEquals(",friend10012", SpUtils.getString(app, "devautoCleanArrays2001", ""))
    }

    @Test fun clearHistoryAndSearchResult() {
        val a = open("1001")
        tap(a, R.id.view_clear_history)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        TestHost.settle()
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        // Only friend1001's rows are deleted locally.
        db.readableDatabase.rawQuery("SELECT chat_key FROM chat_record", null).use { assertTrue(it.moveToFirst() && it.getString(0) == "friend1002" && it.count == 1) }
        assertEquals(listOf("clear1:1001:friend"), got)
        // The backend drops 1001 from its conversation list.
        assertEquals(listOf("1002", "9001"), backend.Backend.state().getJSONArray("conversations").map { (it as Map<*, *>)["id"].toString() })
        tap(a, R.id.view_search_history)
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(SearchChatHistoryActivity::class.java.name, req.intent.component!!.className)
        assertEquals("friend1001", req.intent.getStringExtra("id"))
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("mid", "7"))
        assertTrue(a.isFinishing)
        // A result carrying a mid finishes this screen and passes the mid back in its own result.
        assertEquals("7", shadowOf(a).resultIntent.getStringExtra("mid"))
    }
}
