/*
 * Only declares callbacks; onCustomEmoji matches EmojiListener's signature, so an input bar can
 * pass the emoji panel's call straight on.
 */
package app.im.base.listener

/** What the chat input bar reports to the chat screen that hosts it. */
interface ChatListener {
    fun onInputTouched()

    fun onSendClick()

    /** A finished voice clip: its file and length in seconds (1..60). */
    fun onRecordFinished(path: String?, duration: Int)

    /** A custom emoji picked: its image URL and its size as JSON. */
    fun onCustomEmoji(remark: String, addTime: String)
}
