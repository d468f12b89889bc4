/*
 * Checks a paged video news feed backed by a fake backend. The feed loads when its own page is
 * selected and fetches twenty more items as the pager reaches the end. It toggles likes for
 * signed-in users, opens the comment screen and follows like, play and comment events while
 * attached. It stops playback when the item or the outer page changes. tearDown detaches the feed
 * and releases every video, so the shared GSYVideoManager carries no playback into the next test.
 */
package com.ixnelin.moment.widget.news

import android.app.Activity
import android.view.View
import backend.Backend
import com.app.common.event.LikeEvent
import com.app.common.event.VideoCommentEvent
import com.app.common.event.VideoPlayEvent
import com.ixnelin.moment.*
import com.ixnelin.moment.core.adapter.BaseQuickAdapter
import com.ixnelin.moment.entity.NewsBean
import com.ixnelin.moment.module.news.CommentListActivity
import com.ixnelin.moment.widget.SampleCoverVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.layout_news_container_video.view.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsContainerVideoTest {
    private lateinit var activity: Activity
    private lateinit var feed: NewsContainerVideo

    @Before fun setUp() {
        TestHost.backend()
        activity = hostActivity()
    }

    /**
     * Replacing the content view detaches the feed; eventsUpdateMatchingItemsWhileAttached relies
     * on this to show that events stop reaching it.
     */
    @After fun tearDown() { activity.setContentView(View(activity)); GSYVideoManager.releaseAllVideos() }

    private fun show(signedIn: Boolean = true) {
        if (signedIn) TestHost.signIn("2001")
        // The feed is built with 0 as its last argument, and the tests expect only onPageSelect(0)
        // to load it.
        feed = NewsContainerVideo(activity, null, "1", 0)
        activity.setContentView(feed)
        TestHost.settle()
    }

    /**
     * Reads the adapter's private items list by reflection, so that the tests can inspect the
     * bound NewsBean objects themselves.
     */
    @Suppress("UNCHECKED_CAST")
    private fun items() = BaseQuickAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }
        .get(feed.vp.adapter) as List<NewsBean>

    private fun playFirst() {
        feed.findViewById<SampleCoverVideo>(R.id.video_player).startPlayLogic()
        TestHost.settle()
        // Guards the stop checks that follow, which mean nothing unless playback really started.
        assertTrue(GSYVideoManager.instance().isPlaying)
    }

    @Test fun loadsOnFirstSelectPagesByTwentyAndLikes() {
        show()
        feed.onPageSelect(1)
        TestHost.settle()
        // Selecting another page loads nothing.
        assertEquals(0, feed.vp.adapter!!.itemCount)
        feed.onPageSelect(0)
        TestHost.settle()
        assertEquals(20, feed.vp.adapter!!.itemCount)
        assertEquals("1", feed.comments_count.text.toString())
        // Reaching item 19, the last of the first 20, fetches the next page. The backend holds 25
        // items, so the list ends at n25.
        feed.vp.setCurrentItem(19, false)
        TestHost.settle()
        assertEquals(25, feed.vp.adapter!!.itemCount)
        assertEquals("n25", items().last().id)
        feed.vp.setCurrentItem(24, false)
        // Selecting page 0 a second time does not reload: the count stays 25 and the comment count
        // now shows n25's "4".
        feed.onPageSelect(0)
        TestHost.settle()
        assertEquals(25, feed.vp.adapter!!.itemCount)
        assertEquals("4", feed.comments_count.text.toString())
        // Each like tap flips the selected state and moves the count from 0 to 1 and back.
        feed.like.performClick()
        TestHost.settle()
        assertTrue(feed.like.isSelected)
        assertEquals("1", feed.like_count.text.toString())
        feed.like.performClick()
        TestHost.settle()
        assertFalse(feed.like.isSelected)
        assertEquals("0", feed.like_count.text.toString())
        feed.comments.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CommentListActivity::class.java.name, next.component!!.className)
        assertEquals("n25", next.getStringExtra("id"))
        // The comment screen gets the current item's id and its comment count.
        assertEquals("4", next.getStringExtra("comments"))
    }

    @Test fun likeNeedsSignInAndLoadFailureShowsEmpty() {
        // The error arrives as HTTP 200 with code 500 in the body, and the feed still ends in the
        // empty state.
        Backend.fail("consult_list", 200, """{"code":500,"msg":"x"}""")
        show(signedIn = false)
        feed.onPageSelect(0)
        TestHost.settle()
        assertEquals(0, feed.vp.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.trans_empty_text), feed.multipleLayout.shownText())
        // A fresh backend and a feed built without sign-in, to show that a like tap is refused.
        TestHost.backend()
        feed = NewsContainerVideo(activity, null, "1", 0)
        activity.setContentView(feed)
        feed.onPageSelect(0)
        TestHost.settle()
        feed.like.performClick()
        TestHost.settle()
        assertEquals(activity.getString(R.string.login_first), ShadowToast.getTextOfLatestToast())
        assertFalse(feed.like.isSelected)
        // Nothing reached the backend: the first news item's liked_by list stays empty.
        assertTrue((Backend.state().getJSONArray("news").getJSONObject(0).getJSONArray("liked_by")).isEmpty())
    }

    @Test fun eventsUpdateMatchingItemsWhileAttached() {
        show()
        feed.onPageSelect(0)
        TestHost.settle()
        // Events name items by id: n2 sits at index 1 and n9 at index 8. nX matches nothing and is
        // ignored.
        EventBus.getDefault().post(VideoPlayEvent("n2"))
        EventBus.getDefault().post(LikeEvent("n2", true))
        EventBus.getDefault().post(VideoCommentEvent("n1"))
        EventBus.getDefault().post(VideoCommentEvent("n9"))
        EventBus.getDefault().post(LikeEvent("nX", true))
        assertEquals("75", items()[1].paly)
        assertEquals("1", items()[1].is_like)
        assertEquals("1", items()[1].likes!!.likes)
        // n1 is the current item, so its comment event also updates the visible count.
        assertEquals("2", feed.comments_count.text.toString())
        assertEquals("3", items()[8].comments)
        // Once the feed is detached the play event no longer reaches it, and the count stays 75.
        tearDown()
        EventBus.getDefault().post(VideoPlayEvent("n2"))
        assertEquals("75", items()[1].paly)
    }

    @Test fun playingVideoStopsWhenItemOrPageChanges() {
        show()
        feed.onPageSelect(0)
        TestHost.settle()
        playFirst()
        assertEquals("NewsContainerVideo", GSYVideoManager.instance().playTag)
        // Switching item stops playback at once, without any settling.
        feed.vp.setCurrentItem(1, false)
        assertFalse(GSYVideoManager.instance().isPlaying)
        playFirst()
        // Selecting another outer page stops it too.
        feed.onPageSelect(1)
        assertFalse(GSYVideoManager.instance().isPlaying)
    }
}
