/*
 * Lets any Context run the sign-in check on itself through LoginUtils.
 */
package com.ixnelin.moment.common.login.ext

import android.content.Context
import com.app.common.helper.account.login.LoginUtils

fun Context.checkLogin(showTip: Boolean): Boolean = LoginUtils.checkLogin(this, showTip)
