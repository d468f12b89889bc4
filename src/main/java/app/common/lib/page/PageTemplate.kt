/*
 * Only declares the callbacks; whoever holds the page decides when each one fires.
 */
package app.common.lib.page

/** A page inside a pager that hears when the page or its state changes. */
interface PageTemplate {
    fun onPageChanged(i: Int)

    fun onStateChanged(b: Boolean, i: Int)
}
