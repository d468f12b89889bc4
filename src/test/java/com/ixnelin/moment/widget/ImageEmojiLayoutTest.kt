/*
 * Builds an EmojiLayout on a host activity, seeds two custom emojis into the test database and
 * opens the custom tab. It then checks the tile list, what a tile sends to the listener, and how
 * posted EmojiChangeEvents add or remove tiles. Image urls point at the test backend's files path,
 * so tiles load their images from it. tearDown detaches the panel by replacing the content view
 * and stops the backend. The second test calls tearDown early to show that events no longer reach
 * a detached panel.
 */
package com.ixnelin.moment.widget

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.im.base.emoji.EmojiListener
import backend.Backend
import com.ixnelin.moment.*
import com.ixnelin.moment.db.DbDao
import com.ixnelin.moment.event.EmojiChangeEvent
import com.ixnelin.moment.module.user.userInfo.UserEmojiActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageEmojiLayoutTest {
    private lateinit var a: Activity
    private lateinit var panel: EmojiLayout
    private val sent = ArrayList<String>()
    /**
     * Holds the backend base url plus "files/", set in setUp before any row is inserted.
     */
    private lateinit var files: String

    @Before fun setUp() {
        a = hostActivity()
        files = TestHost.backend() + "files/"
        TestHost.db()
        // Tiles are ordered by the last value, highest first, so logo (2) comes before cover (1).
        add("cover", 120, 80, 1); add("logo", null, null, 2)
        panel = EmojiLayout(a).apply { setOnEmojiListener(object : EmojiListener {
            override fun onPanelToggle(isShow: Boolean) {}
            override fun onEmojiPicked(text: String, assetPath: String) {}
            // Records both values joined by a space, so each tap produces one string to compare.
            override fun onCustomEmoji(remark: String, addTime: String) { sent.add("$remark $addTime") }
        }) }
        a.setContentView(panel)
        panel.findViewById<View>(R.id.ivTabCustom).performClick()
        idleMain()
    }

    @After fun tearDown() { a.setContentView(View(a)); Backend.stop() }

    /**
     * Width and height may be null, and a null size is sent as 0.
     */
    private fun add(id: String, w: Int?, h: Int?, t: Int) = DbDao.getInstance(a).writableDatabase
        .execSQL("INSERT INTO emoji VALUES (?,?,?,?,?,?)", arrayOf(id, id, "$files$id.png", w, h, t))
    private fun rv() = panel.findViewById<FrameLayout>(R.id.flCustomEmoji).getChildAt(0).findViewById<RecyclerView>(R.id.rvEmoji)
    /**
     * Taps every tile after the add tile at index 0 and reduces each sent url to its file name
     * without the extension.
     */
    private fun urls(): List<String> { sent.clear(); val rv = rv(); for (i in 1 until rv.childCount) rv.getChildAt(i).performClick(); return sent.map { it.substringAfterLast('/').substringBefore('.') } }

    @Test fun addTileFirstThenStoredEmojisSendUrlAndSize() {
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.flCustomEmoji).visibility)
        rv().getChildAt(0).performClick()
        // The first tile is the add tile, and tapping it opens UserEmojiActivity.
        assertEquals(UserEmojiActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        rv().getChildAt(1).performClick(); rv().getChildAt(2).performClick()
        assertEquals(listOf("${files}logo.png {\"imgParams\":{\"width\":0,\"height\":0}}",
            "${files}cover.png {\"imgParams\":{\"width\":120,\"height\":80}}"), sent)
        // the served images (24 and 32 px wide), not the 48 px placeholder
        fun widths() = (1..2).map { (rv().getChildAt(it).findViewById<ImageView>(R.id.ivEmoji).drawable as BitmapDrawable).bitmap.width }
        TestHost.until { widths() == listOf(24, 32) }
        assertEquals(listOf(24, 32), widths())
    }

    @Test fun emojiChangeEventsWhileAttached() {
        add("avatar", 10, 10, 3)
        EventBus.getDefault().post(EmojiChangeEvent("add", "avatar"))
        // "nope" has no database row, so no tile is added for it.
        EventBus.getDefault().post(EmojiChangeEvent("add", "nope"))
        idleMain()
        // avatar was inserted with the highest order value, 3, so it comes first.
        assertEquals(listOf("avatar", "logo", "cover"), urls())
        EventBus.getDefault().post(EmojiChangeEvent("delete", emojiIds = listOf("cover", "avatar")))
        // A delete event without ids removes nothing.
        EventBus.getDefault().post(EmojiChangeEvent("delete"))
        idleMain()
        assertEquals(listOf("logo"), urls())
        tearDown()
        // Once the panel is detached, the add event no longer changes the list.
        EventBus.getDefault().post(EmojiChangeEvent("add", "avatar"))
        idleMain()
        assertEquals(listOf("logo"), urls())
    }
}
