package com.ixnelin.moment

import android.os.Looper
import app.util.SpUtils
import com.ixnelin.moment.net.OkClientHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the tests share: the backend stand-in, the signed-in user, and running the main looper until replies are in. */
object TestHost {
    fun backend(): String = backend.Backend.start().also { OkClientHelper.baseUrl = it }

    fun signIn(uid: String = "2001") {
        val app = RuntimeEnvironment.getApplication()
        for (key in listOf("userId", "uid", "memberId")) SpUtils.put(app, key, uid)
    }

    /** Runs the main looper until no call is in flight and nothing new arrived for a while (or timeoutMs passed). */
    fun settle(timeoutMs: Long = 5000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            looper.idle()
            Thread.sleep(20)
            quiet = if (OkClientHelper.client.dispatcher.runningCallsCount() == 0 && looper.isIdle) quiet + 1 else 0
        }
        looper.idle()
    }
}
