package app.shared.main.tools

object FileTypeChecker {
    fun isRemoteUrl(path: String?): Boolean =
        path != null && (path.startsWith("http://", true) || path.startsWith("https://", true))
}
