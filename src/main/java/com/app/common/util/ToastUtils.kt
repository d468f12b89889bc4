/*
 * Shows a short toast through the context of whatever view is passed in.
 */
package com.app.common.util

import android.view.View
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun show(view: View, msg: CharSequence?) {
        Toast.makeText(view.context, msg, Toast.LENGTH_SHORT).show()
    }
}
