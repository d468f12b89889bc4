package com.ixnelin.moment.entity.score

/** Reply of anchor_schedule. */
class BallScoreData {
    var code: Int = 0
    var msg: String? = null
    var data: List<BallEntity>? = null
}
