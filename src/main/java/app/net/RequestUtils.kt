/*
 * Text passes through; a Throwable without a message, null and any other type get the fixed
 * fallback.
 */
package app.net

/** The message to show for what a request's onError received. */
object RequestUtils {
    @JvmStatic
    fun getMessage(error: Any?): String = when (error) {
        is CharSequence -> error.toString()
        is Throwable -> error.message ?: "请求失败"
        else -> "请求失败"
    }
}
