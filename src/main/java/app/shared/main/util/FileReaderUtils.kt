package app.shared.main.util

object FileReaderUtils {
    /** "pdf" for ".../a.PDF?x=1"; "" when the name has no extension. */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        val name = path?.substringBefore('?')?.substringAfterLast('/') ?: return ""
        return if (name.contains('.')) name.substringAfterLast('.').lowercase() else ""
    }
}
