/*
 * Shows a bottom-sheet dialog where the user picks one LiveTimeData entry by its date on a number
 * picker, and reports the choice to a listener. The fluent setters return the dialog and must run
 * before initViews fills the picker. Confirming sends the picker value and the matching date, and
 * both buttons close the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixnelin.moment.R
import app.ui.base.BaseBottomDialog
import com.ixnelin.moment.entity.live.LiveTimeData
import com.ixnelin.moment.widget.NumberPickerView

class LiveTimePickerDialog(context: Context) : BaseBottomDialog(context, R.style.BottomDialog) {
    private var liveTimes: ArrayList<LiveTimeData>? = null
    private var listener: OnLiveTimePickListener? = null
    override val layoutId: Int
        get() = R.layout.dialog_live_time_picker

    override fun initViews() {
        // With no list set, the picker keeps its layout defaults and the reported text falls back
        // to an empty string.
        if (liveTimes != null) {
            val items = liveTimes!!.map { liveTimeData: LiveTimeData -> liveTimeData.date }.toTypedArray()
            findViewById<NumberPickerView>(R.id.number_picker).setDisplayedValues(items, 0, true)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { view: View -> cancelClick(view) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { view: View ->
            confirmClick(view)
        }
        initWindow()
    }

    fun setLiveTimes(liveTimes: ArrayList<LiveTimeData>?): LiveTimePickerDialog {
        this.liveTimes = liveTimes
        return this
    }

    fun setOnPickListener(listener: OnLiveTimePickListener): LiveTimePickerDialog {
        this.listener = listener
        return this
    }

    interface OnLiveTimePickListener {
        fun onPick(index: Int, text: String)
    }

    private fun cancelClick(v: View) {
        dismiss()
    }

    private fun confirmClick(v: View) {
        if (listener != null) {
            // The picker value is used directly as the index into liveTimes, matching the 0 start
            // passed to setDisplayedValues. A null date is reported as an empty string.
            listener!!.onPick(
                findViewById<NumberPickerView>(R.id.number_picker).value,
                if (liveTimes != null) (liveTimes!![findViewById<NumberPickerView>(R.id.number_picker).value].date ?: "") else ""
            )
        }
        dismiss()
    }
}
