/*
 * One global switch, false by default; @JvmField exposes it to Java as a plain static field.
 */
package app.moment.base.player

object PlayerConfig {
    /** Set to stop the player from counting the time watched. */
    @JvmField
    var disableTiming = false
}
