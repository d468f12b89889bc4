/*
 * Subclasses give layoutId and initViews. layoutId is read in onCreate, not in the constructor, so
 * a subclass property is already initialised by then. initViews runs after setContentView, so its
 * views can be found. initWindow is separate from onCreate.
 */
package app.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

/** A dialog that shows [layoutId]; [initViews] runs once, when it is first shown. */
abstract class BaseBottomDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    abstract val layoutId: Int

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initViews()
    }

    /** Pins the dialog to the bottom of the screen, full width. */
    fun initWindow() {
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
