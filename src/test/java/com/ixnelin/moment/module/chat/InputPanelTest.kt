/*
 * Drives InputPanel over the layout_chat_input views of a bare AppCompatActivity, with a
 * ChatListener that logs each callback into calls. Taps, touch events and advancing looper time
 * cover panel switching, sending, hold-to-record, emoji insertion and deletion, keyboard-driven
 * sizing, the scroll buttons, the quote bar and the at picker. The screen qualifiers fix a
 * 640dp-tall display at xhdpi, which is 1280 pixels, and the keyboard test's numbers rest on that.
 */
package com.ixnelin.moment.module.chat

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.im.base.listener.ChatListener
import app.im.base.util.span.EmojiSpan
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.TestHost
import com.ixnelin.moment.widget.DrawCenterTextView
import com.ixnelin.moment.entity.msg.MsgBean
import com.ixnelin.moment.module.other.RecordMediaActivity
import com.ixnelin.moment.module.user.userInfo.CollectionActivity
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowToast
import com.ixnelin.moment.util.DensityUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InputPanelTest {
    /**
     * Entries are send, voice plus the duration, a colon and whether the path ends in .m4a, or a
     * custom emoji remark.
     */
    private val calls = ArrayList<String>()
    private lateinit var a: AppCompatActivity
    private val et get() = a.findViewById<EditText>(R.id.etContent)

    /**
     * A non-null gid makes this a group chat panel, which the at picker and the collection entry
     * rely on.
     */
    private fun panel(gid: String? = null) = InputPanel(a.findViewById(android.R.id.content), a, object : ChatListener {
        override fun onInputTouched() {}
        override fun onSendClick() { calls.add("send") }
        override fun onRecordFinished(path: String?, duration: Int) { calls.add("voice$duration:${path!!.endsWith(".m4a")}") }
        override fun onCustomEmoji(remark: String, addTime: String) { calls.add(remark) }
    }, gid)

    @Before fun setUp() {
        // Clears the static voice call instance so that a call left by an earlier test does not
        // block the camera entry.
        VoiceCallActivity.instance = null
        a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        a.setContentView(R.layout.layout_chat_input)
        idle()
    }

    private fun v(id: Int) = a.findViewById<View>(id)
    private fun vis(vararg ids: Int) = ids.map { v(it).visibility == View.VISIBLE }
    private fun touch(id: Int, action: Int, dx: Int = 1) {
        val l = IntArray(2).also { v(id).getLocationOnScreen(it) }
        // Sends one event at the view's screen position, moved dx pixels across and 1 pixel down;
        // a negative dx lands to the left of the view.
        v(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (l[0] + dx).toFloat(), (l[1] + 1).toFloat(), 0))
    }
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastText)?.text?.toString()
    /**
     * Advances the main looper clock by s seconds, so timed work comes due.
     */
    private fun idle(s: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    @Test fun switchesVoicePanelsAndSends() {
        panel()
        assertTrue(a.findViewById<RecyclerView>(R.id.rvMessages).layoutManager is LinearLayoutManager)
        v(R.id.ivVoice).performClick()
        assertEquals(listOf(true, false), vis(R.id.tvPressTalk, R.id.etContent))
        v(R.id.ivVoice).performClick()
        assertEquals(listOf(false, true), vis(R.id.tvPressTalk, R.id.etContent))
        v(R.id.ivMore).performClick()
        // The more button opens flMore with emojiLayout shown, and the emoji button then switches
        // it to llMore; a second emoji tap closes the area.
        assertEquals(listOf(true, true, false), vis(R.id.flMore, R.id.emojiLayout, R.id.llMore))
        v(R.id.ivEmoji).performClick()
        assertEquals(listOf(true, false, true), vis(R.id.flMore, R.id.emojiLayout, R.id.llMore))
        v(R.id.ivEmoji).performClick()
        assertFalse(vis(R.id.flMore)[0])
        et.setText("  ")
        // A blank text sends nothing. Typing shows tvSend, and only the send action on hi reaches
        // onSendClick.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        et.setText("hi")
        assertTrue(vis(R.id.tvSend)[0])
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals(listOf("send"), calls)
    }

    @Test fun recordingShortCancelledCappedAndPermission() {
        panel()
        v(R.id.ivVoice).performClick(); idle()
        touch(R.id.tvPressTalk, MotionEvent.ACTION_DOWN)
        assertEquals("请打开录音权限", toast())
        assertFalse(vis(R.id.flRecording)[0])
        shadowOf(a.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        touch(R.id.tvPressTalk, MotionEvent.ACTION_DOWN)
        assertEquals(listOf(true), vis(R.id.flRecording))
        assertEquals("松开 发送", (v(R.id.tvPressTalk) as TextView).text)
        touch(R.id.tvPressTalk, MotionEvent.ACTION_UP)
        // A release right after the press is too short and calls no listener.
        assertEquals("语音时间太短啦", toast())
        touch(R.id.tvPressTalk, MotionEvent.ACTION_DOWN); idle(3)
        // After 3 s, moving left of the button switches the hint to the cancel text, and releasing
        // there drops the recording.
        touch(R.id.tvPressTalk, MotionEvent.ACTION_MOVE, -5)
        assertEquals("松开手指， 取消发送", (v(R.id.tvSlideHint) as TextView).text)
        touch(R.id.tvPressTalk, MotionEvent.ACTION_UP, -5)
        touch(R.id.tvPressTalk, MotionEvent.ACTION_DOWN); idle(3)
        touch(R.id.tvPressTalk, MotionEvent.ACTION_UP)
        // A 75 s hold ends the recording on its own: the overlay closes and the listener gets 60
        // seconds, so the later release adds nothing.
        touch(R.id.tvPressTalk, MotionEvent.ACTION_DOWN); idle(75)
        assertFalse(vis(R.id.flRecording)[0])
        touch(R.id.tvPressTalk, MotionEvent.ACTION_UP)
        assertEquals(listOf("voice3:true", "voice60:true"), calls)
        assertEquals("按住 说话", (v(R.id.tvPressTalk) as TextView).text)
    }

    @Test fun emojiInsertAndHeldDelete() {
        panel()
        v(R.id.ivMore).performClick(); idle()
        val grid = a.findViewById<RecyclerView>(R.id.rvEmojiGrid)
        grid.getChildAt(0).performClick()
        // The first emoji goes in at cursor 0 as the 7-character [angry]. After ab is appended,
        // cursor 8 sits between a and b, which is where [cry] lands, so the spans start at 0 and
        // 8.
        et.text.append("ab"); et.setSelection(8)
        grid.getChildAt(1).performClick()
        assertEquals("[angry]a[cry]b", et.text.toString())
        assertEquals(listOf(0, 8), et.text.getSpans(0, et.length(), EmojiSpan::class.java).map { (et.text as Spanned).getSpanStart(it) })
        et.setSelection(et.length())
        val del = v(R.id.ivEmojiDelete)
        // Holding delete keeps removing text while the finger stays down; until waits up to 10 s
        // for the field to empty before the release.
        del.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        TestHost.until { et.length() == 0 }
        del.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals("", et.text.toString())
    }

    @Test fun keyboardHeightSizesPanelArea() {
        panel()
        val d = shadowOf(ShadowDisplay.getDefaultDisplay())
        // Changes the display height and fires a global layout, as a keyboard opening or closing
        // would.
        fun frame(h: Int) { d.setHeight(h); a.window.decorView.viewTreeObserver.dispatchOnGlobalLayout() }
        val sb = DensityUtils.getStatusBarHeight(a); val nb = DensityUtils.navigationBarHeight(a)
        frame(680)
        assertEquals(listOf(true), vis(R.id.flEmojiArea))
        // Height 680 leaves 600 of the 1280 pixels to the keyboard, and the area gets that minus
        // the status and navigation bar heights.
        assertEquals(600 - sb - nb, v(R.id.flEmojiArea).layoutParams.height)
        ShadowBuild.setManufacturer("HUAWEI"); frame(580)
        // With the HUAWEI manufacturer only the navigation bar is taken off: 1280 - 580 - nb = 700
        // - nb.
        assertEquals(700 - nb, v(R.id.flEmojiArea).layoutParams.height)
        frame(1280)
        // A full-height display means no keyboard, so the area is hidden.
        assertEquals(listOf(false), vis(R.id.flEmojiArea))
    }

    @Test fun scrollButtonsJumpAndHide() {
        panel()
        val rv = a.findViewById<RecyclerView>(R.id.rvMessages)
        rv.adapter = object : CommonAdapter<Int>(a, R.layout.item_emoji, (0 until 50).toList()) { override fun convert(h: BaseViewHolder?, t: Int?) {} }
        idle()
        val lm = rv.layoutManager as LinearLayoutManager
        val up = v(R.id.btnScrollUp) as DrawCenterTextView
        up.scrollTopCount = 5; up.visibility = View.VISIBLE
        // With scrollTopCount 5 over 50 rows, the up button scrolls until position 34 is in view
        // or just below it, then hides itself.
        up.performClick(); idle()
        assertTrue(34 in lm.findFirstVisibleItemPosition()..lm.findLastCompletelyVisibleItemPosition() + 1)
        assertFalse(vis(R.id.btnScrollUp)[0])
        v(R.id.btnScrollDown).visibility = View.VISIBLE
        v(R.id.btnScrollDown).performClick(); idle()
        assertEquals(listOf(0, false), listOf(lm.findFirstVisibleItemPosition(), vis(R.id.btnScrollDown)[0]))
        rv.adapter = object : CommonAdapter<Int>(a, R.layout.item_emoji, (0 until 18).toList()) { override fun convert(h: BaseViewHolder?, t: Int?) {} }
        rv.scrollToPosition(17); idle()
        // With 18 rows scrolled to the end, a count of 2 leaves position 1 first in view.
        up.scrollTopCount = 2
        up.performClick(); idle()
        assertEquals(1, lm.findFirstVisibleItemPosition())
    }

    @Test fun quoteBarAndJson() {
        val p = panel()
        p.setReference(MsgBean().apply { msgStatus = 1 })
        // A message with msgStatus 1 is refused with a toast, and no quote is kept.
        assertEquals("不支持未发送的消息", toast())
        assertEquals("", p.getQuotedMsgJson())
        p.setReference(MsgBean().apply { mid = "m1"; type = "group"; content_type = "txt"; content = "你好"; from_name = "u9"; nickname = "阿九"; from_name_remark = "九哥" })
        assertEquals("九哥:你好", (v(R.id.tvReference) as TextView).text)
        // In a group the sender shown is from_name_remark when it is set. The JSON holds type,
        // content, from and mid in that order.
        assertEquals("{\"type\":\"txt\",\"content\":\"你好\",\"from\":\"九哥\",\"mid\":\"m1\"}", p.getQuotedMsgJson())
        p.setReference(MsgBean().apply { mid = "m2"; type = "friend"; content_type = "file"; from_name = "李雷"; remark = "{\"fileName\":\"a.pdf\"}" })
        assertEquals("李雷:[文件]", (v(R.id.tvReference) as TextView).text)
        // A friend's file quote names from_name and takes fileName from the remark JSON; a missing
        // fileSize comes out as the string undefined.
        JSONObject(p.getQuotedMsgJson()).let { assertEquals("a.pdf|undefined|李雷", "${it["fileName"]}|${it["fileSize"]}|${it["from"]}") }
        p.setReference(MsgBean().apply { type = "group"; content_type = "voice"; remark = "3"; from_name = "u9"; nickname = "阿九"; orientation = 1 })
        // Without from_name_remark a group quote falls back to nickname. A voice quote shows the
        // remark as seconds and sends it as length.
        assertEquals("阿九:[语音]3''", (v(R.id.tvReference) as TextView).text)
        assertEquals("3", JSONObject(p.getQuotedMsgJson())["length"])
        v(R.id.ivReferenceClose).performClick()
        assertEquals(listOf(false), vis(R.id.llReference))
        assertEquals("", p.getQuotedMsgJson())
    }

    @Test fun atPickerInGroupsAndMoreButtons() {
        panel()
        et.text.insert(0, "@")
        assertNull(shadowOf(a).nextStartedActivityForResult)
        // Calling setUp again gives a fresh activity, so this group panel is not stacked on the
        // first one.
        setUp(); panel("g1")
        et.text.insert(0, "@")
        // A single @ in a group starts GroupAtActivity for a result, with request code 7 and the
        // gid.
        shadowOf(a).nextStartedActivityForResult.let { assertEquals(GroupAtActivity::class.java.name, it.intent.component!!.className); assertEquals(7, it.requestCode); assertEquals("g1", it.intent.getStringExtra("gid")) }
        et.text.append("ab@c")
        // Appending several characters that include @ starts nothing.
        assertNull(shadowOf(a).nextStartedActivityForResult)
        Robolectric.buildActivity(VoiceCallActivity::class.java).setup()
        v(R.id.itemCamera).performClick()
        // While a VoiceCallActivity exists, the camera entry only shows a toast.
        assertEquals("正在语音通话", toast())
        assertNull(shadowOf(a).nextStartedActivityForResult)
        VoiceCallActivity.instance = null
        v(R.id.itemCamera).performClick()
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
        v(R.id.itemCamera).performClick()
        assertEquals(RecordMediaActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)
        v(R.id.itemFile).performClick()
        // The file entry asks for content with request code 5. The collection entry opens
        // CollectionActivity with type group and the gid as id.
        shadowOf(a).nextStartedActivityForResult.let { assertEquals(Intent.ACTION_GET_CONTENT, it.intent.action); assertEquals(5, it.requestCode) }
        v(R.id.itemCollection).performClick()
        shadowOf(a).nextStartedActivityForResult.intent.let { assertEquals(CollectionActivity::class.java.name, it.component!!.className); assertEquals("group", it.getStringExtra("type")); assertEquals("g1", it.getStringExtra("id")) }
    }
}
