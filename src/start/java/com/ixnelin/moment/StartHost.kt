/*
 * Runs as a Robolectric test that launches one activity chosen by a system property. It points
 * OkClientHelper's base URL at Backend and lets the main looper run for four seconds. Then it
 * prints every visible text and saves a PNG of the window. jsonTypes decides which extras arrive
 * as parsed objects instead of strings.
 */
package com.ixnelin.moment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.entity.live.TVUser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.Serializable

/** The host's part of `./start`: starts the backend stand-in and one activity, prints its screen and shoots it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartHost {
    /** The extras given as JSON are parsed into the type the activity reads. */
    private val jsonTypes = mapOf<String, Class<out Serializable>>("data" to TVUser::class.java)

    @Test
    fun start() {
        // start.args holds the activity's simple name followed by key=value extras, e.g.
        // "MainActivity data={...}". An arg without '=' becomes an extra whose key and value are
        // both the whole arg.
        val args = System.getProperty("start.args", "MainActivity").trim().split(Regex("\\s+"))
        val name = args.first()
        backend.Backend.start(0)
        // Set before the activity is built, so requests it makes while starting already go to
        // Backend.
        com.ixnelin.moment.net.OkClientHelper.baseUrl = backend.Backend.url()
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_ACTIVITIES)
        // Matched on the part after the last dot; if two activities share that name, the first one
        // in the manifest wins.
        val activityName = info.activities!!.map { it.name }.firstOrNull { it.substringAfterLast('.') == name }
            ?: error("no activity $name in the manifest")
        val intent = Intent(app, Class.forName(activityName))
        for (arg in args.drop(1)) {
            val key = arg.substringBefore('='); val value = arg.substringAfter('=')
            val type = jsonTypes[key]
            if (type != null && value.startsWith("{")) intent.putExtra(key, JSON.parseObject(value, type)) else intent.putExtra(key, value)
        }
        val activity: Activity = Robolectric.buildActivity(Class.forName(activityName) as Class<Activity>, intent).setup().get()
        val end = System.currentTimeMillis() + 4000
        // Idles the main looper every 50 ms for four seconds of wall time, so callbacks posted
        // from other threads also run before the snapshot.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val root = activity.window.decorView
        println("---- screen of $name ----")
        printTexts(root)
        // Both sides are at least 1 because createBitmap rejects a zero size, which a window that
        // hasn't been laid out would give.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.out", "target"), "start-$name.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot: $out ----")
        backend.Backend.stop()
    }

    private fun printTexts(view: View) {
        // isShown also checks ancestors, so hidden subtrees are skipped whole; texts are printed
        // depth-first.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
