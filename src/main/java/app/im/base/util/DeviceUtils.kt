/*
 * Each call reads the Build fields or the secure setting again; nothing is cached.
 */
package app.im.base.util

import android.os.Build
import android.provider.Settings
import com.ixnelin.moment.base.BaseApplication

object DeviceUtils {
    /**
     * True when MANUFACTURER or BRAND equals any given name, case ignored, so a device with brand
     * "HONOR" passes isHuawei.
     */
    private fun brand(vararg names: String) = names.any { Build.MANUFACTURER.equals(it, true) || Build.BRAND.equals(it, true) }

    @JvmStatic
    fun isHuawei() = brand("huawei", "honor")

    @JvmStatic
    fun isOppo() = brand("oppo", "realme", "oneplus")

    @JvmStatic
    fun isVivo() = brand("vivo")

    @JvmStatic
    fun isSamsung() = brand("samsung")

    /** Navigation mode 2 is gesture navigation. */
    @JvmStatic
    fun isGestureNav() = Settings.Secure.getInt(BaseApplication.getInstance().contentResolver, "navigation_mode", 0) == 2
}
