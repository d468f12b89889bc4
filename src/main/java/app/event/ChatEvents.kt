package app.event

/** Chat history cleared: type 1 is a friend chat, id the friend or group, chatType "friend"/"group". */
class ClearChatEvent(val type: Int, val id: String?, val chatType: String)

/** A chat setting changed: type 8 do-not-disturb, 9 pinning. */
class ChatSettingEvent(val type: Int, val id: String)

/** A plain message on the bus ("add", "refresh", "delete") with optional data. */
class EventMessage @JvmOverloads constructor(val message: String, val data: Any? = null)
