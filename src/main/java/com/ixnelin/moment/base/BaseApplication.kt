/*
 * Stores the running Application in a static field during onCreate, so getInstance throws if
 * called earlier because the lateinit field is still unset.
 */
package com.ixnelin.moment.base

import android.app.Application

/** The application; reachable from code that has no context of its own. */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication = instance
    }
}
