/*
 * Groups GameIndexDetailBean rows under company titles; company may be null, and each group's data
 * starts empty.
 */
package com.ixnelin.moment.entity

/** The reply of `<game>_odds_list`: the odds changes of each company. */
class OddsCompanyDetailsData : BaseResData() {
    var company: List<OddsCompanyTitleBean>? = null

    class OddsCompanyTitleBean {
        var title: String? = null
        var data: List<GameIndexDetailBean> = emptyList()
    }
}
