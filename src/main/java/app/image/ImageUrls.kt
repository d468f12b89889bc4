/*
 * Reads the base URL from OkClientHelper on every call; nothing is cached here.
 */
package app.image

import com.ixnelin.moment.base.BaseApplication
import com.ixnelin.moment.net.OkClientHelper
import java.io.File

/** Turns the image paths the server sends into URLs that can be loaded. */
object ImageUrls {
    /** A relative path gets the server's base URL in front; a full URL, a local file or an empty path is kept. */
    @JvmStatic
    fun fullUrl(path: String?): String {
        if (path.isNullOrEmpty() || path.contains("://") || path.startsWith("content:") || File(path).exists()) return path ?: ""
        // Trimming both sides leaves one slash between: base "B/" with path "/img/a.png" gives
        // "B/img/a.png".
        return OkClientHelper.baseUrl(BaseApplication.getInstance()).trimEnd('/') + "/" + path.trimStart('/')
    }
}
