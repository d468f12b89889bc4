package com.ixnelin.moment.module.user.userInfo

import androidx.appcompat.app.AppCompatActivity

/** Manages the user's custom emojis. */
class UserEmojiActivity : AppCompatActivity()

/** The user's collection (extras isSend, type, id). */
class CollectionActivity : AppCompatActivity()
