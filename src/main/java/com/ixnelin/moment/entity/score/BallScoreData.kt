/*
 * Wraps the schedule list; data stays null when the reply carries none.
 */
package com.ixnelin.moment.entity.score

import com.ixnelin.moment.entity.BaseResData

/** Reply of anchor_schedule. */
class BallScoreData : BaseResData() {
    var data: List<BallEntity>? = null
}
