/*
 * A common reply base, plus a serializable tag with its users and a reply that carries one tag.
 */
package com.ixnelin.moment.entity

import com.ixnelin.moment.entity.user.BaseUserBean
import java.io.Serializable

/** The common reply: code 200 means success, msg explains anything else. */
open class BaseResData {
    var code = 0
    var msg: String? = null
}

class TagBean : Serializable {
    var id: String? = null
    var title: String? = null
    /**
     * Starts as an empty list rather than null.
     */
    var users: ArrayList<BaseUserBean> = arrayListOf()
}

class SingleTagData : BaseResData() {
    var data: TagBean = TagBean()
}
