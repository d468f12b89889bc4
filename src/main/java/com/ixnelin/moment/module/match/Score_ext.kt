package com.ixnelin.moment.module.match

import app.util.SpUtils
import com.ixnelin.moment.base.BaseApplication

/** The language team names are shown in (SpUtils key name_language): 0 simplified Chinese, 1 English, 2 traditional Chinese. */
fun getNameLanguage(): Int = SpUtils.getInt(BaseApplication.getInstance(), "name_language", 0)
