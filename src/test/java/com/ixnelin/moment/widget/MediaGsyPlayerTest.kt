/*
 * Runs MediaGsyPlayer through set up, start and pause. It checks that the cover hides once
 * playback starts and stays hidden, and that the start icon switches between play and pause with
 * the player state.
 */
package com.ixnelin.moment.widget

import android.view.View
import android.widget.ImageView
import com.ixnelin.moment.*
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaGsyPlayerTest {
    /**
     * Releases the shared video manager, so no player state carries over into the next test.
     */
    @After fun tearDown() = GSYVideoManager.releaseAllVideos()

    @Test fun coverUntilPreparedAndIconByState() {
        val a = hostActivity()
        val player = a.showView(MediaGsyPlayer(a))
        val start = player.findViewById<ImageView>(R.id.start)
        val cover = player.findViewById<ImageView>(R.id.ivCover)
        fun icon() = shadowOf(start.drawable).createdFromResId
        player.setUp("http://127.0.0.1:1/clip.mp4", true, "t")
        assertEquals(R.mipmap.ic_video_play, icon())
        assertEquals(View.VISIBLE, cover.visibility)
        player.startPlayLogic()
        assertEquals(View.GONE, cover.visibility)
        idleMain()
        // The player reaches state 2 once the main looper has run, and shows the pause icon.
        assertEquals(2, player.currentState)
        assertEquals(R.mipmap.ic_video_pause, icon())
        player.onVideoPause()
        assertEquals(R.mipmap.ic_video_play, icon())
        player.setCover("/none.png")
        // A cover set after playback has begun stays hidden.
        assertEquals(View.GONE, cover.visibility)
    }
}
