/*
 * Built entirely in init: the title is removed, the layout set and the window anchored to the top
 * end. The three rows are wired to one handler that dismisses, then passes the tapped view on, so
 * the caller can tell rows apart by id.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import app.R

/** The "more" drop-down of the chat list (create group, new friends, scan), shown below the title bar. */
class ShowMoreDialog(context: Context) : Dialog(context) {
    private var listener: ((View) -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_show_more)
        window?.setGravity(Gravity.TOP or Gravity.END)
        for (id in intArrayOf(R.id.tv_create_group, R.id.tv_new_friends, R.id.tv_scan)) {
            findViewById<View>(id).setOnClickListener { v ->
                dismiss()
                listener?.invoke(v)
            }
        }
    }

    /** The title bar height: the drop-down starts below it. */
    fun setDialogHeight(height: Int) {
        // With top gravity, y offsets down from the top edge: 120 makes the dialog start 120 px
        // lower.
        window?.attributes = window?.attributes?.apply { y = height }
    }

    fun setOnItemClickListener(l: (View) -> Unit) {
        listener = l
    }
}
