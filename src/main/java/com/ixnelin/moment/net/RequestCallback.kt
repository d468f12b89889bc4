/*
 * OkClientHelper calls at most one of these per request, on the main thread.
 */
package com.ixnelin.moment.net

/** What a request hands back: the parsed reply, or the error. */
interface RequestCallback {
    fun onSuccess(result: Any?)

    fun onError(error: Any?)
}
