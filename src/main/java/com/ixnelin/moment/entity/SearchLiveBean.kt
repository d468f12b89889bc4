/*
 * Search result holder whose text fields are nullable, except viewer and day; anchor holds an
 * optional list of TVUser items.
 */
package com.ixnelin.moment.entity

import com.ixnelin.moment.entity.live.TVUser

/** A match or live room found by search. */
class SearchLiveBean {
    var tournament_id: String? = null
    var tournament_type: String? = null
    var type: String? = null
    var state: Int = 0
    var member_id: String? = null
    var url: String? = null
    var cover: String? = null
    var face: String? = null
    var username: String? = null
    /**
     * viewer and day start as empty strings, so they can be shown without a null check.
     */
    var viewer: String = ""
    var day: String = ""
    var start_time: String? = null
    var league_name_zh: String? = null
    var home_team_zh: String? = null
    var away_team_zh: String? = null
    var home_name_zh: String? = null
    var home_logo: String? = null
    var away_logo: String? = null
    var anchor: List<TVUser>? = null
}
