/*
 * Serializable, so LiveActivity can read it from its "data" intent extra. url is the stream that
 * plays when this anchor is chosen, and LiveActivity sets isPlaying on the anchors whose member_id
 * matches the playing one.
 */
package com.ixnelin.moment.entity.live

import java.io.Serializable

/** An anchor (streamer) with the live rooms they are in. */
class TVUser : Serializable {
    var uid: String? = null
    var member_id: String? = null
    var tournament_id: String? = null
    var state: Int = 0
    var url: String? = null
    var cover: String? = null
    var face: String? = null
    var avatar: String? = null
    var username: String? = null
    var nickname: String? = null
    var viewer: String? = null
    var logout_timestamp: Long = 0
    var live: List<LiveBean> = ArrayList()
    var isPlaying: Boolean = false

    class LiveBean : Serializable {
        var tournament_id: String? = null
        var tournament_type: String? = null
        var url: String? = null
    }
}
