/*
 * Holds one schedule row; each field is a nullable string that stays null when the reply omits it.
 */
package com.ixnelin.moment.entity.score

/** A scheduled match of an anchor. */
class BallEntity {
    var tournament_type: String? = null
    var date: String? = null
    var start_time: String? = null
    var league_name_zh: String? = null
    var home_team_zh: String? = null
    var away_team_zh: String? = null
    var home_logo: String? = null
    var away_logo: String? = null
}
