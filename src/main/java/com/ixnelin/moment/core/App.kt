/*
 * Exposes the signed-in user's ids as getters that read SharedPreferences anew on each access, so
 * the values follow sign-in changes. Each is null when its key is unset, and all of them need
 * BaseApplication to be created first.
 */
package com.ixnelin.moment.core

import app.util.SpUtils
import com.ixnelin.moment.base.BaseApplication

/** The signed-in user, read from the session stored in SharedPreferences (SpUtils keys userId, uid, memberId). */
object App {
    @JvmStatic
    val userId: String?
        get() = SpUtils.getString(BaseApplication.getInstance(), "userId", null)

    @JvmStatic
    val uid: String?
        get() = SpUtils.getString(BaseApplication.getInstance(), "uid", null)

    @JvmStatic
    val memberId: String?
        get() = SpUtils.getString(BaseApplication.getInstance(), "memberId", null)
}
