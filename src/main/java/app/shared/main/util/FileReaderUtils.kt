/*
 * Takes the name from DensityUtils.getFileName and keeps the text after its last dot, lower-cased.
 */
package app.shared.main.util

import com.ixnelin.moment.util.DensityUtils

object FileReaderUtils {
    /** "pdf" for ".../a.PDF?x=1"; "" when the name has no extension. */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        val name = DensityUtils.getFileName(path)
        return if (name.contains('.')) name.substringAfterLast('.').lowercase() else ""
    }
}
