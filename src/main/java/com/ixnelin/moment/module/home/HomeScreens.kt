package com.ixnelin.moment.module.home

import androidx.appcompat.app.AppCompatActivity

/** Plays a replay ("url", "id" extras). */
class ReplayActivity : AppCompatActivity()

/** Searches matches, anchors and live rooms. */
class SearchMatchActivity : AppCompatActivity()
