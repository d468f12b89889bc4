/*
 * Provides Context extensions for a chat list: building the one-line message preview, binding a
 * recent-chat row, and opening the "more" menu with its actions. bindRecentChat takes its preview
 * text from getMessagePreview and sets the avatar, time, unread badge, mute icon, reminder label
 * and online markers on a view holder. showMoreDialog routes menu clicks to onMoreItemClick. That
 * method opens group creation or new friends, or goes through startScan, which checks the camera
 * permission before opening the scanner.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixnelin.moment.R
import com.ixnelin.moment.util.DensityUtils
import app.util.TimeFormatter
import app.image.ImageUrls
import app.ui.adapter.BaseViewHolder
import app.ui.dialog.ShowMoreDialog
import com.ixnelin.moment.entity.msg.RecentChatBean
import com.ixnelin.moment.extension.isAtLeastMarshmallow
import com.ixnelin.moment.extension.isAtLeastNougat
import com.ixnelin.moment.module.chat.group.CreateGroupChatActivity
import com.ixnelin.moment.module.chat.newFriends.NewFriendsActivity
import com.ixnelin.moment.widget.EmojiTextView
import com.ixnelin.zxing.activity.ScanActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.startActivity

/**
 * Maps a message type to its preview text. Null content gives an empty string and an empty type
 * gives the content unchanged. Known media and call types give a bracketed label, and any other
 * type also falls back to the raw content.
 */
private fun Context.getMessagePreview(
    contentType: String?, content: String?, isReadAudio: Boolean
): CharSequence {
    if (content == null) return ""
    if (TextUtils.isEmpty(contentType)) return content
    when (contentType) {
        "img" -> return "[图片]"
        "video" -> return "[视频]"
        "file" -> return "[" + getString(R.string.string_file) + "]"
        "call" -> return "[语音通话]"
        "VOICE_CALL" -> return "[语音通话]"
        "group_notice" -> return "[" + getString(R.string.string_group_notice) + "]"
        "voice" -> {
            // A voice message that has been played uses the HTML-parsed string resource, which may
            // carry styling. An unplayed one gets a plain bracketed label.
            return if (isReadAudio) {
                // Html.fromHtml(String, Int) exists from API 24 on; older releases only have the
                // one-argument form.
                if (isAtLeastNougat()) Html.fromHtml(resources.getString(R.string.string_audio_read), Html.FROM_HTML_MODE_LEGACY)
                else Html.fromHtml(resources.getString(R.string.string_audio_read))
            } else "[" + getString(
                R.string.string_audio
            ) + "]"
        }
    }
    return content
}

fun Context.showMoreDialog() {
    val dialog = ShowMoreDialog(this)
    // The height is 45 dp converted to pixels for the current screen density.
    dialog.setDialogHeight(DensityUtils.dp2px(this, 45f).toInt())
    dialog.setOnItemClickListener { v -> onMoreItemClick(v) }
    dialog.show()
}

fun Context.onMoreItemClick(view: View?) {
    if (view != null) {
        // Ids other than these three are ignored.
        val id = view.id
        if (id == R.id.tv_create_group) {
            startActivity<CreateGroupChatActivity>()
        } else if (id == R.id.tv_new_friends) {
            startActivity<NewFriendsActivity>()
        } else if (id == R.id.tv_scan) {
            startScan(this)
        }
    }
}

