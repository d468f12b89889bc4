/*
 * Opens LiveTimePickerDialog on a bare activity, once with two LiveTimeData entries and twice with
 * none. Each date becomes a picker value, and confirm or cancel closes the dialog. Confirm reports
 * the selected index and its date text. With a null list it reports index 0 and an empty string.
 * Cancel reports nothing, which is why picks ends with exactly two pairs.
 */
package app.ui.dialog

import android.view.View
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.live.LiveTimeData
import com.ixnelin.moment.widget.NumberPickerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveTimePickerDialogTest {
    @Test fun showsDatesAndConfirmReportsPickedDate() {
        val activity = hostActivity()
        val picks = mutableListOf<Pair<Int, String>>()
        fun dialog(times: ArrayList<LiveTimeData>?) = LiveTimePickerDialog(activity).setLiveTimes(times)
            .setOnPickListener(object : LiveTimePickerDialog.OnLiveTimePickListener {
                override fun onPick(index: Int, text: String) { picks += index to text }
            }).apply { show() }
        val d = dialog(arrayListOf("2026-12-15", "2026-12-16").mapTo(ArrayList()) { LiveTimeData().apply { date = it } })
        val picker = d.findViewById<NumberPickerView>(R.id.number_picker)
        assertArrayEquals(arrayOf("2026-12-15", "2026-12-16"), picker.displayedValues)
        picker.value = 1
        d.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(d.isShowing)
        dialog(null).findViewById<View>(R.id.tv_confirm).performClick()
        val c = dialog(null)
        c.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(c.isShowing)
        assertEquals(listOf(1 to "2026-12-16", 0 to ""), picks)
    }
}
