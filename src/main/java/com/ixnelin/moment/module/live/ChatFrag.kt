/*
 * Inflates frag_chat and gives rv_list a vertical linear layout manager.
 */
package com.ixnelin.moment.module.live

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.R
import app.ui.BaseFragment

/** The live room's chat: its messages are listed in rv_list. */
class ChatFrag : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.frag_chat

    override fun initLayoutManager() {
        // rootView must already be inflated here, or the !! throws.
        rootView!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
    }
}
