/*
 * Shows a bottom-sheet dialog with a list of strings on a number picker and reports the chosen
 * index and text to a listener on confirm. setItems and setOnPickListener return the dialog for
 * chaining and must be called before initViews reads the items. Both buttons dismiss the dialog,
 * whether or not a listener is set.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixnelin.moment.R
import app.ui.base.BaseBottomDialog
import com.ixnelin.moment.widget.NumberPickerView

class SingleNumberPickerDialog(context: Context) : BaseBottomDialog(context, R.style.BottomDialog) {
    private var items: List<String>? = null
    private var listener: OnNumberPickListener? = null
    override val layoutId: Int
        get() = R.layout.dialog_single_picker

    override fun initViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v: View -> cancelClick(v) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v: View ->
            confirmClick(v)
        }
        // Null or empty items leave the picker unpopulated instead of passing it an empty array.
        if (!items.isNullOrEmpty()) {
            val numberPickerView = findViewById<NumberPickerView>(R.id.number_picker)
            numberPickerView.setDisplayedValues(items!!.toTypedArray(), 0, true)
        }
        initWindow()
    }

    fun setItems(items: List<String>?): SingleNumberPickerDialog {
        this.items = items
        return this
    }

    fun setOnPickListener(listener: OnNumberPickListener): SingleNumberPickerDialog {
        this.listener = listener
        return this
    }

    interface OnNumberPickListener {
        fun onPick(value: Int, text: String)
    }

    private fun cancelClick(v: View) {
        dismiss()
    }

    private fun confirmClick(v: View) {
        if (listener != null) {
            // The picker value doubles as the index into items, since values were set starting at
            // 0. With items null or empty the text is empty.
            listener!!.onPick(findViewById<NumberPickerView>(R.id.number_picker).value, if (!items.isNullOrEmpty()) items!![findViewById<NumberPickerView>(R.id.number_picker).value] else "")
        }
        // Runs whether or not a listener was set, so confirming always closes the dialog.
        dismiss()
    }
}
