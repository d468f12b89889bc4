package com.ixnelin.moment.entity

/** The reply of `<game>_odds_list`: the odds changes of each company. */
class OddsCompanyDetailsData {
    var code = 0
    var msg: String? = null
    var company: List<OddsCompanyTitleBean>? = null

    class OddsCompanyTitleBean {
        var title: String? = null
        var data: List<GameIndexDetailBean> = emptyList()
    }
}
