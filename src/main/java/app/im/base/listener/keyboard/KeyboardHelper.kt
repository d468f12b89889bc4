/*
 * Registers itself on the root view's tree observer in init and rechecks on every layout pass. It
 * remembers the last state and height, so listeners hear only changes: a new height while the
 * keyboard is up, or a single hide. Passing true as shown means the first hide is reported with no
 * show before it.
 */
package app.im.base.listener.keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the window's visible frame to tell when the soft keyboard shows, hides or changes height.
 * The height reported is everything the frame lost: keyboard, status bar and navigation bar.
 */
class KeyboardHelper(private val rootView: View, private var shown: Boolean) : ViewTreeObserver.OnGlobalLayoutListener {
    interface Listener {
        fun onKeyboardHidden()

        fun onHeightChanged(height: Int, isShow: Boolean)
    }

    private val listeners = ArrayList<Listener>()
    private var lastHeight = 0

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val height = rootView.rootView.height - r.height()
        // More than a quarter of the screen lost means the keyboard is up.
        val show = height > rootView.rootView.height / 4
        // Root 2400 px, frame 1500: height 900 beats 600, so show is reported; the same 900 on the
        // next pass is not reported again.
        if (show && (!shown || height != lastHeight)) {
            shown = true
            lastHeight = height
            listeners.forEach { it.onHeightChanged(height, true) }
        } else if (!show && shown) {
            shown = false
            listeners.forEach { it.onKeyboardHidden() }
        }
    }
}
