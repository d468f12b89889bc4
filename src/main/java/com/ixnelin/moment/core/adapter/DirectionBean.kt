/*
 * Base for list rows that adds a mutable horizontal flag, which starts false.
 */
package com.ixnelin.moment.core.adapter

/** A list row that may be shown in the horizontal layout (see HeaderFooterAdapter). */
open class DirectionBean {
    var isHorizontal: Boolean = false
}
