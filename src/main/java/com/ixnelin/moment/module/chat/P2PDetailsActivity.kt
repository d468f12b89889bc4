/*
 * Shows the settings screen for a one-to-one chat with the friend whose uid arrives in the "uid"
 * intent extra. initData reads the toggle states from shared preferences and the local database,
 * seeds a member grid with the cached friend plus an "add" tile, and then asks the server for the
 * friend's profile to refresh that grid. The click handlers in initListener flip toggles, post
 * ChatSettingEvent or ClearChatEvent through EventBus, persist auto-clean entries and open other
 * screens. initListener reads the lateinit adapter, so initData must have built it first. The
 * companion instance points at this activity from initData until onDestroy.
 */
package com.ixnelin.moment.module.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.core.App
import com.ixnelin.moment.core.BaseAct
import com.ixnelin.moment.db.DbDao
import com.ixnelin.moment.entity.BaseResData
import com.ixnelin.moment.entity.user.ExtUserBean
import com.ixnelin.moment.entity.user.UserInfoData
import com.ixnelin.moment.module.chat.group.SearchChatHistoryActivity
import com.ixnelin.moment.module.chat.newFriends.SelectFriendsActivity
import com.ixnelin.moment.module.contact.UserDetailsActivity
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.widget.MultipleLayout
import com.ixnelin.moment.widget.ToggleLayoutView
import com.ixnelin.moment.widget.ViewMoreGroupView
import app.R
import app.dialog.MoreMenuDialog
import app.event.ChatSettingEvent
import app.event.ClearChatEvent
import app.image.ImageUrls
import com.ixnelin.moment.net.RequestCallback
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import app.util.SpUtils
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class P2PDetailsActivity : BaseAct() {
    /**
     * Backing list shared by the adapter and the profile callback; the "add" tile is always last,
     * and the friend sits at index 0 once known.
     */
    private val mData by lazy {
        arrayListOf<ExtUserBean>()
    }
    private lateinit var adapter: CommonAdapter<ExtUserBean>

    /**
     * Stays null if the extra is missing; the server calls and event posts below unwrap it with
     * !!.
     */
    var friendUid: String? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_p2p_details
    }

    override fun initData() {
        instance = this
        friendUid = intent.getStringExtra("uid")

        // Auto-clean is kept per logged-in user as one string of entries joined with a leading
        // comma, each written as ",friend<uid>". The toggle is on if this friend's entry is one of
        // them. A failed read counts as off.
        findViewById<ToggleLayoutView>(R.id.toggle_auto_clean).isSelected = try {
            val autoCleanEntries = SpUtils.getString(this, "devautoCleanArrays${App.uid}", "")
            autoCleanEntries.split(",").contains("friend${friendUid}")
        } catch (e: Exception) {
            false
        }
        // Chat data is keyed "friend<uid>", the same key used for clearing and searching history
        // below; with no relation row both toggles keep their layout defaults.
        val room = DbDao.getInstance(applicationContext).getChatRelation("friend$friendUid")
        room?.let {
            findViewById<ToggleLayoutView>(R.id.toggle_disturb).isSelected = 1 == room.isDisturb
            findViewById<ToggleLayoutView>(R.id.toggle_top).isSelected = 1 == room.isTop
        }

        val user = DbDao.getInstance(applicationContext).getUser(friendUid)
        user?.let {
            val mb = ExtUserBean()
            mb.avatar = it.avatar
            // Display name prefers a non-empty local remark and falls back to originalName.
            mb.nickname = if (TextUtils.isEmpty(it.remark)) it.originalName else it.remark
            mb.uid = it.uid
            mData.add(mb)
        }

        // Sentinel tile with no avatar or name; its state "add" is what convert and the item click
        // handler test to tell it from the friend.
        val add = ExtUserBean()
        add.nickname = ""
        add.groupMenu = true
        add.resource = R.drawable.ic_add_member
        add.state = "add"
        mData.add(add)

        adapter = object : CommonAdapter<ExtUserBean>(
            this,
            R.layout.item_chat_member,
            mData
        ) {
            override fun convert(holder: BaseViewHolder?, bean: ExtUserBean?) {
                if (bean!!.state == "add") {
                    holder!!.getTextView(R.id.tv_name).text = ""
                    holder.getImageView(R.id.iv_avatar).setImageResource(bean.resource)
                } else {
                    holder!!.getTextView(R.id.tv_name).text = bean.nickname
                    Glide.with(this@P2PDetailsActivity).load(ImageUrls.fullUrl(bean.avatar))
                        .apply(
                            RequestOptions.bitmapTransform(CircleCrop())
                                .placeholder(R.drawable.default_avatar)
                        )
                        .into(
                            holder.getImageView(R.id.iv_avatar)
                        )
                }
            }

        }

        val rv = findViewById<RecyclerView>(R.id.rv_members)
        rv.adapter = adapter

        // Loads the profile even when the friend was found locally, so avatar and remark stay
        // current.
        updateChatSetting(1)
    }

    fun updateChatSetting(type: Int) {
        // 0: toggle do-not-disturb on the server, 1: load the friend's profile
        when (type) {
            0 -> {
                findViewById<MultipleLayout>(R.id.multiple_layout).showLoading()
                // The request carries no target state; on code 200 the local toggle is simply
                // inverted, so the screen assumes the server flipped it too.
                val body = FormBody.Builder().add("type", "1")
                    .add("id", friendUid!!)
                    .build()
                OkClientHelper.post(
                    this@P2PDetailsActivity,
                    "disturb_chat",
                    body,
                    BaseResData::class.java,
                    object : RequestCallback {
                        override fun onSuccess(r: Any?) {
                            findViewById<MultipleLayout>(R.id.multiple_layout).hideLoading()
                            val result = r as BaseResData
                            if (result.code == 200) {
                                findViewById<ToggleLayoutView>(R.id.toggle_disturb).isSelected =
                                    !findViewById<ToggleLayoutView>(R.id.toggle_disturb).isSelected

                                // Tells subscribers, with code 8 and the uid, that the disturb
                                // setting changed.
                                EventBus.getDefault().post(ChatSettingEvent(8, friendUid!!))

                            } else {
                                // Any non-200 code leaves the toggle unchanged and shows the
                                // server's message.
                                showToast(result.msg)
                            }
                        }

                        override fun onError(result: Any?) {
                            // A network failure only removes the spinner, with no message and no
                            // toggle change.
                            findViewById<MultipleLayout>(R.id.multiple_layout).hideLoading()
                        }
                    })
            }

            1 -> OkClientHelper.get(
                this,
                "get_friend_info/${friendUid}",
                UserInfoData::class.java,
                object : RequestCallback {
                    override fun onSuccess(r: Any?) {
                        val result = r as UserInfoData
                        if (result.code == 200) {
                            // Size 1 means only the "add" tile exists because the friend was not
                            // in the local database, so the server record goes in front of it:
                            // [add] becomes [friend, add].
                            if (mData.size == 1) {
                                mData.add(0, result.data)
                            }
                            if (!TextUtils.isEmpty(result.data.remark)) {
                                // Copies the remark into nickname because convert shows nickname
                                // as the label.
                                result.data.nickname = result.data.remark
                            }
                            DbDao.getInstance(applicationContext)
                                .updateUser(
                                    result.data.uid,
                                    result.data.user_remark,
                                    avatar = result.data.avatar
                                )
                            // Always true after the insert above; it refreshes the cached entry's
                            // avatar from the server.
                            if (mData.size > 1)
                                mData[0].avatar = result.data.avatar
                            adapter.notifyDataSetChanged()
                        }
                    }

                    override fun onError(r: Any?) {
                        // A failed profile load switches the whole layout to its error state.
                        findViewById<MultipleLayout>(R.id.multiple_layout).showError()
                    }

                })
        }
    }

    override fun initView() {
        setStatusBarTransparent(true)
        // Five members per row in the grid.
        findViewById<RecyclerView>(R.id.rv_members).layoutManager =
            GridLayoutManager(this, 5)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Tapping the "add" tile opens SelectFriendsActivity, and tapping the friend opens their
        // details; both pass the friend's uid.
        adapter.setOnItemClickListener { _, position ->
            if ("add" == mData[position].state) {
                startActivity<SelectFriendsActivity>("uid" to friendUid)
            } else {
                startActivity<UserDetailsActivity>("uid" to friendUid)
            }
        }

        findViewById<ToggleLayoutView>(R.id.toggle_disturb).setOnClickListener {
            updateChatSetting(0)
        }
        findViewById<ToggleLayoutView>(R.id.toggle_top).setOnClickListener {
            // Pinning is only flipped locally and announced with code 9; no server request or
            // database write happens here.
            if (friendUid != null) {
                findViewById<ToggleLayoutView>(R.id.toggle_top).isSelected =
                    !findViewById<ToggleLayoutView>(R.id.toggle_top).isSelected
                EventBus.getDefault().post(ChatSettingEvent(9, friendUid!!))
            }
        }
        findViewById<ViewMoreGroupView>(R.id.view_clear_history).setOnClickListener {
            val moreMenuDialog = MoreMenuDialog(this@P2PDetailsActivity)
            // The listener runs on the dialog's menu choice: it deletes local records, notifies
            // subscribers, then asks for the conversation to be deleted with a one-item JSON array
            // built by interpolating the uid.
            moreMenuDialog.setOnMenuClickListener {
                DbDao.getInstance(applicationContext).deleteChatRecords("friend$friendUid")
                showToast("清除成功")
                EventBus.getDefault().post(ClearChatEvent(1, friendUid, "friend"))
                deleteConversations(
                    applicationContext,
                    "[{\"type\":1,\"id\":$friendUid}]"
                )
            }
            moreMenuDialog.show()
        }

        findViewById<ViewMoreGroupView>(R.id.view_search_history).setOnClickListener {
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult<SearchChatHistoryActivity>(
                0,
                "id" to "friend$friendUid"
            )
        }

        findViewById<ToggleLayoutView>(R.id.toggle_auto_clean).setOnClickListener {
            // it is this same view, so the state is inverted first and the branch below reads the
            // new value.
            findViewById<ToggleLayoutView>(R.id.toggle_auto_clean).isSelected = !it.isSelected
            if (it.isSelected) {
                // Appending keeps the leading-comma format: "" becomes ",friend42", and ",friend7"
                // becomes ",friend7,friend42".
                SpUtils.put(
                    this@P2PDetailsActivity,
                    "devautoCleanArrays${App.uid}",
                    SpUtils.getString(this@P2PDetailsActivity, "devautoCleanArrays${App.uid}", "") +
                            ",friend${friendUid}"
                )
            } else {

                // Removal drops the entries equal to "friend<uid>" in the ",friend<uid>" form
                // appended above, so both branches must keep the same format.
                SpUtils.put(
                    this@P2PDetailsActivity,
                    "devautoCleanArrays${App.uid}",
                    SpUtils.getString(this@P2PDetailsActivity, "devautoCleanArrays${App.uid}", "")
                        .split(",").filter { e -> e != "friend${friendUid}" }.joinToString(",")

                )

            }


        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed result from the history search is passed straight back to whoever opened
        // this screen, and this screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        /**
         * Static reference to the live activity, so other code can reach it; onDestroy clears it.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: P2PDetailsActivity? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here keeps the static field from holding a destroyed activity.
        instance = null
    }
}
