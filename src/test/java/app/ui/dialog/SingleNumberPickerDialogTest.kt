/*
 * Drives SingleNumberPickerDialog with a three-item list, a null list and an empty list. The
 * strings become the picker's displayed values, and confirm reports the picker value with its text
 * and dismisses, so value 2 gives the third item. With null or empty items the picker keeps no
 * displayed values and confirm reports 0 with an empty string. Cancel only dismisses, leaving
 * three picks in all.
 */
package app.ui.dialog

import android.view.View
import com.ixnelin.moment.*
import com.ixnelin.moment.widget.NumberPickerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleNumberPickerDialogTest {
    @Test fun confirmReportsPickedItemCancelClosesAndNoItemsKeepLayout() {
        val activity = hostActivity()
        val picks = mutableListOf<Pair<Int, String>>()
        fun dialog(items: List<String>?) = SingleNumberPickerDialog(activity).setItems(items)
            .setOnPickListener(object : SingleNumberPickerDialog.OnNumberPickListener {
                override fun onPick(value: Int, text: String) { picks += value to text }
            }).apply { show() }
        val d = dialog(listOf("1场", "2场", "3场"))
        val picker = d.findViewById<NumberPickerView>(R.id.number_picker)
        assertArrayEquals(arrayOf("1场", "2场", "3场"), picker.displayedValues)
        picker.value = 2
        d.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(d.isShowing)
        val n = dialog(null)
        assertNull(n.findViewById<NumberPickerView>(R.id.number_picker).displayedValues)
        n.findViewById<View>(R.id.tv_confirm).performClick()
        dialog(emptyList()).findViewById<View>(R.id.tv_confirm).performClick()
        val c = dialog(null)
        c.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(c.isShowing)
        assertEquals(listOf(2 to "3场", 0 to "", 0 to ""), picks)
    }
}
