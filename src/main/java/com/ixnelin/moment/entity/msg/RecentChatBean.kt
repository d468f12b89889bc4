/*
 * Holds one conversation row of the recent list; draft starts empty and the counters and flags
 * start at zero or false, so a row parsed without them shows none of them set.
 */
package com.ixnelin.moment.entity.msg

/** One row of the recent chat list. Flags are integers where 1 means on. */
class RecentChatBean {
    var id: String? = null
    var type: String? = null
    var name: String? = null
    var avatar: String? = null
    var content: String? = null
    var content_type: String? = null
    var fromUserName: String? = null
    var draft: String = ""
    var timestamp = 0L
    var unread_count = 0
    var is_disturb = 0
    var is_top = 0
    var isOnline = 0
    var isRemind = false
    var isReadAudio = false
}
