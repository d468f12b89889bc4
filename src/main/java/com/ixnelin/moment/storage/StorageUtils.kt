package com.ixnelin.moment.storage

import app.shared.main.tools.FileTypeChecker
import java.io.File

object StorageUtils {
    /** True for a path of a file on this device (not a URL). */
    @JvmStatic
    fun isLocalFile(path: String?): Boolean =
        !path.isNullOrEmpty() && !FileTypeChecker.isRemoteUrl(path) && File(path.removePrefix("file://")).isFile
}
