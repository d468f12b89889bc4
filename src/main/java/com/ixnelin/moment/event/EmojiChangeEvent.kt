package com.ixnelin.moment.event

/** type "add" brings the stored emoji emojiId; any other type removes the emojis in emojiIds. */
class EmojiChangeEvent(val type: String, val emojiId: String? = null, val emojiIds: List<String>? = null)
