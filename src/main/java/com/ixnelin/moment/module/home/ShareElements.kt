package com.ixnelin.moment.module.home

import com.ixnelin.moment.entity.LiveInfoBean

private val shareElements = mutableListOf<LiveInfoBean>()

/** The home items handed on to the replay screen. */
fun shareElementList(): MutableList<LiveInfoBean> = shareElements
