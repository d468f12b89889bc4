/*
 * Plain row holders that DbDao fills from its emoji, user and chat_relation tables.
 */
package com.ixnelin.moment.db

/** A custom emoji the user stored. */
class EmojiCachedBean {
    var id: String? = null
    var name: String? = null
    var image_url: String? = null
    /**
     * Nullable, so a NULL size column stays distinct from 0.
     */
    var width: Int? = null
    var height: Int? = null
}

/** A cached user row: originalName is the user's own nickname. */
class UserCachedBean(val uid: String?, val originalName: String?, val remark: String?, val avatar: String?)

/** Per-conversation settings; 1 means on. */
class ChatRelationBean(val id: String?, val isDisturb: Int, val isTop: Int)
