package com.ixnelin.moment.entity

/** A list row that is either a title row or a data row. */
open class BaseTitleData(var isTitle: Boolean = false)
