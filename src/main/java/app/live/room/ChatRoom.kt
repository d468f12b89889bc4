/*
 * Extension functions for the live room: one posts a message, two choose tab titles.
 * sendRoomMessage always sends content_type "txt" and reports through function from either request
 * callback. The title builders read RoomSettings on every call. They return arrays whose positions
 * are the tab order, so a title can sit at different indices depending on room type, floorType and
 * settings.
 */
package app.live.room

import android.app.Activity
import android.content.Context
import app.R
import com.ixnelin.moment.net.RequestCallback
import app.ui.RoomSettings
import com.ixnelin.moment.entity.live.SendMsgData
import com.ixnelin.moment.net.OkClientHelper
import okhttp3.FormBody

/**
 * Posts a text message to the room and reports back through function(code, messageId, msg). On
 * success with code 200, messageId is the server's mid. For any other server code, the server
 * message fills both the messageId and msg slots. A null roomId or yxRoomId is sent as the text
 * "null".
 */
fun Activity.sendRoomMessage(roomId: String?, msg: String, yxRoomId: String?, function: (code: Int, messageId: String, msg: String) -> Unit) {
    OkClientHelper.post(
        this,
        "room/message/send",
        FormBody.Builder()
            .add("room_id", roomId.toString())
            .add("content", msg)
            .add("yx_room_id", yxRoomId.toString())
            .add("content_type", "txt")
            .build(),
        SendMsgData::class.java,
        object : RequestCallback {
            // The error itself is not passed on; callers only learn that sending failed.
            override fun onError(errorMessage: Any?) {
                // A network failure reports code 201 with empty strings, so callers checking for
                // 200 treat it as not sent.
                function(201, "", "")
            }

            override fun onSuccess(result: Any?) {
                // A null result throws on the next line instead of reaching the callback.
                val data = result as SendMsgData?
                if (data!!.code == 200) {
                    // On 200 the mid comes from data.data, and the server msg goes out unchanged
                    // in the third slot.
                    function(data.code, data.data.mid, data.msg)
                } else {
                    function(data.code, data.msg, data.msg)
                }
            }
        }
    )
}

/**
 * 获取聊天室 TAB 的标题
 */
fun Context.getChatTabTitles(floorType: String?): Array<String> {
    // Simple rooms ignore the tab-id list and never show the privacy tab.
    return if (RoomSettings.isSimpleRoom()) {
        // Only floorType "1" or "2" adds the live-date tab, as the second entry.
        if (floorType == "1" || floorType == "2") {
            // isSimpleRoom is checked before anything else, so privacy_enabled has no effect on a
            // simple room.
            arrayOf(
                getString(R.string.string_chat_room),
                getString(R.string.string_live_date),
                getString(R.string.string_anchor),
                getString(R.string.string_living)
            )
        } else {
            // Any floorType other than "1" or "2", null included, gives this shorter set.
            arrayOf(
                getString(R.string.string_chat_room),
                getString(R.string.string_anchor),
                getString(R.string.string_living)
            )
        }
    } else if (TournamentTabs.getTabIds().contains(floorType)) {
        // With privacy enabled the odd and analyst tabs are dropped. The privacy tab stays last in
        // both cases.
        if (RoomSettings.isPrivacyEnabled()) {
            // Privacy on, floorType "1": chat room, live date, anchor, living, privacy chat;
            // anchor sits at index 2.
            if (floorType == "1" || floorType == "2") {
                arrayOf(
                    getString(R.string.string_chat_room),
                    getString(R.string.string_live_date),
                    getString(R.string.string_anchor),
                    getString(R.string.string_living),
                    getString(R.string.string_privacy_chat)
                )
            } else {
                // Without the live-date tab every later title moves up one, so anchor is at index
                // 1 here.
                arrayOf(
                    getString(R.string.string_chat_room),
                    getString(R.string.string_anchor),
                    getString(R.string.string_living),
                    getString(R.string.string_privacy_chat)
                )
            }
        } else {
            if (floorType == "1" || floorType == "2") {
                // The fullest set, seven titles: odd at index 3 and analyst at 4; for another
                // listed floorType they sit at 2 and 3.
                arrayOf(
                    getString(R.string.string_chat_room),
                    getString(R.string.string_live_date),
                    getString(R.string.string_anchor),
                    getString(R.string.string_odd),
                    getString(R.string.string_analyst),
                    getString(R.string.string_living),
                    getString(R.string.string_privacy_chat)
                )
            } else {
                arrayOf(
                    getString(R.string.string_chat_room),
                    getString(R.string.string_anchor),
                    getString(R.string.string_odd),
                    getString(R.string.string_analyst),
                    getString(R.string.string_living),
                    getString(R.string.string_privacy_chat)
                )
            }
        }
    } else {
        // A floorType outside TournamentTabs.getTabIds() always gets these four tabs, whatever the
        // settings.
        arrayOf(
            getString(R.string.string_chat_room),
            getString(R.string.string_anchor),
            getString(R.string.string_living),
            getString(R.string.string_privacy_chat)
        )
    }
}

/**
 * 获取阵容 TAB 的标题
 */
fun Context.getLineUpTabTitles(): Array<String> {
    // The live-date tab is always second here, unlike the chat tabs.
    return if (RoomSettings.isSimpleRoom()) {
        // Simple rooms get no privacy tab here either; the lineup titles never depend on
        // floorType.
        arrayOf(
            getString(R.string.string_line_up),
            getString(R.string.string_live_date),
            getString(R.string.string_anchor)
        )
    } else if (RoomSettings.isPrivacyEnabled()) {
        // Privacy on drops odd and analyst, as in the chat tabs, leaving privacy chat at index 3.
        arrayOf(
            getString(R.string.string_line_up),
            getString(R.string.string_live_date),
            getString(R.string.string_anchor),
            getString(R.string.string_privacy_chat)
        )
    } else {
        // All six: odd at index 3, analyst 4, privacy chat 5.
        arrayOf(
            getString(R.string.string_line_up),
            getString(R.string.string_live_date),
            getString(R.string.string_anchor),
            getString(R.string.string_odd),
            getString(R.string.string_analyst),
            getString(R.string.string_privacy_chat)
        )
    }
}
