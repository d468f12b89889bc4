/*
 * Tests the tag editing screen against the in-process test backend. Each test signs in, seeds
 * three local users and opens the activity with extras. It then taps views and reads back both the
 * backend's stored tags and the EventBus messages the screen posted. The backend already holds tag
 * 1 (同事, users 1001,1002,1003), so a newly created tag gets id 2. The isCreate or id extra picks
 * create or edit mode, and leaving with pending changes goes through a dialog.
 */
package com.ixnelin.moment.module.contact.tags

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.event.EventMessage
import com.ixnelin.moment.TestHost
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditTagActivityTest {
    /**
     * Records each event as its message followed by its data. A delete of tag 1 therefore reads
     * delete1, and an event without data reads as the bare message.
     */
    class Catcher {
        val got = ArrayList<String>()
        @Subscribe fun on(e: EventMessage) { got.add(e.message + (e.data ?: "")) }
    }
    private val catcher = Catcher()
    private lateinit var c: ActivityController<EditTagActivity>
    private val a get() = c.get()

    @Before fun setUp() {
        TestHost.backend(); TestHost.signIn("2001")
        val w = TestHost.db().writableDatabase
        // Only 1001 gets a non-empty third value. The create-mode grid shows that value (老李) for
        // it, while the edit grid shows the second value (李雷).
        for (u in listOf(arrayOf("1001", "李雷", "老李"), arrayOf("1002", "韩梅梅", ""), arrayOf("1003", "王强", ""))) w.execSQL("INSERT INTO user VALUES (?,?,?,'')", u)
        EventBus.getDefault().register(catcher)
    }

    /**
     * EventBus's default instance lives across tests, so the subscriber is unregistered here;
     * otherwise it would keep collecting events from later tests.
     */
    @After fun tearDown() { EventBus.getDefault().unregister(catcher); backend.Backend.stop() }

    private fun open(vararg extras: Pair<String, Any>) {
        val i = Intent()
        // Booleans keep their type, and every other value goes in as its toString, so ids and uid
        // lists reach the activity as strings.
        for ((k, v) in extras) if (v is Boolean) i.putExtra(k, v) else i.putExtra(k, v.toString())
        c = Robolectric.buildActivity(EditTagActivity::class.java, i).setup()
        TestHost.settle()
    }

    private fun rv() = a.findViewById<RecyclerView>(R.id.rvMembers).also { it.measure(0, 0) }
    private fun names() = rv().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvNickname).text.toString() } }
    private fun tap(id: Int) { a.findViewById<View>(id).performClick(); TestHost.settle() }
    /**
     * Flattens the backend's tags into id:title:user_ids strings, so one assertion checks the
     * whole stored state; the seeded tag reads 1:同事:1001,1002,1003.
     */
    private fun tag() = backend.Backend.state().getJSONArray("tags").map { it as Map<*, *> }.map { "${it["id"]}:${it["title"]}:${it["user_ids"]}" }
    private fun dialogTap(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick(); TestHost.settle() }

    @Test fun createsTagFromLocalUsers() {
        open("isCreate" to true, "title" to "球友", "uids" to "1001,1003")
        assertEquals("球友", a.findViewById<EditText>(R.id.etTagName).text.toString())
        // The two uids become two member cells, followed by two trailing cells whose labels are
        // empty in create mode.
        assertEquals(listOf("老李", "王强", "", ""), names())
        tap(R.id.tvSave)
        // Saving adds tag 2 next to the seeded tag 1, posts exactly one add event and returns to
        // TagActivity.
        assertEquals(listOf("1:同事:1001,1002,1003", "2:球友:1001,1003"), tag())
        assertEquals(listOf("add"), catcher.got)
        assertEquals(TagActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test fun saveRejectsEmptyNameOrNoMembers() {
        open("isCreate" to true)
        tap(R.id.tvSave)
        assertEquals("请输入标签名", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.etTagName).setText("x")
        tap(R.id.tvSave)
        assertEquals("标签成员不能为空", ShadowToast.getTextOfLatestToast())
        // Neither rejected save reached the backend, so only the seeded tag remains.
        assertEquals(1, tag().size)
        // With no members, child 1 is the trailing delete cell. Tapping it opens CreateTagActivity
        // with type delete instead of switching this grid into removal.
        rv().getChildAt(1).performClick()
        shadowOf(a).nextStartedActivity.let { assertEquals(CreateTagActivity::class.java.name, it.component!!.className); assertEquals("delete", it.getStringExtra("type")) }
        // Back on an unsaved new tag asks first, and choosing not to save in the dialog finishes.
        tap(R.id.ivBack)
        assertFalse(a.isFinishing)
        dialogTap(R.id.tvNoSave)
        assertTrue(a.isFinishing)
    }

    @Test fun editSavesOnlyWhenModified() {
        open("id" to "1")
        assertEquals("同事", a.findViewById<EditText>(R.id.etTagName).text.toString())
        assertEquals(listOf("李雷", "韩梅梅", "王强", "添加成员", "删除成员"), names())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvDeleteTag).visibility)
        // Saving without any change finishes and posts no event.
        tap(R.id.tvSave)
        assertTrue(a.isFinishing)
        assertTrue(catcher.got.isEmpty())
        // Opening again builds a second activity, and the helpers read the new controller from
        // here on.
        open("id" to "1")
        a.findViewById<EditText>(R.id.etTagName).setText("老同事")
        tap(R.id.ivBack)
        assertFalse(a.isFinishing)
        // Cancelling the unsaved-changes dialog keeps the screen open, so the renamed tag can be
        // saved, which posts refresh.
        dialogTap(R.id.tvUnsavedCancel)
        tap(R.id.tvSave)
        assertEquals(listOf("1:老同事:1001,1002,1003"), tag())
        assertEquals(listOf("refresh"), catcher.got)
    }

    @Test fun deleteModeRemovesMembersAndBackKeyAsks() {
        open("id" to "1")
        // Child 4 is the delete cell. Delete mode hides the send and delete-tag views and shows a
        // remove icon only on the three member rows.
        rv().getChildAt(4).performClick()
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvSendTag).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvDeleteTag).visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), rv().let { rv -> (0 until 5).map { rv.getChildAt(it).findViewById<View>(R.id.ivRemoveMember).visibility } })
        rv().getChildAt(1).findViewById<View>(R.id.ivRemoveMember).performClick()
        assertEquals(listOf("李雷", "王强", "添加成员", "删除成员"), names())
        // The back key is consumed while edits are pending, and saving from the dialog stores the
        // reduced list 1001,1003.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(0, KeyEvent.KEYCODE_BACK)))
        dialogTap(R.id.tvDialogSave)
        assertEquals(listOf("1:同事:1001,1003"), tag())
        assertTrue(a.isFinishing)
    }

    @Test fun createModeDialogSaveCreatesTag() {
        open("isCreate" to true, "title" to "球友", "uids" to "1001")
        tap(R.id.ivBack)
        dialogTap(R.id.tvDialogSave)
        open("isCreate" to true, "title" to "队友")
        // A new intent with uids replaces the members of this unsaved tag, which the back-key
        // dialog then saves as tag 3 after the 球友 tag 2.
        c.newIntent(Intent().putExtra("uids", "1003"))
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(0, KeyEvent.KEYCODE_BACK)))
        dialogTap(R.id.tvDialogSave)
        assertEquals(listOf("1:同事:1001,1002,1003", "2:球友:1001", "3:队友:1003"), tag())
        assertTrue(a.isFinishing)
    }

    @Test fun deleteAsksThenDeletes() {
        open("id" to "1")
        tap(R.id.tvDeleteTag)
        // Cancelling the confirmation keeps the tag; confirming deletes it and posts delete with
        // the tag id.
        dialogTap(R.id.tvConfirmCancel)
        assertEquals(1, tag().size)
        tap(R.id.tvDeleteTag)
        dialogTap(R.id.tvConfirm)
        assertTrue(tag().isEmpty())
        assertEquals(listOf("delete1"), catcher.got)
        assertTrue(a.isFinishing)
    }

    @Test fun newIntentUidsRebuildMembers() {
        open("id" to "1")
        // An empty uids value leaves all five cells in place. The value 1002,9999 yields one
        // member, because 9999 is not a seeded user, plus the two unlabeled cells.
        c.newIntent(Intent().putExtra("uids", ""))
        assertEquals(5, names().size)
        c.newIntent(Intent().putExtra("uids", "1002,9999"))
        assertEquals(listOf("韩梅梅", "", ""), names())
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvSendTag).visibility)
        // A changed member list counts as unsaved, so back asks instead of finishing.
        tap(R.id.ivBack)
        assertFalse(a.isFinishing)
    }
}
