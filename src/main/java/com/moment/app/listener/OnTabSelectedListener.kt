/*
 * A callback that receives the position of the tab just selected.
 */
package com.moment.app.listener

/** Told which bottom tab of the main screen is now selected. */
interface OnTabSelectedListener {
    fun onTabSelected(position: Int)
}
