/*
 * Decides whether someone is signed in by testing App.userId, which is reread from
 * SharedPreferences on every call; a null or empty id counts as signed out.
 */
package com.app.common.helper.account.login

import android.content.Context
import android.widget.Toast
import com.ixnelin.moment.R
import com.ixnelin.moment.core.App

object LoginUtils {
    /** True when a user is signed in; otherwise false, after a toast asking to sign in when [showTip] is set. */
    @JvmStatic
    fun checkLogin(context: Context, showTip: Boolean): Boolean {
        if (!App.userId.isNullOrEmpty()) return true
        if (showTip) Toast.makeText(context, R.string.login_first, Toast.LENGTH_SHORT).show()
        return false
    }
}
