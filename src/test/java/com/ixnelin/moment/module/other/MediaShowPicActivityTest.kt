/*
 * Tests the full-screen media viewer for one chat, backed by three chat_record rows under
 * friend1001 and by files served from the test backend. The rows are two images and a local video
 * with a cover. open() launches the activity and waits until it either finishes or has a pager
 * adapter. Every opened activity is kept so that tearDown can wait for its pages to stop loading.
 * The tests cover paging, the tiling view for the tall image, download and save, the opening index
 * and the swipe-down gesture.
 */
package com.ixnelin.moment.module.other

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView
import com.gw.swipeback.SwipeBackLayout
import com.ixnelin.moment.R
import com.ixnelin.moment.TestHost
import com.shuyu.gsyvideoplayer.GSYVideoManager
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A small screen: tall.png (20x400) is over twice its height, so it takes the tiling view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w100dp-h180dp-mdpi")
class MediaShowPicActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val key = "friend1001"
    private lateinit var clip: File
    private val opened = mutableListOf<MediaShowPicActivity>()

    @Before fun setUp() {
        val files = TestHost.backend() + "files/"
        // The video record points at a local copy of the backend clip, so the download reads a
        // file that exists.
        clip = File(app.filesDir, "clip.mp4").also { File(Backend.dir, "files/clip.mp4").copyTo(it, true) }
        val db = TestHost.db().writableDatabase
        listOf(Triple("img", files + "cover.png", ""), Triple("img", files + "tall.png", ""), Triple("video", clip.path, files + "cover.png"))
            .forEachIndexed { i, (type, content, remark) ->
                db.insert("chat_record", null, ContentValues().apply {
                    put("chat_key", key); put("mid", "m$i"); put("content_type", type); put("content", content)
                    // Rising timestamps fix the record order as m0, m1, m2.
                    put("remark", remark); put("timestamp", 1000L + i)
                })
            }
        // Saving into shared storage needs the write permission, which is granted before any
        // activity opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** A picture still loading would be handed to the main thread while the next test sets up. */
    @After fun tearDown() {
        // A page counts as still loading while neither its photo layout nor its progress bar is
        // gone.
        val loading = { page: View -> listOf(R.id.photo_layout, R.id.progress_bar).none { page.findViewById<View>(it).visibility == View.GONE } }
        opened.forEach { a -> TestHost.until { a.pager().children.none(loading) } }
        GSYVideoManager.releaseAllVideos()
    }

    private fun open(vararg extras: Pair<String, Any>): MediaShowPicActivity {
        val intent = Intent(app, MediaShowPicActivity::class.java)
        // Ints such as index keep their type; any other value must be a String, or the cast
        // throws.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(MediaShowPicActivity::class.java, intent).setup().get().also { a ->
            opened += a
            // Without a key the activity finishes instead of building an adapter, so waiting on
            // either condition cannot hang.
            TestHost.until { a.isFinishing || a.pager().adapter != null }
        }
    }

    private fun MediaShowPicActivity.pager() = findViewById<ViewPager>(R.id.view_pager)

    /**
     * The index is a pager child, not an adapter position. Once item 2 is current, item 0's page
     * has been removed, so the video page is child 1.
     */
    private fun MediaShowPicActivity.page(i: Int) = pager().getChildAt(i)

    @Test fun showsImagesTallImageAndVideoOfTheChat() {
        val a = open("key" to key, "mid" to "m0")
        assertEquals(3, a.pager().adapter!!.count)
        assertEquals(0, a.pager().currentItem)
        val photo = a.page(0).findViewById<PhotoView>(R.id.photo_view)
        // Images load asynchronously, so the test polls until the drawable is set.
        TestHost.until { photo.drawable != null }
        assertEquals(View.VISIBLE, photo.visibility)
        val tall = a.page(1).findViewById<SubsamplingScaleImageView>(R.id.sub_image_view)
        // tall.png is shown in the tiling view, and the normal photo view is gone.
        TestHost.until { tall.visibility == View.VISIBLE }
        assertEquals(View.GONE, a.page(1).findViewById<View>(R.id.photo_view).visibility)
        a.pager().currentItem = 2
        val video = a.page(1)
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.video_layout).visibility)
        assertEquals(View.GONE, video.findViewById<View>(R.id.photo_layout).visibility)
        val cover = video.findViewById<ImageView>(R.id.ivCover)
        TestHost.until { cover.drawable != null }
        val download = video.findViewById<View>(R.id.download_button)
        assertEquals(View.VISIBLE, download.visibility)
        // Downloading copies clip.mp4 into the public Downloads folder and shows a success toast.
        download.performClick()
        TestHost.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast())
        assertTrue(File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "clip.mp4").isFile)
        // A long press on a photo opens a dialog whose save entry puts cover.png into Pictures.
        photo.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save).performClick()
        TestHost.until { ShadowToast.getTextOfLatestToast()!!.startsWith("图片") }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"))
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cover.png").isFile)
    }

    @Test fun opensAtIndexFromEndAndFailsWithoutKey() {
        // With three records, index 1 opens at the middle item, which is the same whether counted
        // from the start or the end.
        assertEquals(1, open("key" to key, "index" to 1).pager().currentItem)
        // Without a key there is nothing to show, so the activity toasts and finishes.
        val none = open()
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)
    }

    @Test fun swipeShrinksAndClosesOnlyWhenComplete() {
        val a = open("key" to key)
        val swipe = a.findViewById<SwipeBackLayout>(R.id.swipe_back_layout)
        val trans = a.findViewById<View>(R.id.trans_layout)
        val h = swipe.height.toFloat()
        fun touch(action: Int, y: Float) = swipe.onTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        // A drag over 20% of the height scales the content to 0.8, and releasing there does not
        // close.
        touch(MotionEvent.ACTION_MOVE, h * 0.2f)
        assertEquals(0.8f, trans.scaleX, 1e-3f)
        touch(MotionEvent.ACTION_UP, h * 0.2f)
        assertFalse(a.isFinishing)
        touch(MotionEvent.ACTION_DOWN, 0f)
        // At 90% the scale stops at 0.3 instead of 0.1, while the background alpha still follows
        // the drag: (255 * 0.1).toInt() = 25.
        touch(MotionEvent.ACTION_MOVE, h * 0.9f)
        assertEquals(0.3f, trans.scaleX, 1e-3f)
        assertEquals(Color.argb((255 * 0.1f).toInt(), 0, 0, 0), (swipe.background as ColorDrawable).color)
        touch(MotionEvent.ACTION_UP, h * 0.9f)
        // Releasing after the long drag completes the swipe and finishes the activity.
        assertTrue(a.isFinishing)
    }
}
