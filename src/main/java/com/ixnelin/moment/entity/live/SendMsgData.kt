/*
 * Holds the send reply's code, msg and data.mid; every field starts with a non-null default.
 */
package com.ixnelin.moment.entity.live

/** Reply of room/message/send. */
class SendMsgData {
    var code: Int = 0
    var msg: String = ""
    var data: MidBean = MidBean()

    class MidBean {
        var mid: String = ""
    }
}
