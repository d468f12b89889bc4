/*
 * All three lists start empty and mutable, so rows can be added without null checks.
 */
package com.ixnelin.moment.entity

/** Football odds of one match: the asia, eu and bs lists. */
class OddsData {
    var data = OddsList()

    class OddsList {
        var asia: MutableList<BallOddSData> = mutableListOf()
        var eu: MutableList<BallOddSData> = mutableListOf()
        var bs: MutableList<BallOddSData> = mutableListOf()
    }
}
