/*
 * data is null until set, while each of its three lists starts as an empty ArrayList.
 */
package com.ixnelin.moment.entity

/** Reply of new_indexs: the banner, the hot matches and the recommend grid. */
class RecommendHotLiveData : BaseResData() {
    var data: DataBean? = null

    class DataBean {
        var banner: List<LiveInfoBean> = ArrayList()
        var hot_matches: List<LiveInfoBean> = ArrayList()
        var recommend: List<LiveInfoBean> = ArrayList()
    }
}
