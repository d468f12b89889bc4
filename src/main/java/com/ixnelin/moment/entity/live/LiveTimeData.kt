/*
 * Holds one date string, which stays empty until a parsed reply sets it.
 */
package com.ixnelin.moment.entity.live

/** A day an anchor goes live. */
class LiveTimeData {
    var date: String = ""
}
