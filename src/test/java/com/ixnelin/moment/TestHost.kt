/*
 * Holds shared helpers for Robolectric tests: setup for the backend URL, the signed-in id and the
 * database, waits that pump the main looper while OkHttp works on other threads, and short View
 * extensions to find, read and tap widgets. settle and until run the main looper between polls, so
 * callbacks posted back from network threads run before a test asserts.
 */
package com.ixnelin.moment

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.util.SpUtils
import com.ixnelin.moment.db.DbDao
import com.ixnelin.moment.net.OkClientHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the tests share: the backend stand-in, the signed-in user, a fresh database, and running the main looper until work is in. */
object TestHost {
    /**
     * Starts the Backend and points OkClientHelper.baseUrl at the address it returns.
     */
    fun backend(): String = backend.Backend.start().also { OkClientHelper.baseUrl = it }

    fun signIn(uid: String = "2001") {
        val app = RuntimeEnvironment.getApplication()
        // Writes the same id under all three keys, so code reading any one of them sees the same
        // user.
        for (key in listOf("userId", "uid", "memberId")) SpUtils.put(app, key, uid)
    }

    /** A DbDao on this test's app: the singleton an earlier test left points at that test's files. */
    fun db(): DbDao {
        // Closes the DbDao held in the private static instance field, if there is one, and nulls
        // the field so that getInstance builds a new one.
        DbDao::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { (it.get(null) as DbDao?)?.close(); it.set(null, null) }
        return DbDao.getInstance(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper until no call is in flight and nothing new arrived for a while. */
    fun settle() {
        var quiet = 0
        // Counts consecutive polls with no running OkHttp call and an idle main looper, and any
        // busy poll resets the count to 0. Five quiet polls, each after a 20 ms sleep in until,
        // end the wait.
        until { quiet = if (OkClientHelper.client.dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle) quiet + 1 else 0; quiet >= 5 }
        idleMain()
    }

    /** Runs the main looper until done() holds (work on other threads) or 10 s passed. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        // At the deadline this returns without failing, so it is the later assertion that reports
        // a wait that never finished.
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); idleMain() }
    }
}

internal fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
internal fun idleMain() = shadowOf(Looper.getMainLooper()).idle()
internal fun <V : View> Activity.showView(v: V): V { setContentView(v); idleMain(); return v }
internal fun View.rows(id: Int) = findViewById<RecyclerView>(id).children.toList()
internal fun View.txt(id: Int) = findViewById<TextView>(id).text.toString()
internal fun View.col(id: Int) = findViewById<TextView>(id).currentTextColor
internal fun View.color(res: Int) = ContextCompat.getColor(context, res)
internal fun View.tabs(id: Int) = findViewById<ViewGroup>(id).children.map { (it as TextView).text.toString() }.toList()
/**
 * Taps the first child whose text matches; first throws if none does.
 */
internal fun View.tap(id: Int, text: String) { findViewById<ViewGroup>(id).children.first { (it as TextView).text == text }.performClick(); idleMain() }
/** The empty or error text a TransLayout or MultipleLayout shows; null if it shows its content. */
internal fun View.shownText(): String? = (this as ViewGroup).children.filterIsInstance<TextView>().firstOrNull { it.visibility == View.VISIBLE }?.text?.toString()
/** A downward drag, as pull-to-refresh takes it. */
internal fun View.pull() {
    val t = SystemClock.uptimeMillis()
    // One gesture shares down time t: a press at y 0, moves to 450 and then 900, and a release at
    // 900, all at x 100.
    for ((a, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 450f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f))
        dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0))
}
