/*
 * A callback with one method that receives the selected tab's index.
 */
package com.ixnelin.moment.listener

/** Told which odds tab (play) was selected. */
interface OnOddIndexClickListener {
    fun onOddIndexClick(index: Int)
}
