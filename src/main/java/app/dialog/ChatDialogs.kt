/*
 * Three small dialogs for the chat screen, each holding at most one listener. ConfirmDialog and
 * UnsavedDialog set their layout and wire their buttons in init, so texts and listeners can be set
 * any time after construction and before a tap. Their action taps dismiss the dialog and then call
 * the listener. Cancel only dismisses, and with no listener set every tap just closes.
 * MoreMenuDialog instead relabels one row of the inherited ActionSheet and routes its tap.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import app.R
import com.ixnelin.moment.dialog.ActionSheet

/** The chat's bottom menu: an ActionSheet whose action clears the chat history. */
class MoreMenuDialog(context: Context) : ActionSheet(context) {
    override fun initViews() {
        super.initViews()
        // Relabels the sheet's tv_save row; its tap goes to the listener passed through
        // setOnSaveClick below.
        findViewById<TextView>(R.id.tv_save).setText(R.string.achat_clear_history)
    }

    fun setOnMenuClickListener(l: () -> Unit) {
        setOnSaveClick(l)
    }
}

/** Asks to confirm an action: the content and the confirm button text, with cancel beside it. */
class ConfirmDialog(context: Context) : Dialog(context) {
    private var listener: (() -> Unit)? = null

    init {
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm)
        findViewById<View>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            listener?.invoke()
        }
        findViewById<View>(R.id.tvConfirmCancel).setOnClickListener { dismiss() }
    }

    fun setContent(content: String, confirm: String) {
        findViewById<TextView>(R.id.tvConfirmContent).text = content
        findViewById<TextView>(R.id.tvConfirm).text = confirm
    }

    fun setOnConfirmListener(l: () -> Unit) {
        listener = l
    }
}

/** Asks what to do with unsaved edits: the listener gets the tapped button (tvDialogSave or tvNoSave). */
class UnsavedDialog(context: Context) : Dialog(context) {
    private var listener: ((View) -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_unsaved)
        // Shared by both choices; the listener tells them apart by comparing v.id.
        val click = View.OnClickListener { v ->
            dismiss()
            listener?.invoke(v)
        }
        findViewById<View>(R.id.tvDialogSave).setOnClickListener(click)
        findViewById<View>(R.id.tvNoSave).setOnClickListener(click)
        findViewById<View>(R.id.tvUnsavedCancel).setOnClickListener { dismiss() }
    }

    fun setContent(title: String, save: String, noSave: String) {
        findViewById<TextView>(R.id.tvUnsavedTitle).text = title
        findViewById<TextView>(R.id.tvDialogSave).text = save
        findViewById<TextView>(R.id.tvNoSave).text = noSave
    }

    /**
     * Replaces any earlier listener; only the last one set is called.
     */
    fun setOnConfirmListener(l: (View) -> Unit) {
        listener = l
    }
}
