/*
 * Jumps a ChatFrag's chat list to its first item when its view exists.
 */
package com.ixnelin.moment.module.live

import androidx.recyclerview.widget.RecyclerView
import app.common.lib.R

fun ChatFrag.scrollChatToTop() {
    rootView?.findViewById<RecyclerView>(R.id.rv_list)?.scrollToPosition(0)
}
