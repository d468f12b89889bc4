/*
 * Checks a path on disk; null or empty gives false without touching the file system.
 */
package app.im.base.file

import java.io.File

object FileHelper {
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
