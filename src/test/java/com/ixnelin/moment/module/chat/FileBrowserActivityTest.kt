/*
 * Tests FileBrowserActivity, which takes a path extra holding either a local file or a backend
 * URL. Local files go straight to the reader, or to the unsupported layout when the type is
 * unknown. Remote files are downloaded into the app's external downFile directory once write
 * permission is held, and reused on later opens. The open button hands the file to a chooser or to
 * another screen, and save copies it into the public Downloads directory.
 */
package com.ixnelin.moment.module.chat

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import backend.Backend
import com.ixnelin.moment.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileBrowserActivityTest {
    private lateinit var url: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        // Remote cases build their file URLs under the backend's files/ path.
        url = TestHost.backend() + "files/"
    }

    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Copies a sample from the backend's files directory into filesDir, overwriting any earlier
     * copy, and returns the copy.
     */
    private fun local(name: String) = File(app.filesDir, name).also { File(Backend.dir, "files/$name").copyTo(it, true) }

    private fun open(path: String) = Robolectric.buildActivity(FileBrowserActivity::class.java,
        Intent(app, FileBrowserActivity::class.java).putExtra("path", path)).setup().get()

    /**
     * The reader's first child is a TextView showing the opened file's name.
     */
    private fun shown(a: FileBrowserActivity) = (a.readerView.getChildAt(0) as TextView).text.toString()

    private fun vis(a: FileBrowserActivity, id: Int) = a.findViewById<View>(id).visibility

    @Test fun localPdfOpensInReader() {
        val a = open(local("manual.pdf").path)
        assertEquals("manual.pdf", shown(a))
        assertEquals(View.VISIBLE, vis(a, R.id.readerContainer))
        assertEquals(View.GONE, vis(a, R.id.unsupportedLayout))
    }

    @Test fun remoteFileIsDownloadedOnceOpenedAndSaved() {
        grant()
        val a = open(url + "notes.txt")
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast())
        TestHost.settle()
        val copy = File(a.getExternalFilesDir("downFile"), "notes.txt")
        assertTrue(copy.isFile)
        assertEquals("notes.txt", shown(a))
        val loading = a.findViewById<android.view.ViewGroup>(R.id.loadingLayout)
        // Child 0 of the loading layout is left out of the check; every other child must be gone
        // once the download ends.
        assertTrue((1 until loading.childCount).all { loading.getChildAt(it).visibility == View.GONE })
        a.findViewById<View>(R.id.openButton).performClick()
        // The open button wraps a view intent in a chooser, and the inner intent carries the MIME
        // type: text/plain for a .txt file.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("text/plain", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val toasts = ShadowToast.shownToastCount()
        a.findViewById<View>(R.id.saveButton).performClick()
        idleMain()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("已保存至下载列表", ShadowToast.getTextOfLatestToast())
        val saved = File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "notes.txt")
        assertEquals(copy.readText(), saved.readText())
        ShadowToast.reset()
        // The file already sits in downFile, so the second open shows it without the download
        // toast.
        val again = open(url + "notes.txt")
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("notes.txt", shown(again))
    }

    @Test fun unknownTypeAndOpenWithBranches() {
        val a = open(local("sample.xyz").path)
        assertEquals(View.GONE, vis(a, R.id.readerContainer))
        assertEquals(View.VISIBLE, vis(a, R.id.unsupportedLayout))
        a.findViewById<View>(R.id.openButton).performClick()
        assertEquals("未知类型", ShadowToast.getTextOfLatestToast())
        assertNull(a.getMimeType("/x/noext"))
        val png = local("cover.png")
        // Images start an activity with the absolute path in a path extra; videos start
        // ShowVideoActivity with it in a video extra.
        a.openFileByType(png)
        assertEquals(png.absolutePath, shadowOf(a).nextStartedActivity.getStringExtra("path"))
        val mp4 = local("clip.mp4")
        a.openFileByType(mp4)
        val video = shadowOf(a).nextStartedActivity
        assertEquals(ShowVideoActivity::class.java.name, video.component!!.className)
        assertEquals(mp4.absolutePath, video.getStringExtra("video"))
    }

    @Test fun withoutWritePermissionRemoteAsksThenGrantOpensAndSaves() {
        val a = open(url + "manual.pdf")
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        TestHost.settle()
        // Without the permission nothing is downloaded, so the open button toasts instead of
        // starting an activity.
        assertFalse(File(a.getExternalFilesDir("downFile"), "manual.pdf").exists())
        shadowOf(a).clearNextStartedActivities()
        a.findViewById<View>(R.id.openButton).performClick()
        assertEquals("文件类型异常", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        grant()
        // Delivers request code 153 with grant result 0, which is PERMISSION_GRANTED. The save tap
        // after it downloads the file and copies it to Downloads.
        a.onRequestPermissionsResult(153, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
        a.findViewById<View>(R.id.saveButton).performClick()
        TestHost.settle()
        assertEquals("manual.pdf", shown(a))
        assertTrue(File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "manual.pdf").isFile)
    }
}
