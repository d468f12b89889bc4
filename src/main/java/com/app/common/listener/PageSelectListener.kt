/*
 * A pager host calls this with the index of the newly selected page.
 */
package com.app.common.listener

/** Told which page of a pager is now selected. */
interface PageSelectListener {
    fun onPageSelect(position: Int)
}
