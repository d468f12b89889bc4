/*
 * Checks Activity.bindRecentChat, which fills an item_recent_chat row from a RecentChatBean and a
 * mute flag, and Activity.showMoreDialog. Every case rebinds the same inflated row, so each
 * assertion sees only what the latest bind left. That covers texts, the visibility of badges and
 * presence views, and colour spans on the preview.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.ui.adapter.BaseViewHolder
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.msg.RecentChatBean
import com.ixnelin.moment.module.chat.group.CreateGroupChatActivity
import com.ixnelin.moment.module.chat.newFriends.NewFriendsActivity
import com.ixnelin.zxing.activity.ScanActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MessageUtilsTest {
    private lateinit var a: Activity
    private lateinit var row: View

    @Before fun setUp() {
        a = hostActivity()
        row = LayoutInflater.from(a).inflate(R.layout.item_recent_chat, null)
    }

    /**
     * Starts from a friend chat with the text content hi, then lets f override any field; mute
     * defaults to false.
     */
    private fun bind(mute: Boolean = false, f: RecentChatBean.() -> Unit) =
        a.bindRecentChat(BaseViewHolder(row), RecentChatBean().apply { type = "friend"; name = "李雷"; content = "hi"; content_type = "txt"; f() }, mute)
    private fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Casts the preview to Spanned, so it fails unless the preview was set as styled text.
     */
    private fun colors() = (row.findViewById<TextView>(R.id.tv_content).text as Spanned).let { t -> t.getSpans(0, t.length, ForegroundColorSpan::class.java).map { it.foregroundColor } }
    private fun shown(vararg ids: Int) = ids.map { row.findViewById<View>(it).visibility == View.VISIBLE }

    @Test fun bindsRowWithDraft() {
        // A draft replaces the preview and puts the draft tag in tv_remind. is_top marks the
        // container selected, and isOnline 1 shows the online view.
        bind { draft = "明天见"; unread_count = 3; isOnline = 1; is_top = 1 }
        assertEquals("李雷|明天见|[草稿]|3", listOf(R.id.tv_name, R.id.tv_content, R.id.tv_remind, R.id.tv_unread_count).joinToString("|") { text(it) })
        assertEquals(listOf(true, true, true, false, false, false), shown(R.id.tv_remind, R.id.tv_unread_count, R.id.view_online, R.id.view_offline, R.id.view_unread_dot, R.id.iv_disturb))
        assertTrue(row.findViewById<View>(R.id.item_container).isSelected)
    }

    @Test fun previewsByContentType() {
        val expect = mapOf("img" to "[图片]", "video" to "[视频]", "file" to "[文件]", "call" to "[语音通话]", "VOICE_CALL" to "[语音通话]",
            "group_notice" to "[群公告]", "voice" to "[语音]", "txt" to "hi", "" to "hi")
        // The map key doubles as the assertion message, so a failure names the content type. Both
        // txt and an empty type show the content itself.
        for ((t, s) in expect) { bind { content_type = t }; assertEquals(t, s, text(R.id.tv_content)) }
        // read and unread voice share the text; only the read one is greyed
        bind { content_type = "voice" }
        assertEquals(emptyList<Int>(), colors())
        bind { content_type = "voice"; isReadAudio = true }
        assertEquals(listOf(0xFF999999.toInt()), colors())
        // A null content blanks the preview even for a type that has its own label.
        bind { content = null; content_type = "img" }
        assertEquals("", text(R.id.tv_content))
        // Group rows put the sender and a full-width colon before the content, and hide both
        // presence views.
        bind { type = "group"; fromUserName = "韩梅梅"; isRemind = true }
        assertEquals("韩梅梅：hi|[有人@我]", text(R.id.tv_content) + "|" + text(R.id.tv_remind))
        assertEquals(listOf(false, false), shown(R.id.view_offline, R.id.view_online))
        bind { type = "group"; fromUserName = "韩梅梅"; content_type = "call" }
        assertEquals("[语音通话]", text(R.id.tv_content))
        bind { }
        assertEquals(listOf(true, false, false), shown(R.id.view_offline, R.id.tv_remind, R.id.tv_unread_count))
    }

    @Test fun mutedChatsCountInTextNotBadge() {
        // is_disturb moves the unread count into the preview, capped as 99+, hides the badge, and
        // shows the dot and the muted icon.
        bind { is_disturb = 1; unread_count = 150 }
        assertEquals("[99+条]hi|99+", text(R.id.tv_content) + "|" + text(R.id.tv_unread_count))
        assertEquals(listOf(false, true, true), shown(R.id.tv_unread_count, R.id.view_unread_dot, R.id.iv_disturb))
        // The mute argument acts like is_disturb, and the count goes ahead of the sender prefix.
        bind(true) { type = "group"; fromUserName = "韩梅梅"; unread_count = 5 }
        assertEquals("[5条]韩梅梅：hi", text(R.id.tv_content))
        bind(true) { }
        assertEquals("hi", text(R.id.tv_content))
        assertEquals(listOf(false, false, true), shown(R.id.tv_unread_count, R.id.view_unread_dot, R.id.iv_disturb))
        // Unmuted, the badge shows the capped count and the preview stays plain.
        bind { unread_count = 150 }
        assertEquals("hi|99+", text(R.id.tv_content) + "|" + text(R.id.tv_unread_count))
        assertEquals(listOf(true, false), shown(R.id.tv_unread_count, R.id.view_unread_dot))
    }

    @Test fun moreMenuOpensScreensAndAsksCameraForScan() {
        // Opens a fresh menu dialog, taps the given entry and returns the class of the activity it
        // started, or null.
        fun pick(id: Int): String? {
            a.showMoreDialog()
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
            return shadowOf(a).nextStartedActivity?.component?.className
        }
        assertEquals(CreateGroupChatActivity::class.java.name, pick(R.id.tv_create_group))
        assertEquals(NewFriendsActivity::class.java.name, pick(R.id.tv_new_friends))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Without the camera permission the scan entry requests CAMERA instead of starting
        // ScanActivity; once it is granted, the same tap starts it.
        assertNotEquals(ScanActivity::class.java.name, pick(R.id.tv_scan))
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(ScanActivity::class.java.name, pick(R.id.tv_scan))
    }
}
