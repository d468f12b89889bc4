/*
 * Reply wrapper whose row list stays null until the reply fills it.
 */
package com.ixnelin.moment.entity

/** The reply of the battle rows request. */
class GameAnalyseBattleListData : BaseResData() {
    var data: List<GameAnalyseBattleListBean>? = null
}
