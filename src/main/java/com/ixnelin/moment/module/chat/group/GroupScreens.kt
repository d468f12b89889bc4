package com.ixnelin.moment.module.chat.group

import androidx.appcompat.app.AppCompatActivity

/** Creates a group chat. */
class CreateGroupChatActivity : AppCompatActivity()

/** Searches one chat's history ("id" extra: "friend<uid>"); returns the picked message as its result. */
class SearchChatHistoryActivity : AppCompatActivity()
