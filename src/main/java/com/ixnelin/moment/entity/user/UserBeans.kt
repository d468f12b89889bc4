/*
 * Holds users for lists and chat screens; BaseUserBean is Serializable, so it and ExtUserBean can
 * go in intent extras.
 */
package com.ixnelin.moment.entity.user

import com.ixnelin.moment.entity.BaseResData
import java.io.Serializable

/** A user as lists show it. In member grids isChecked marks the add/delete tiles, whose icon is in role. */
open class BaseUserBean : Serializable {
    var uid: String? = null
    var nickname: String? = null
    var remark: String? = null
    var avatar: String? = null
    var isChecked = false
    var state: String? = null
    var role = 0
}

/** A user with what the chat screens add: the remark from the profile and a tile icon. */
class ExtUserBean : BaseUserBean() {
    var user_remark: String? = null
    var groupMenu = false
    var resource = 0
}

/**
 * The user reply; data starts as an empty ExtUserBean, so it is non-null before parsing.
 */
class UserInfoData : BaseResData() {
    var data: ExtUserBean = ExtUserBean()
}
