/*
 * Only declares the callbacks; the pager holding the page decides when each one fires.
 */
package app.listener

/** A page of the live room's pager that hears when it is selected and shown. */
interface PageLifecycle {
    fun onVisible()

    fun onPageSelected(position: Int)

    fun onVisibilityChanged(visible: Boolean, scrollIndex: Int)
}
