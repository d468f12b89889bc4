/*
 * Serializable, so a whole item can be put into an Intent or Bundle extra. Text fields are
 * nullable and the int fields start at 0.
 */
package com.ixnelin.moment.entity

import java.io.Serializable

/** A live room, replay, match or ad shown on the home feed. */
class LiveInfoBean : Serializable {
    var id: String? = null
    var tournament_id: String? = null
    var member_id: String? = null
    var type: String? = null
    var state: Int = 0
    var video_type: Int = 0
    var ad_type: Int = 0
    var jump_type: Int = 0
    var url: String? = null
    var video_url: String? = null
    var cover: String? = null
    var face: String? = null
    var title: String? = null
    var username: String? = null
    var nickname: String? = null
    var viewer: String? = null
    var league_name: String? = null
    var league_name_zh: String? = null
    /**
     * Team names come in two field pairs, these and home_team_zh/away_team_zh, and both are kept
     * as given.
     */
    var home_name_zh: String? = null
    var away_name_zh: String? = null
    var home_team_zh: String? = null
    var away_team_zh: String? = null
    var home_logo: String? = null
    var away_logo: String? = null
    /**
     * Scores are stored as text here, not as numbers.
     */
    var home_score: String? = null
    var away_score: String? = null
    var match_time_int: Int = 0
    var start_time_int: Int = 0
}
