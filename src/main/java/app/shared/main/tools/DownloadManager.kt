/*
 * One shared instance runs downloads on OkClientHelper.client. fetch enqueues the call, and on
 * OkHttp's callback thread save streams the body into a uniquely named part file, then renames it
 * over the target. done gets the target only when that rename succeeds, otherwise null. download
 * picks the path from the url and moves progress to the main thread, adding a final 1.0 once
 * saved.
 */
package app.shared.main.tools

import android.content.Context
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.util.DensityUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

fun interface DownloadCallback {
    fun onProgress(progress: Float, url: String)
}

/** Downloads files with OkHttp; a file is written under its final name only once complete. */
class DownloadManager private constructor() {
    companion object {
        private val INSTANCE = DownloadManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /** Into getExternalFilesDir("downFile")/getFileName(url); progress up to 1.0 on the main thread. */
    fun download(context: Context, url: String, callback: DownloadCallback) {
        val target = File(context.getExternalFilesDir("downFile"), DensityUtils.getFileName(url))
        fetch(url, target, { p -> OkClientHelper.onMain { callback.onProgress(p, url) } }) { file ->
            if (file != null) OkClientHelper.onMain { callback.onProgress(1f, url) }
        }
    }

    /** Saves url into target off the main thread; done gets the file, or null on failure. */
    fun fetch(url: String, target: File, progress: (Float) -> Unit, done: (File?) -> Unit) {
        // A malformed url makes Request.Builder throw IllegalArgumentException; done(null) then
        // runs at once on the caller's thread.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            done(null)
            return
        }
        OkClientHelper.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = done(null)

            override fun onResponse(call: Call, response: Response) {
                val ok = try {
                    // use closes the response, body included, whether save returns or throws.
                    response.use { save(it, target, progress) }
                } catch (e: IOException) {
                    false
                }
                done(if (ok) target else null)
            }
        })
    }

    private fun save(response: Response, target: File, progress: (Float) -> Unit): Boolean {
        val body = response.body
        if (!response.isSuccessful || body == null) return false
        // If the folder cannot be made, opening the part file throws an IOException, which fetch
        // turns into done(null).
        target.parentFile?.mkdirs()
        // Each download writes its own part file, so two of one url (open, then save) cannot cut each other's file.
        val part = File("${target.path}.${System.nanoTime()}.part")
        // contentLength is -1 when unknown; then nothing is reported during the copy, only
        // download's final 1.0.
        val total = body.contentLength()
        var read = 0L
        body.byteStream().use { input ->
            part.outputStream().use { out ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    read += n
                    // read < total keeps reports below 1.0: with 16,384 bytes read in two 8,192
                    // chunks, the first reports 0.5 and the last nothing.
                    if (total > 0 && read < total) progress(read.toFloat() / total)
                }
            }
        }
        target.delete()
        return part.renameTo(target)
    }
}
