/*
 * Holds one league reply in one of two shapes chosen by is_rank: standings rows in stand or
 * fixtures in match, and both lists are nullable. LeagueEntity extends BaseTitleData, so group
 * titles and team rows can share one list.
 */
package com.ixnelin.moment.entity.league

import com.ixnelin.moment.entity.BaseTitleData

/** A league's data: the standings (is_rank 1, rows in stand) or the fixtures (match). */
class LeagueData {
    var is_rank = 0
    /**
     * cate starts at 1, while the other ints start at 0.
     */
    var cate = 1
    var stand: List<LeagueEntity>? = null
    var match: List<TournamentEntity>? = null

    /** One standings row, or a group title row (isTitle, its text in commentsSize). */
    class LeagueEntity : BaseTitleData() {
        var commentsSize: String? = null
        /**
         * Nullable, unlike the other numbers, which start at 0.
         */
        var ranking: Int? = null
        var team_name: String? = null
        var team_logo: String? = null
        var integral = 0
        var state = 0
        var total_count = 0
        var win_count = 0
        var draw_count = 0
        var lose_count = 0
        var win_rate: String? = null
        var get_score = 0
        var lose_score = 0
        var group_name: String? = null
        /**
         * Starts as an empty string, so it is never null by default.
         */
        var alliance_name: String = ""
        var round_name: String? = null
        var grade_league_name: String? = null
        var league_group_name: String? = null
        var grade_color: String? = null
        var color: String? = null
        var is_promoted = 0
    }

    /** One fixture. state: 0 not started, -1 finished, above 0 playing (on_time is the minute). */
    class TournamentEntity {
        /**
         * The id and match time are Long here, while state and the scores are Int.
         */
        var tournament_id: Long = 0
        var state = 0
        var match_time_int: Long = 0
        var on_time: String? = null
        var home_score = 0
        var away_score = 0
        var home_score_up = 0
        var away_score_up = 0
        var home_logo: String? = null
        var away_logo: String? = null
        var home_name_zh: String? = null
        var home_name_zht: String? = null
        var home_name_sb: String? = null
        var away_name_zh: String? = null
        var away_name_zht: String? = null
        var away_name_sb: String? = null
    }
}
