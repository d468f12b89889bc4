/*
 * Holds the parsed live_details reply: data carries the room's own anchor and match names, and
 * anchors lists the match's anchors, which LiveActivity marks and hands to its list and info
 * fragments.
 */
package com.ixnelin.moment.entity.live

import com.ixnelin.moment.entity.BaseResData

/** Reply of the live room details: the room's match and anchor, and the match's anchors. */
class LiveDetailsData : BaseResData() {
    var data: LiveDetailsBean? = null

    class LiveDetailsBean {
        var uid: String? = null
        var member_id: String? = null
        var username: String? = null
        var face: String? = null
        var avatar: String? = null
        /**
         * viewer starts as an empty string rather than null.
         */
        var viewer: String = ""
        var url: String? = null
        var league_name: String? = null
        var league_name_zh: String? = null
        var home_team_zh: String? = null
        var away_team_zh: String? = null
        var home_name_zh: String? = null
        var away_name_zh: String? = null
        var anchors: List<TVUser>? = null
    }
}
