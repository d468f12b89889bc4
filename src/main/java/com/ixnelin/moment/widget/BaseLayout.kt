/*
 * Base for compound views that inflate one layout into themselves.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

/** A view made of one layout: [getLayoutId] is inflated into it when it is built. */
abstract class BaseLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Runs before any subclass property is set, so getLayoutId overrides must not rely on
        // subclass state.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    abstract fun getLayoutId(): Int
}
