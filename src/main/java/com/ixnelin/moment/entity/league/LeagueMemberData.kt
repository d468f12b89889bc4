/*
 * Player statistics row; extending BaseTitleData lets it share a list with title rows. Every count
 * starts at 0, while the name and logos stay nullable.
 */
package com.ixnelin.moment.entity.league

import com.ixnelin.moment.entity.BaseTitleData

/** One player's season statistics. */
class LeagueMemberData : BaseTitleData() {
    var player_name: String? = null
    var player_logo: String? = null
    var team_logo: String? = null
    var goals = 0
    var penalty_goals = 0
    var assist = 0
    var key_pass = 0
    var shots = 0
    var shots_target = 0
    var offsides = 0
    var total_pass = 0
    var pass_suc = 0
    var interception = 0
    var clearance = 0
    var fouls = 0
    var red = 0
}
