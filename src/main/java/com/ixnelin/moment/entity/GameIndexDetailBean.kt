/*
 * Mutable holder for one odds row, where every text field is nullable and every int starts at 0.
 * The init_, now_ and bare score, small_score and handicap fields form matching triples.
 */
package com.ixnelin.moment.entity

/** One odds row of a company: opening and current values, or a change of them (score, change_time). */
class GameIndexDetailBean {
    var company_id: String? = null
    var company: String? = null
    var company_name: String? = null
    var type: String? = null
    var game_count = 0
    var cover = 0
    var init_score: String? = null
    var init_small_score: String? = null
    var init_handicap: String? = null
    var now_score: String? = null
    var now_small_score: String? = null
    var now_handicap: String? = null
    var score: String? = null
    var small_score: String? = null
    var handicap: String? = null
    var change_time = 0
}
