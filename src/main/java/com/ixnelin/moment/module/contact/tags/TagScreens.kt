package com.ixnelin.moment.module.contact.tags

import androidx.appcompat.app.AppCompatActivity

/** Picks the members of a tag (extras title, type "add"/"delete", isCreate, uids, id). */
class CreateTagActivity : AppCompatActivity()

/** The list of tags. */
class TagActivity : AppCompatActivity()

/** Sends a message to a tag's members (extras id, data). */
class TagSendActivity : AppCompatActivity()
