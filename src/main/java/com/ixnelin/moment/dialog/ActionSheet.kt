/*
 * Bottom dialog whose initViews wires the save and cancel buttons and then sets up the window;
 * setOnSaveClick stores the save action.
 */
package com.ixnelin.moment.dialog

import android.content.Context
import android.widget.TextView
import app.ui.base.BaseBottomDialog
import com.ixnelin.moment.R

/** Bottom sheet with "save" and "cancel"; save closes the sheet and runs the given action. */
open class ActionSheet(context: Context) : BaseBottomDialog(context, R.style.BottomDialog) {
    private var onSave: (() -> Unit)? = null

    override val layoutId: Int
        get() = R.layout.dialog_action_sheet

    override fun initViews() {
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            dismiss()
            onSave?.invoke()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        initWindow()
    }

    /**
     * Returns the sheet for chaining. A later call replaces the earlier action, and with no action
     * set, save only closes the sheet.
     */
    fun setOnSaveClick(action: () -> Unit): ActionSheet {
        onSave = action
        return this
    }
}
