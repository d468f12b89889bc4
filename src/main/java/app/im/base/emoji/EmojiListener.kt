package app.im.base.emoji

/** What the emoji panel reports to the input bar. */
interface EmojiListener {
    /** The delete key is held (true) or released (false). */
    fun onPanelToggle(isShow: Boolean)

    /** An emoji picked: its text form ("[name]") and its image in the assets. */
    fun onEmojiPicked(text: String, assetPath: String)

    /** A custom emoji picked: its image URL and its size as JSON. */
    fun onCustomEmoji(remark: String, addTime: String)
}
