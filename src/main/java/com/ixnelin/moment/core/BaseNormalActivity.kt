package com.ixnelin.moment.core

/** The name some screens use for [BaseAct]. */
abstract class BaseNormalActivity : BaseAct()
