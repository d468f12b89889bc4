/*
 * Turns any error object into message text by handing it to RequestUtils.getMessage.
 */
package com.app.common.net

import app.net.RequestUtils

object ErrorUtils {
    @JvmStatic
    fun message(error: Any?): String = RequestUtils.getMessage(error)
}
