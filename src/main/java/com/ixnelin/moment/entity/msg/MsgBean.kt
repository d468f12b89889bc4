/*
 * Holds one message for chat code to fill and read; content, remark and localAudioPath start empty
 * rather than null, and timestamp, msgStatus and orientation start at zero.
 */
package com.ixnelin.moment.entity.msg

/**
 * One chat message. type is the conversation kind ("friend", "group"); content_type is txt, img, video,
 * voice or file; remark holds the voice length, the video cover or the file JSON.
 */
class MsgBean {
    var mid: String? = null
    var type: String? = null
    var content_type: String? = null
    var content: String = ""
    var remark: String = ""
    var localAudioPath: String = ""
    var from_name: String? = null
    var from_name_remark: String? = null
    var nickname: String? = null
    var orientation = 0
    var msgStatus = 0
    var timestamp = 0L
}
