/*
 * Declares the replay and search screens and one process-wide LiveInfoBean list; shareElementList
 * returns that list itself, so every caller sees the same contents.
 */
package com.ixnelin.moment.module.home

import androidx.appcompat.app.AppCompatActivity
import com.ixnelin.moment.entity.LiveInfoBean

/** Plays a replay ("url", "id" extras). */
class ReplayActivity : AppCompatActivity()

/** Searches matches, anchors and live rooms. */
class SearchMatchActivity : AppCompatActivity()

private val shareElements = mutableListOf<LiveInfoBean>()

/** The home items handed on to the replay screen. */
fun shareElementList(): MutableList<LiveInfoBean> = shareElements
