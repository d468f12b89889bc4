/*
 * Holder for one statistic: both values as doubles starting at 0.0, plus four optional name texts.
 */
package com.ixnelin.moment.entity

/** One compared statistic of the two teams. */
class GamePkBean {
    var name: String? = null
    var homeValue = 0.0
    var awayValue = 0.0
    var homeStandbyName: String? = null
    var homeStandbyNameLose: String? = null
    var awayStandbyName: String? = null
    var awayStandbyNameLose: String? = null
}
