/*
 * Drives one video-viewer activity through its whole life in a single Robolectric test. The
 * activity is launched with a "video" extra that points at the test backend's clip. Then it goes
 * through rotation, the start button, screen lock, fullscreen, pause and resume, two back presses
 * and destroy, in that order. Each step depends on the state the one before left, so the
 * assertions must stay in this sequence.
 */
package com.ixnelin.moment.module.chat

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixnelin.moment.*
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShowVideoActivityTest {
    /**
     * Releasing all players clears the library's shared video manager, which is reached through a
     * single instance and would otherwise carry a player into the next test.
     */
    @After fun tearDown() = GSYVideoManager.releaseAllVideos()

    @Test fun playsRotatesOncePreparedAndUnlockedFullscreenBackAndLifecycle() {
        val app = RuntimeEnvironment.getApplication()
        val url = TestHost.backend() + "files/clip.mp4"
        val c = Robolectric.buildActivity(ShowVideoActivity::class.java, Intent(app, ShowVideoActivity::class.java).putExtra("video", url)).setup()
        val a = c.get()
        val p = a.findViewById<NormalGSYVideoPlayer>(R.id.videoPlayer)
        assertEquals(View.GONE, p.titleTextView.visibility)
        assertEquals(View.VISIBLE, p.backButton.visibility)
        assertTrue(p.findViewById<ViewGroup>(R.id.thumb).getChildAt(0) is ImageView)
        val land = Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // A landscape change before playback must not open the fullscreen player, because
        // orientation handling stays disabled until the video is prepared.
        a.onConfigurationChanged(land)
        assertNull(p.fullWindowPlayer)
        assertFalse(a.orientationUtils.isEnable)
        p.findViewById<View>(R.id.start).performClick()
        // Running the main looper lets the prepare callback arrive, which sets isPrepared and
        // enables orientation handling.
        idleMain()
        assertTrue(a.isPrepared)
        assertTrue(a.orientationUtils.isEnable)
        // Locking the screen turns orientation handling off, and the second tap unlocks it and
        // turns it back on.
        p.findViewById<View>(R.id.lock_screen).performClick()
        assertFalse(a.orientationUtils.isEnable)
        p.findViewById<View>(R.id.lock_screen).performClick()
        assertTrue(a.orientationUtils.isEnable)
        p.fullscreenButton.performClick()
        assertNotNull(p.fullWindowPlayer)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        c.pause()
        assertEquals(5, a.currentPlayer.currentState)
        c.resume()
        assertEquals(2, a.currentPlayer.currentState)
        // The first back press only leaves fullscreen and returns to portrait; only the second one
        // finishes the activity.
        a.onBackPressed()
        assertNull(p.fullWindowPlayer)
        assertFalse(a.isFinishing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Destroying the activity must detach it from the shared manager, leaving no listener
        // behind.
        c.destroy()
        assertNull(GSYVideoManager.instance().listener())
    }
}
