package com.ixnelin.moment.entity

/** The reply of the battle rows request. */
class GameAnalyseBattleListData {
    var code = 0
    var msg: String? = null
    var data: List<GameAnalyseBattleListBean>? = null
}
