package com.ixnelin.moment.module.chat.newFriends

import androidx.appcompat.app.AppCompatActivity

/** Picks friends ("uid" extra: the friend already in the chat). */
class SelectFriendsActivity : AppCompatActivity()

/** The friend requests. */
class NewFriendsActivity : AppCompatActivity()
