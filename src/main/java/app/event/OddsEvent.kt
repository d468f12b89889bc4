/*
 * A mutable event holder: oddData and each of its three rows (asia, eu, bs) may be null.
 */
package app.event

import com.ixnelin.moment.entity.BallOddSData

/** Pushed odds of one company, at most one row per odds type. */
class OddsEvent(var oddData: OddData? = null) {
    class OddData {
        var asia: BallOddSData? = null
        var eu: BallOddSData? = null
        var bs: BallOddSData? = null
    }
}
