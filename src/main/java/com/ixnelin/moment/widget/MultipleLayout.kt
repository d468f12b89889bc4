package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet

/** The name some screens use for [TransLayout]. */
open class MultipleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TransLayout(context, attrs, defStyleAttr)
