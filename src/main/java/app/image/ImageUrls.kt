package app.image

import com.ixnelin.moment.net.OkClientHelper
import java.io.File

/** Turns the image paths the server sends into URLs that can be loaded. */
object ImageUrls {
    /** Where relative image paths are served from; unset, the API's base URL. */
    @JvmStatic
    var baseUrl: String? = null
        get() = field ?: OkClientHelper.baseUrl

    /** A relative path gets [baseUrl] in front; a full URL, a local file or an empty path is kept. */
    @JvmStatic
    fun fullUrl(path: String?): String {
        if (path.isNullOrEmpty() || path.contains("://") || path.startsWith("content:") || File(path).exists()) return path ?: ""
        return baseUrl.orEmpty().trimEnd('/') + "/" + path.trimStart('/')
    }
}
