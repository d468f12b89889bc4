/*
 * Routes every HTTP call through one lazily built OkHttpClient. get, request and post differ only
 * in the builder they pass to call, which resolves the URL, enqueues the request and reports the
 * outcome through deliver. deliver posts to the main looper's handler and skips the callback if
 * the context is an Activity destroyed by then; a null or non-Activity context is always called
 * back. downloadFile and downloadToGallery use onMain the same way.
 */
package com.ixnelin.moment.net

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Calls `<base URL> + path` and hands the reply, parsed into the given class, to the callback on
 * the main thread. A failed call, a non-2xx reply or a reply that does not parse reaches onError
 * with a message. The base URL is [baseUrl] when set, else the string resource api_base_url.
 */
object OkClientHelper {
    @JvmStatic
    var baseUrl: String? = null

    @JvmStatic
    val client: OkHttpClient by lazy {
        // Connecting gives up after 10 seconds and reading after 30.
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * An empty base leaves a bare path, which Request.Builder rejects, so the caller gets onError.
     */
    @JvmStatic
    fun baseUrl(context: Context?): String =
        baseUrl ?: context?.getString(R.string.api_base_url) ?: ""

    @JvmStatic
    fun <T> get(context: Context?, path: String, clazz: Class<T>, callback: RequestCallback) =
        call(context, path, Request.Builder(), clazz, callback)

    @JvmStatic
    fun <T> request(context: Context?, path: String, clazz: Class<T>, callback: RequestCallback) =
        get(context, path, clazz, callback)

    @JvmStatic
    fun <T> post(context: Context?, path: String, body: RequestBody, clazz: Class<T>, callback: RequestCallback) =
        call(context, path, Request.Builder().post(body), clazz, callback)

    internal fun onMain(block: () -> Unit) {
        handler.post(block)
    }

    private fun <T> call(context: Context?, path: String, builder: Request.Builder, clazz: Class<T>, callback: RequestCallback) {
        // A screen that is gone by the time the reply comes is not called back.
        fun deliver(block: () -> Unit) = onMain { if ((context as? Activity)?.isDestroyed != true) block() }
        val request = try {
            builder.url(baseUrl(context) + path).build()
        } catch (e: IllegalArgumentException) {
            deliver { callback.onError("请求地址无效: ${e.message}") }
            // Returns before enqueueing, so no network call is made.
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver { callback.onError("网络异常，请稍后重试") }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    // use closes the response; a read failure leaves body null, which is then
                    // reported like a bad status.
                    response.use { it.body?.string() }
                } catch (e: IOException) {
                    null
                }
                // E.g. a 500 reply, or a 200 whose body cannot be read, gives onError with 服务器异常
                // and that code.
                if (!response.isSuccessful || body == null) {
                    deliver { callback.onError("服务器异常(${response.code})") }
                    return
                }
                val result = try {
                    JSON.parseObject(body, clazz)
                } catch (e: Exception) {
                    // A parse exception, or a null result such as a body of null, falls through to
                    // the parse error.
                    null
                }
                if (result == null) deliver { callback.onError("数据解析异常") } else deliver { callback.onSuccess(result) }
            }
        })
    }
}
