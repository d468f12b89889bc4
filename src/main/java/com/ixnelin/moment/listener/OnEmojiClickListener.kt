/*
 * EmojiLayout gives one of these to its custom emoji page and forwards each click to its
 * EmojiListener.
 */
package com.ixnelin.moment.listener

interface OnEmojiClickListener {
    /** url of the custom emoji image, params its size as JSON. */
    fun onEmojiClick(url: String?, params: String)
}
