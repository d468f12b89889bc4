package app.ui.dialog

import android.app.Activity
import android.view.View
import com.ixnelin.moment.R
import com.ixnelin.moment.widget.NumberPickerView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleNumberPickerDialogTest {
    private lateinit var activity: Activity
    private val picks = mutableListOf<Pair<Int, String>>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun dialog(items: List<String>?) = SingleNumberPickerDialog(activity).setItems(items)
        .setOnPickListener(object : SingleNumberPickerDialog.OnNumberPickListener {
            override fun onPick(value: Int, text: String) { picks += value to text }
        }).apply { show() }

    @Test
    fun confirmReportsPickedItemAndCancelCloses() {
        val d = dialog(listOf("1场", "2场", "3场"))
        val picker = d.findViewById<NumberPickerView>(R.id.number_picker)
        assertArrayEquals(arrayOf("1场", "2场", "3场"), picker.displayedValues)
        picker.value = 2
        d.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(d.isShowing)
        val c = dialog(listOf("a"))
        c.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(c.isShowing)
        assertEquals(listOf(2 to "3场"), picks)
    }

    @Test
    fun withoutItemsPickerKeepsLayoutAndTextIsEmpty() {
        for (items in listOf(null, emptyList<String>())) {
            val d = dialog(items)
            assertNull(d.findViewById<NumberPickerView>(R.id.number_picker).displayedValues)
            d.findViewById<View>(R.id.tv_confirm).performClick()
        }
        assertEquals(listOf(0 to "", 0 to ""), picks)
    }
}
