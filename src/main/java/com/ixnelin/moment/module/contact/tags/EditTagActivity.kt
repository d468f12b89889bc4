/*
 * Lets the user create a contact tag, or edit, send and delete an existing one. Members and two
 * trailing add/delete placeholder entries share one list, which a grid adapter draws. In create
 * mode the title and member ids come from the launch intent and members are looked up in the local
 * database; in edit mode request(1) loads the tag from the server. Tapping a placeholder opens
 * CreateTagActivity, and a later intent carrying uids rebuilds the list through onNewIntent. The
 * modified flag decides whether back shows the unsaved dialog and whether save posts anything,
 * while request() runs every server call and getUids() supplies member ids for each.
 */
package com.ixnelin.moment.module.contact.tags

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.ixnelin.moment.core.BaseAct
import com.ixnelin.moment.db.DbDao
import com.ixnelin.moment.entity.BaseResData
import com.ixnelin.moment.entity.SingleTagData
import com.ixnelin.moment.entity.TagBean
import com.ixnelin.moment.entity.user.BaseUserBean
import com.ixnelin.moment.module.contact.UserDetailsActivity
import com.ixnelin.moment.net.OkClientHelper

import app.R
import app.dialog.ConfirmDialog
import app.dialog.UnsavedDialog
import app.event.EventMessage
import app.image.ImageUrls
import com.ixnelin.moment.net.RequestCallback
import app.net.RequestUtils
import app.text.SimpleTextWatcher
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.util.DensityUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import kotlinx.android.synthetic.main.activity_edit_tag.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import okhttp3.FormBody

class EditTagActivity : BaseAct() {
    /**
     * Real members first, then the two placeholder beans; isChecked marks an entry as a
     * placeholder, and both the adapter and getUids() branch on that flag.
     */
    private val _list by lazy { ArrayList<BaseUserBean>() }

    private lateinit var _adapter: CommonAdapter<BaseUserBean>

    /**
     * Read once from the launch intent; true means no tag exists yet, so saving posts tag/create,
     * and only edit mode makes the send and delete buttons visible.
     */
    private var isCreate = false
    /**
     * Server id of the edited tag; null in create mode, and forwarded to CreateTagActivity and
     * TagSendActivity.
     */
    private var tagId: String? = null
    /**
     * Turned on by the delete placeholder in edit mode to show remove badges on members; only a
     * tap on another placeholder turns it off.
     */
    private var deleteMode = false
    /**
     * Set by member removal and by new member lists, and recomputed by the title watcher in edit
     * mode.
     */
    private var modified = false
    /**
     * Stays null until request(1) succeeds, which keeps the title watcher from comparing during
     * the initial setText.
     */
    private var originalTitle: String? = null
    /**
     * Comma-joined member ids captured right after loading; the title watcher compares it with
     * getUids() to detect membership changes.
     */
    private var uids: String? = null
    private var tagBean: TagBean? = null

    override fun getLayoutId(): Int = R.layout.activity_edit_tag