fun Context.bindRecentChat(helper: BaseViewHolder, item: RecentChatBean, isMute: Boolean) {
    // Friend chats and other chat types differ only in the placeholder and error drawable. The
    // avatar is always cropped to a circle.
    Glide.with(this).applyDefaultRequestOptions(RequestOptions().circleCrop())
        .asBitmap().load(ImageUrls.fullUrl(item.avatar))
        .apply(RequestOptions().placeholder(if (item.type == "friend") R.drawable.icon_launcher else R.drawable.ic_group_chat)
            .error(if (item.type == "friend") R.drawable.icon_launcher else R.drawable.ic_group_chat))
        .into(helper.getImageView(R.id.iv_avatar))
    helper.getTextView(R.id.tv_name).text = item.name
    val contentView: EmojiTextView = helper.getTextView(R.id.tv_content) as EmojiTextView
    // A non-empty draft replaces the whole preview. Otherwise, muted chats (is_disturb 1 or
    // isMute) with unread messages get a count prefix capped at 99+. Non-friend chats also get the
    // sender name and a full-width colon, except for calls. Example: a muted group with 120 unread
    // messages whose last sender is A shows [99+条]A： followed by the message preview.
    val preview: CharSequence = if (TextUtils.isEmpty(item.draft)) {
        if (item.type == "friend") {
            SpannableStringBuilder(((if (item.is_disturb == 1 || isMute) {
                if(item.unread_count>0)"["+(if (item.unread_count>99) "99+" else item.unread_count)+"条]"
                else ""
            } else {
                ""
            })))
                .append(getMessagePreview(item.content_type, item.content, item.isReadAudio))
        } else {
            SpannableStringBuilder(
                    ((if (item.is_disturb == 1 || isMute) {
                        if(item.unread_count>0)"["+(if (item.unread_count>99) "99+" else item.unread_count)+"条]"
                        else ""
                    } else {
                        ""
                    })) + (if (!TextUtils.isEmpty(item.fromUserName) && item.content_type != "call") item.fromUserName + "：" else "")
            )
                .append(getMessagePreview(item.content_type, item.content, item.isReadAudio))
        }
    } else {
        item.draft
    }
    contentView.setEmojiText(preview, 15)
    helper.getTextView(R.id.tv_time).text = TimeFormatter.format(item.timestamp)
    // Resolves to INVISIBLE when the chat is muted or has no unread messages, and to VISIBLE
    // otherwise. INVISIBLE keeps the badge's space in the row layout.
    helper.getView(R.id.tv_unread_count).visibility =
        if ((if (item.is_disturb == 1 || item.unread_count == 0 || isMute) View.INVISIBLE else View.VISIBLE) != View.VISIBLE) View.INVISIBLE else View.VISIBLE
    helper.getTextView(R.id.tv_unread_count).text =
        if (item.unread_count <= 99) item.unread_count.toString() else "99+"
    helper.getView(R.id.item_container).isSelected = item.is_top == 1
    helper.getView(R.id.iv_disturb).visibility =
        if (item.is_disturb == 1 || isMute) View.VISIBLE else View.GONE
    // Reset on every bind so that a reused row does not keep an activated state from an earlier
    // item.
    helper.getView(R.id.item_container).isActivated = false
    // Shown when there is a draft or isRemind is set. The text set next picks the draft label over
    // the reminder string.
    helper.getView(R.id.tv_remind).visibility =
        if ((if (TextUtils.isEmpty(item.draft) && !item.isRemind) View.GONE else View.VISIBLE) != View.VISIBLE) View.GONE else View.VISIBLE
    helper.getTextView(R.id.tv_remind).text =
        if (TextUtils.isEmpty(item.draft)) getString(R.string.string_remind) else "[草稿]"
    helper.getView(R.id.view_online).visibility = if (item.isOnline == 1) View.VISIBLE else View.GONE
    // Group chats never show the offline marker. They show only the online marker, and only when
    // isOnline is 1.
    helper.getView(R.id.view_offline).visibility =
        if (item.isOnline != 1 && item.type != "group") View.VISIBLE else View.GONE
    // Visible only for muted chats with unread messages, where it stands in for the numeric badge
    // hidden above.
    helper.getView(R.id.view_unread_dot).visibility =
        if ((if (item.is_disturb != 1 && !isMute || item.unread_count <= 0) View.GONE else View.VISIBLE) != View.VISIBLE) View.GONE else View.VISIBLE
}

private fun startScan(mContext: Context) {
    // Below API 23 the camera permission is granted at install time, so the scanner opens
    // directly.
    if (isAtLeastMarshmallow()) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Requires mContext to be an Activity on this path. The request uses code 0, and this
            // branch does not open the scanner itself.
            ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.CAMERA),
                0
            )
        } else {
            mContext.startActivity<ScanActivity>()
        }
    } else {
        mContext.startActivity<ScanActivity>()
    }
}
