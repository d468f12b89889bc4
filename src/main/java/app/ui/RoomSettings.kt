/*
 * Reads the stored flags on every call with nothing cached, so a changed value shows up the next
 * time tab titles are built.
 */
package app.ui

import app.util.SpUtils
import com.ixnelin.moment.base.BaseApplication

/** How the live room's tabs are set up (SpUtils keys simple_room, privacy_enabled; both off by default). */
object RoomSettings {
    @JvmStatic
    fun isSimpleRoom(): Boolean = SpUtils.getBoolean(BaseApplication.getInstance(), "simple_room", false)

    @JvmStatic
    fun isPrivacyEnabled(): Boolean = SpUtils.getBoolean(BaseApplication.getInstance(), "privacy_enabled", false)
}