    override fun initView() {
        isCreate = intent.getBooleanExtra("isCreate", false)
        if (isCreate) {
            intent.getStringExtra("title")?.let { title ->
                if (title.isNotEmpty()) {
                    etTagName.setText(title)
                }
            }
            // A missing extra gives an empty list, so no database user matches; a user is kept
            // only if its uid equals one of the split ids, e.g. "4,8" keeps users 4 and 8.
            val uids = intent.getStringExtra("uids")?.split(",") ?: arrayListOf()
            DbDao.getInstance(applicationContext).getAllUsers()?.let { values ->
                _list.addAll(values.filter { it.uid in uids })
            }
            // Placeholders go last so members keep positions 0..n-1; role holds a drawable
            // resource id here, which convert() loads instead of an avatar.
            _list.add(BaseUserBean().apply {
                isChecked = true
                state = "add"
                role = R.mipmap.ic_add_member
            })
            _list.add(BaseUserBean().apply {
                isChecked = true
                state = "delete"
                role = R.mipmap.ic_delete_member
            })
        } else {
            tvSave.text = getString(R.string.string_save)
            tagId = intent.getStringExtra("id")
            tvSendTag.visibility = View.VISIBLE
            tvDeleteTag.visibility = View.VISIBLE
            // The list starts empty in edit mode; request(1) adds the members and appends the
            // placeholders once the detail arrives.
            request(1)
        }
        _adapter = object : CommonAdapter<BaseUserBean>(
            this, R.layout.item_member, _list
        ) {
            override fun convert(holder: BaseViewHolder?, t: BaseUserBean?) {
                // Placeholder items show their icon resource, members show their avatar
                Glide.with(this@EditTagActivity).asBitmap()
                    .load(
                        if (t?.isChecked == true) {
                            t.role
                        } else {
                            ImageUrls.fullUrl(t?.avatar)
                        }
                    )
                    .apply(RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar))
                    .into(holder!!.getImageView(R.id.ivAvatar))
                // The remove badge appears only on real members, and only while deleteMode is on.
                holder.getView(R.id.ivRemoveMember).visibility =
                    if (deleteMode && t != null && !t.isChecked)
                        View.VISIBLE
                    else
                        View.GONE
                holder.getView(R.id.viewMask)
                    ?.setBackgroundResource(R.drawable.bg_selected)
                holder.getView(R.id.viewMask).visibility =
                    if (t?.isChecked == true) View.GONE else View.VISIBLE
                // A non-empty remark is shown in place of the nickname.
                holder.getTextView(R.id.tvNickname).text =
                    if (TextUtils.isEmpty(t?.remark)) t?.nickname else t?.remark
                // Removal only edits the local list, so getUids() omits that id; nothing reaches
                // the server until save.
                holder.getView(R.id.ivRemoveMember).setOnClickListener {
                    if (t == null || !t.isChecked) {
                        modified = true
                        _list.remove(t)
                        _adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        rvMembers.adapter = _adapter
        // Each cell is taken as a fifth of (screen width minus 26dp) plus 20dp, and the grid gets
        // 2.2 cells of height; e.g. 1080px wide at density 3: (1080-78)/5 = 200.4, +60 = 260.4,
        // ×2.2 = 572px.
        rvMembers.layoutParams.height =
            (((DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 26f)) / 5f + DensityUtils.dp2px(
                this,
                20f
            )) * 2.2).toInt()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        _adapter.setOnItemClickListener { _, position ->
            if (_list[position].isChecked) {
                // In create mode the delete placeholder does not enter deleteMode; it opens
                // CreateTagActivity with type "delete", just as the add placeholder does.
                if (_list[position].state == "delete" && !isCreate) {
                    deleteMode = true
                    tvSendTag.visibility = View.GONE
                    tvDeleteTag.visibility = View.GONE
                    _adapter.notifyDataSetChanged()
                } else {
                    deleteMode = false
                    _adapter.notifyDataSetChanged()
                    // Passes the current title, the placeholder's state as type, and the current
                    // member ids, so the picker starts from the edited state rather than the saved
                    // one.
                    startActivity<CreateTagActivity>(
                        "title" to
                                etTagName.text.toString().trim(), "type" to (_list[position].state),
                        "isCreate" to isCreate, "uids" to getUids(), "id" to tagId
                    )
                }
            } else {
                startActivity<UserDetailsActivity>(
                    "uid" to _list[position].uid
                )
            }
        }
        ivBack.setOnClickListener {
            // A new tag always prompts here, while an existing one prompts only when modified.
            if (isCreate || modified) {
                UnsavedDialog(this).apply {
                    setContent("是否保存此次编辑？", getString(R.string.string_save), "不保存")
                    setOnConfirmListener {
                        if (it.id == R.id.tvNoSave) {
                            finish()
                        } else if (it.id == R.id.tvDialogSave) {
                            // Saving from the dialog goes through the same create or save call as
                            // tvSave but skips tvSave's empty-title and empty-member checks.
                            request(if (isCreate) 0 else 3)
                        }
                    }
                }.show()
            } else {
                finish()
            }
        }
        tvSave.setOnClickListener {
            // Both checks run before tvSave is disabled, so a rejected tap leaves the button
            // usable.
            if (etTagName.text.toString().trim().isEmpty()) {
                showToast("请输入标签名")
                return@setOnClickListener
            }
            if (getUids().isEmpty()) {
                showToast("标签成员不能为空")
                return@setOnClickListener
            }
            // Disabled to block repeat taps while a request runs; the create and save callbacks
            // enable it again on both success and error.
            tvSave.isEnabled = false
            if (isCreate) {
                request(0)
            } else {
                if (modified) {
                    request(3)
                } else {
                    finish()
                }
            }
        }
        tvSendTag.setOnClickListener {
            startActivity<TagSendActivity>(
                "id" to tagId, "data" to tagBean
            )
        }
        tvDeleteTag.setOnClickListener {
            // Confirmation is required before request(2) deletes the tag.
            ConfirmDialog(this).run {
                setContent("删除标签时，好友不会被删除", this@EditTagActivity.getString(R.string.string_delete))
                setOnConfirmListener {
                    request(2)
                }
                show()
            }
        }
        etTagName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Title edits are never tracked in create mode, because isCreate alone already
                // makes ivBack prompt.
                if (isCreate) {
                    return
                }
                // uids holds the loaded members, so a restored title keeps a member change.
                if (originalTitle != null) {
                    modified = originalTitle != s?.toString() || uids != getUids()
                }
            }
        })
    }

    override fun initOther() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only a modified screen intercepts the hardware back key, so an unmodified new tag closes
        // without a prompt on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && modified) {
            UnsavedDialog(this).apply {
                setContent("是否保存此次编辑？", getString(R.string.string_save), "不保存")
                setOnConfirmListener {
                    if (it.id == R.id.tvNoSave) {
                        finish()
                    } else if (it.id == R.id.tvDialogSave) {
                        // This path sends the create or save without first disabling tvSave.
                        request(if (isCreate) 0 else 3)
                    }
                }
            }.show()
            // Returning true consumes the key, so the activity stays open until a dialog choice
            // finishes or saves.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An empty or absent uids extra changes nothing; a non-empty one replaces the whole member
        // list.
        intent?.getStringExtra("uids")?.let {
            if (it.isNotEmpty()) {
                // Send and delete are hidden once membership changes, matching the state entered
                // by deleteMode.
                tvSendTag.visibility = View.GONE
                tvDeleteTag.visibility = View.GONE
                modified = true
                val uids = it.split(",")
                // The list is rebuilt only from users found in the local database, so an id
                // missing there does not appear; both placeholders are appended again afterwards.
                _list.clear()
                DbDao.getInstance(applicationContext).getAllUsers()?.let { values ->
                    _list.addAll(values.filter { bean -> bean.uid in uids })
                }
                _list.add(BaseUserBean().apply {
                    isChecked = true
                    state = "add"
                    role = R.mipmap.ic_add_member
                })
                _list.add(BaseUserBean().apply {
                    isChecked = true
                    state = "delete"
                    role = R.mipmap.ic_delete_member
                })
                _adapter.notifyDataSetChanged()
            }
        }
    }

    // 0: create, 1: load detail, 2: delete, 3: save
    private fun request(type: Int) {
        when (type) {
            0 -> {
                multipleLayout.showLoading()
                // The title is trimmed and the member ids are joined with commas, the same values
                // that tvSave validated.
                OkClientHelper.post(
                    this@EditTagActivity,
                    "tag/create",
                    FormBody.Builder().add("title", etTagName.text.toString().trim()).add(
                        "user_ids", getUids()
                    ).build(),
                    BaseResData::class.java,
                    object : RequestCallback {
                        override fun onError(v: Any?) {
                            tvSave.isEnabled = true
                            multipleLayout.showContent()
                            showToast(RequestUtils.getMessage(v))
                        }

                        override fun onSuccess(v: Any?) {
                            multipleLayout.showContent()
                            val data = v as BaseResData
                            tvSave.isEnabled = true
                            // A non-200 code keeps the screen open and shows the server message,
                            // with tvSave already enabled again.
                            if (data.code == 200) {
                                EventBus.getDefault().post(EventMessage("add"))
                                startActivity<TagActivity>()
                                finish()
                            } else {
                                showToast(data.msg)
                            }
                        }
                    })
            }

            1 -> {
                multipleLayout.showLoading()
                OkClientHelper.get(
                    this@EditTagActivity,
                    "tag/detail?tag_id=${tagId}",
                    SingleTagData::class.java,
                    object : RequestCallback {
                        // A failed load only hides the loader, leaving the list empty, without
                        // placeholders, and originalTitle null.
                        override fun onError(v: Any?) {
                            multipleLayout.showContent()
                        }

                        override fun onSuccess(v: Any?) {
                            val data = v as SingleTagData
                            if (data.code == 200) {
                                tagBean = data.data
                                // setText runs before originalTitle is assigned, so the watcher
                                // still sees null and leaves modified false; in the opposite order
                                // it would compare against the still-null uids and mark the tag
                                // modified.
                                etTagName.setText(data.data.title)
                                originalTitle = data.data.title
                                _list.addAll(data.data.users)
                                _adapter.notifyDataSetChanged()
                                // Taken before the placeholders are appended, so for members 7 and
                                // 9 it is "7,9", the same string getUids() returns while nothing
                                // changes; a checked server user would add an empty slot.
                                uids = _list.joinToString(",") {
                                    if (it.isChecked) {
                                        ""
                                    } else {
                                        it.uid.toString()
                                    }
                                }
                                // These placeholders carry nickname labels, unlike those built in
                                // initView and onNewIntent.
                                _list.add(BaseUserBean().apply {
                                    isChecked = true
                                    state = "add"
                                    role = R.mipmap.ic_add_member
                                    nickname = "添加成员"
                                })
                                _list.add(BaseUserBean().apply {
                                    isChecked = true
                                    state = "delete"
                                    role = R.mipmap.ic_delete_member
                                    nickname = "删除成员"
                                })
                            }
                            // The loader is hidden for every response code; a non-200 answer
                            // leaves the list empty.
                            multipleLayout.showContent()
                        }
                    })
            }

            2 -> {
                multipleLayout.showLoading()
                OkClientHelper.post(
                    this@EditTagActivity,
                    "tag/delete",
                    FormBody.Builder().add("tag_id", tagId.toString()).build(),
                    BaseResData::class.java,
                    object : RequestCallback {
                        override fun onError(v: Any?) {
                            multipleLayout.showContent()
                            showToast(RequestUtils.getMessage(v))
                        }

                        override fun onSuccess(v: Any?) {
                            val data = v as BaseResData
                            multipleLayout.showContent()
                            if (data.code == 200) {
                                // The event carries the deleted tag's id, unlike the "add" and
                                // "refresh" events, which carry none.
                                EventBus.getDefault().post(EventMessage("delete", tagId))
                                finish()
                            } else {
                                showToast(data.msg)
                            }
                        }
                    })
            }

            3 -> {
                multipleLayout.showLoading()
                OkClientHelper.post(
                    this@EditTagActivity,
                    "tag/save",
                    FormBody.Builder().add("user_ids", getUids())
                        .add("title", etTagName.text.toString().trim())
                        .add("tag_id", tagId.toString()).build(),
                    BaseResData::class.java,
                    object : RequestCallback {
                        override fun onError(v: Any?) {
                            tvSave.isEnabled = true
                            showToast(RequestUtils.getMessage(v))
                            multipleLayout.showContent()
                        }

                        override fun onSuccess(v: Any?) {
                            val data = v as BaseResData
                            multipleLayout.showContent()
                            tvSave.isEnabled = true
                            if (data.code == 200) {
                                // Listeners get a plain "refresh" event, and this screen closes
                                // only on code 200.
                                EventBus.getDefault().post(EventMessage("refresh"))
                                finish()
                            } else {
                                showToast(data.msg)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Placeholders are skipped by their isChecked flag; members 3 and 5 give "3,5", and no members
     * give an empty string, which tvSave rejects.
     */
    private fun getUids(): String {
        return _list.filter { !it.isChecked }
            .joinToString(",") { it.uid.toString() }
    }
}
