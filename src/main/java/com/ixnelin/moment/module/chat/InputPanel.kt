/*
 * Runs the bottom input bar of a chat screen. It switches between typing, hold-to-talk voice, and
 * the two panels inside flMore, records voice clips, holds a quoted message, and drives the scroll
 * buttons of the message list. The constructor finds every view under rootView and wires its
 * listener, so the layout must contain all these ids. The listeners and the public methods share
 * keyboardShown, recording, timer and quotedMsg. Results go out through the ChatListener callbacks
 * and through activity-result requests started on activity. Position 0 of the message list is the
 * newest message: scrollToPosition(0) and the local scrollToBottom helpers both target it.
 */
package com.ixnelin.moment.module.chat

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.CountDownTimer
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnelin.moment.core.App
import com.ixnelin.moment.entity.msg.MsgBean
import com.ixnelin.moment.extension.isAndroidOreo
import com.ixnelin.moment.module.other.RecordMediaActivity
import com.ixnelin.moment.module.user.userInfo.CollectionActivity
import com.ixnelin.moment.widget.CustomEditText
import com.ixnelin.moment.widget.DrawCenterTextView
import com.ixnelin.moment.widget.EmojiLayout
import com.ixnelin.moment.widget.ItemChatMoreView

import app.im.base.R
import app.im.base.common.AppFlags
import app.im.base.emoji.EmojiListener
import app.im.base.file.FileHelper
import app.im.base.listener.ChatListener
import app.im.base.listener.keyboard.KeyboardHelper
import com.ixnelin.moment.util.DensityUtils
import app.im.base.util.DeviceUtils
import app.util.SpUtils
import app.im.base.util.audio.AudioRecorder
import app.im.base.util.span.EmojiSpan

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

/**
 * Touch listeners here consume or inspect raw events without calling performClick, which is what
 * the suppressed lint check warns about. A non-null groupId switches on group behaviour: typing
 * "@" opens the member picker, quoted names are chosen by the group rules, and collections are
 * opened with type "group".
 */
@SuppressLint("ClickableViewAccessibility")
class InputPanel(
    private val rootView: View,
    val activity: AppCompatActivity,
    private val listener: ChatListener,
    // 群聊场景传 gid，私聊为 null
    val groupId: String? = null
) {

    // ===== 状态字段 =====
    private var keyboardShown = false
    /**
     * Set to true on press and move, and to false on release or cancel. This class only writes it.
     */
    private var recordPressed = false
    /**
     * Tells whether the finger is currently outside the record area. It is reset by startRecording
     * and compared in setSlideCancel, so the hint text changes only when this value flips.
     */
    private var slideCancel = false
    /**
     * True from startRecording until finishRecording. It gates the release handler and
     * setSlideCancel, so a press that failed the permission check does nothing on release.
     */
    private var recording = false
    /**
     * Created once by initRecorder and reused for every clip after that.
     */
    private var recorder: AudioRecorder? = null
    /**
     * Loop flag read by keepDeleting on its background thread. onPanelToggle sets and clears it.
     */
    private var deleting = false
    /**
     * Holds the background thread running deleteRunnable, kept so that a later
     * onPanelToggle(false) can interrupt it.
     */
    private var thread: Thread? = null
    /**
     * Caps a clip at 60 seconds. It is null whenever no recording is running.
     */
    private var timer: RecordTimer? = null
    /**
     * Makes the "in a voice call" toast of the talk button appear once per panel. Nothing here
     * resets it.
     */
    @Volatile private var callWarned = false
    /**
     * Id sent to the collection screen in one-to-one chats. It stays null until setUid is called.
     */
    private var uid: String? = null
    // 当前引用消息
    private var quotedMsg: MsgBean? = null
    // 键盘高度监听
    private val keyboardListener: KeyboardHelper = KeyboardHelper(activity.window.decorView, false)
    // 消息列表是否自动滚动到底
    var autoScroll = true
    // 输入框当前行数
    private var lineCount = 1

    init {
        // 初始化回车发送模式
        if (SpUtils.getBoolean(activity, "enterSendMsg" + App.userId, false)) {
            // With the per-user enterSendMsg preference on, the IME action becomes Send and the
            // input becomes single-line text. Enter then reaches the editor-action listener
            // further down instead of inserting a newline.
            requireView<CustomEditText>(R.id.etContent).imeOptions = EditorInfo.IME_ACTION_SEND
            requireView<CustomEditText>(R.id.etContent).inputType = EditorInfo.TYPE_CLASS_TEXT
        }

        // 消息列表触摸监听：点击消息列表收起键盘和表情
        requireView<RecyclerView>(R.id.rvMessages).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                // Returning false leaves scrolling and item clicks to the list, while any touch
                // stops auto-scroll.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (keyboardShown) hideKeyboard()
                    hideEmojiAndMore()
                    autoScroll = false
                }
                return false
            }
            override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        // ===== 输入框操作区按钮 =====
        // 切换语音/键盘模式
        requireView<ImageView>(R.id.ivVoice).setOnClickListener { v ->
            requireView<ImageView>(R.id.ivVoice).isSelected = !v.isSelected
            // The visibility of tvPressTalk, not the selected flag of ivVoice, decides which way
            // this click switches.
            val tvPressTalk = requireView<TextView>(R.id.tvPressTalk)
            // Entering voice mode hides the text box, the panels and the keyboard.
            // updateHints(true) also hides the reference bar and the send button. Leaving voice
            // mode restores both of them through updateHints(false).
            if (tvPressTalk.visibility != View.VISIBLE) {
                tvPressTalk.visibility = View.VISIBLE
                requireView<CustomEditText>(R.id.etContent).visibility = View.GONE
                hideEmojiAndMore()
                hideKeyboard()
                updateHints(true)
            } else {
                updateHints(false)
                tvPressTalk.visibility = View.GONE
                requireView<CustomEditText>(R.id.etContent).visibility = View.VISIBLE
            }
        }

        // 录音按键触摸
        requireView<TextView>(R.id.tvPressTalk).setOnTouchListener { v, event ->
            if (VoiceCallActivity.instance != null) {
                // While a voice call activity instance exists, every touch is consumed and nothing
                // is recorded. The toast shows only once because callWarned is never cleared.
                if (!callWarned) {
                    callWarned = true
                    showToast("正在语音通话")
                }
                return@setOnTouchListener true
            }
            listener.onInputTouched()
            // A press creates the recorder if needed and starts it. startRecording returns early
            // without the RECORD_AUDIO permission, which leaves recording false, so the later
            // release skips finishRecording.
            if (event.action == MotionEvent.ACTION_DOWN) {
                recordPressed = true
                initRecorder()
                startRecording()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                recordPressed = true
                // Every move re-tests the finger position. setSlideCancel ignores repeats, so the
                // hint text changes only when the finger crosses the edge of the area.
                setSlideCancel(isOutsideRecordArea(v, event))
            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                recordPressed = false
                // Releasing outside the area discards the clip, and releasing inside sends it. For
                // example, lifting the finger 50 px above the top of the button is beyond the 40
                // px margin of isOutsideRecordArea, so the clip is discarded.
                if (recording) finishRecording(isOutsideRecordArea(v, event))
            }
            // Consuming every event keeps MOVE and UP events arriving at this view for the whole
            // gesture.
            true
        }

        // 更多面板按钮
        requireView<ImageView>(R.id.ivEmoji).setOnClickListener { v ->
            requireView<ImageView>(R.id.ivVoice).isSelected = false
            requireView<ImageView>(R.id.ivMore).isSelected = false
            requireView<DrawCenterTextView>(R.id.btnScrollDown).visibility = View.GONE
            updateHints(false)

            // There are three cases. If this button is already selected, flMore closes. If flMore
            // is hidden, it opens once the keyboard is out of the way. If flMore is already
            // showing the emoji layout, its content swaps to llMore.
            when {
                v.isSelected -> {
                    // 已选中时收起面板
                    if (requireView<FrameLayout>(R.id.flMore).visibility != View.GONE) {
                        requireView<FrameLayout>(R.id.flMore).visibility = View.GONE
                    }
                }
                requireView<FrameLayout>(R.id.flMore).visibility != View.VISIBLE -> {
                    // 展开更多面板
                    fun showMorePanel() {
                        requireView<FrameLayout>(R.id.flMore).visibility = View.VISIBLE
                        requireView<EmojiLayout>(R.id.emojiLayout).visibility = View.GONE
                        requireView<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
                        fun scrollToBottom() { requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(0) }
                        runDelayed(false) { scrollToBottom() }
                    }
                    // runDelayed reads keyboardShown before hideKeyboard clears it. With the
                    // keyboard up, the panel appears 100 ms later so the keyboard can go down
                    // first; otherwise it appears at once.
                    runDelayed(keyboardShown) { showMorePanel() }
                    hideKeyboard()
                    // Leaves voice mode so the text box sits above the opened panel.
                    showEditor()
                }
                else -> {
                    // 面板已显示，切换到更多子面板
                    requireView<EmojiLayout>(R.id.emojiLayout).visibility = View.GONE
                    requireView<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
                }
            }
            // The flag flips last, so the when block above saw the state from before this click.
            v.isSelected = !v.isSelected
        }

        // 表情面板按钮
        requireView<ImageView>(R.id.ivMore).setOnClickListener { v ->
            updateHints(false)
            requireView<ImageView>(R.id.ivEmoji).isSelected = false
            requireView<ImageView>(R.id.ivVoice).isSelected = false
            requireView<DrawCenterTextView>(R.id.btnScrollDown).visibility = View.GONE

            when {
                v.isSelected -> {
                    if (requireView<FrameLayout>(R.id.flMore).visibility != View.GONE) {
                        requireView<FrameLayout>(R.id.flMore).visibility = View.GONE
                    }
                }
                requireView<FrameLayout>(R.id.flMore).visibility != View.VISIBLE -> {
                    fun showEmojiPanel() {
                        requireView<FrameLayout>(R.id.flMore).visibility = View.VISIBLE
                        requireView<EmojiLayout>(R.id.emojiLayout).visibility = View.VISIBLE
                        requireView<LinearLayout>(R.id.llMore).visibility = View.GONE
                        fun scrollToBottom() { requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(0) }
                        runDelayed(false) { scrollToBottom() }
                    }
                    runDelayed(keyboardShown) { showEmojiPanel() }
                    hideKeyboard(false)
                    showEditor()
                }
                else -> {
                    // When the content swaps from llMore to emoji, the list also jumps to the
                    // newest message.
                    requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(0)
                    requireView<EmojiLayout>(R.id.emojiLayout).visibility = View.VISIBLE
                    requireView<LinearLayout>(R.id.llMore).visibility = View.GONE
                }
            }
            v.isSelected = !v.isSelected
        }

        // ===== 输入框 =====
        requireView<CustomEditText>(R.id.etContent).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) focusInput()
            false
        }

        // ===== 底部更多面板按钮 =====
        // 拍摄（相机）
        requireView<ItemChatMoreView>(R.id.itemCamera).setOnClickListener {
            // Unlike the talk button, the camera item shows the voice-call toast on every click.
            if (VoiceCallActivity.instance != null) {
                showToast("正在语音通话")
            } else {
                openCamera()
            }
        }

        // 相册
        requireView<ItemChatMoreView>(R.id.itemAlbum).setOnClickListener {
            // Without read-storage permission, the item sets the AppFlags flag and hands the
            // permission request to DensityUtils; the album is not opened on this click. With the
            // permission, AlbumActivity is started with request code 0.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AppFlags.setFlag(true)
                DensityUtils.requestPermission(activity, 0)
            } else {
                activity.startActivityForResult<AlbumActivity>(0)
            }
        }

        // 输入框文字变化
        requireView<CustomEditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Scrolls to the newest message whenever the line count changes to a value from 2
                // to 5. For example, going from 1 to 2 lines scrolls, while reaching 6 lines or
                // dropping back to 1 does not.
                if (requireView<CustomEditText>(R.id.etContent).lineCount != lineCount) {
                    lineCount = requireView<CustomEditText>(R.id.etContent).lineCount
                    if (lineCount != 1 && lineCount < 6) {
                        requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(0)
                    }
                }
                // 群聊场景：@ 符号触发群成员选择
                if (groupId != null) {
                    try {
                        val changedChar = s.toString().substring(start, start + count)
                        if ("@" == changedChar) {
                            activity.startActivityForResult<GroupAtActivity>(7, "gid" to groupId)
                        }
                    } catch (_: Exception) {}
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // The send button is visible exactly when the box holds at least one character.
                requireView<TextView>(R.id.tvSend).visibility = if (s!!.length > 0) View.VISIBLE else View.GONE
            }
        })

        // ===== 表情面板事件回调 =====
        requireView<EmojiLayout>(R.id.emojiLayout).setOnEmojiListener(object : EmojiListener {
            // true starts a thread that deletes one character every 200 ms, but only if
            // DensityUtils.isEmptyText reports the box as non-empty. false clears deleting, which
            // ends the loop, and interrupts the thread.
            override fun onPanelToggle(isShow: Boolean) {
                deleting = isShow
                thread = if (!DensityUtils.isEmptyText(requireView<CustomEditText>(R.id.etContent), 0) && isShow) {
                    Thread(deleteRunnable).apply { start() }
                } else {
                    thread?.interrupt()
                    null
                }
            }

            // The picked text is wrapped in an EmojiSpan whose 20 dp square image is loaded from
            // the given asset path. Any failure, such as a missing asset, leaves the text
            // unchanged.
            override fun onEmojiPicked(text: String, assetPath: String) {
                try {
                    val spannableString = SpannableString(text)
                    val bitmapDrawable = activity.assets.open(assetPath).use { BitmapDrawable(activity.resources, it) }
                    bitmapDrawable.setBounds(0, 0,
                        DensityUtils.dp2px(activity, 20.0f).toInt(),
                        DensityUtils.dp2px(activity, 20.0f).toInt())
                    spannableString.setSpan(EmojiSpan(bitmapDrawable), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val editable = requireView<CustomEditText>(R.id.etContent).editableText
                    val selStart = requireView<CustomEditText>(R.id.etContent).selectionStart
                    val selEnd = requireView<CustomEditText>(R.id.etContent).selectionEnd
                    // A cursor at 0 or out of range appends at the end, so a cursor at the start
                    // of "ab" yields "ab" followed by the emoji. An empty selection inserts at the
                    // cursor. Selecting "b" in "abc" replaces that letter.
                    if (selStart <= 0 || selStart > editable.length) {
                        editable.append(spannableString)
                    } else if (selStart == selEnd) {
                        editable.insert(selStart, spannableString)
                    } else {
                        editable.replace(selStart, selEnd, spannableString)
                    }
                } catch (_: Exception) {}
            }

            // Custom emoji are passed to the ChatListener unchanged.
            override fun onCustomEmoji(remark: String, addTime: String) {
                listener.onCustomEmoji(remark, addTime)
            }
        })

        // ===== 键盘高度监听 =====
        keyboardListener.addListener(object : KeyboardHelper.Listener {
            // Collapses the flEmojiArea spacer that onHeightChanged sizes to the keyboard.
            override fun onKeyboardHidden() {
                requireView<View>(R.id.flEmojiArea).visibility = View.GONE
            }

            // The spacer height is the reported height minus the status bar and the navigation
            // bar. For example, 1000 − 60 − 100 = 840. For the device makers checked through
            // DeviceUtils, while the keyboard shows, the status bar is not subtracted, giving 900.
            // With gesture navigation and the global setting force_fsg_nav_bar non-zero, the
            // status bar counts as 0.
            override fun onHeightChanged(height: Int, isShow: Boolean) {
                val statusBarHeight = DensityUtils.getStatusBarHeight(activity)
                val navBarHeight = DensityUtils.navigationBarHeight(activity)
                val adjustedStatusBar = if (DeviceUtils.isGestureNav() &&
                    Settings.Global.getInt(activity.contentResolver, "force_fsg_nav_bar", 0) != 0) 0 else statusBarHeight
                val keyboardOnlyHeight = height - (if ((DeviceUtils.isHuawei() || DeviceUtils.isOppo() ||
                            DeviceUtils.isVivo() || DeviceUtils.isSamsung()) && isShow) 0 else adjustedStatusBar) - navBarHeight

                if (requireView<View>(R.id.flEmojiArea).visibility != View.VISIBLE) {
                    requireView<View>(R.id.flEmojiArea).visibility = View.VISIBLE
                }
                val lp = requireView<View>(R.id.flEmojiArea).layoutParams
                lp.height = keyboardOnlyHeight
                requireView<View>(R.id.flEmojiArea).layoutParams = lp
                // Every size change also hides the scroll-down button and jumps to the newest
                // message.
                requireView<DrawCenterTextView>(R.id.btnScrollDown).visibility = View.GONE
                requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(0)
            }
        })

        // ===== 更多面板其他按钮 =====
        // 文件
        requireView<ItemChatMoreView>(R.id.itemFile).setOnClickListener {
            // Asks the system picker for openable content of the given MIME type. The result comes
            // back to activity with request code 5.
            AppFlags.setFlag(true)
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "application/*;text/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
            activity.startActivityForResult(intent, 5)
        }

        // 收藏
        requireView<ItemChatMoreView>(R.id.itemCollection).setOnClickListener { openCollection() }

        // 软键盘发送键
        requireView<CustomEditText>(R.id.etContent).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(requireView<CustomEditText>(R.id.etContent).text.toString().trim())) {
                listener.onSendClick()
                true
            } else false
        }

        // 滚回底部按钮
        requireView<DrawCenterTextView>(R.id.btnScrollDown).setOnClickListener {
            // Hides itself and jumps to the newest message.
            requireView<DrawCenterTextView>(R.id.btnScrollDown).visibility = View.GONE
            requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(0)
        }

        // 滚回顶部按钮
        requireView<DrawCenterTextView>(R.id.btnScrollUp).setOnClickListener {
            try {
                // Which position the jump targets depends on scrollTopCount, a value held by the
                // button. If the list is no longer than that count, the jump goes to the last
                // item. For example, 3 items with a count of 5 scroll to position 2.
                var itemCount = requireView<RecyclerView>(R.id.rvMessages).adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    val scrollUpView = requireView<DrawCenterTextView>(R.id.btnScrollUp)
                    if (scrollUpView.scrollTopCount < 20) {
                        if (itemCount > scrollUpView.scrollTopCount) {
                            // Example: 50 items and scrollTopCount 5 give position 50 - 15 - 1 =
                            // 34; fewer than 20 items are the whole page, so 10 give 10 - 5 - 1 =
                            // 4. From 20 upwards the list jumps to the last item.
                            requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(itemCount - (minOf(itemCount, 20) - scrollUpView.scrollTopCount) - 1)
                        } else {
                            requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(itemCount - 1)
                        }
                    } else {
                        requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(itemCount - 1)
                    }
                }
            } catch (_: Exception) {}
            // The button hides after every click, even when the list is empty or the jump threw.
            requireView<DrawCenterTextView>(R.id.btnScrollUp).visibility = View.GONE
        }

        // 消息列表滚动监听
        requireView<RecyclerView>(R.id.rvMessages).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Once position 0 or 1 is the first visible item, the scroll-down button hides. The
            // scroll-up button hides once the last fully visible position plus 2 exceeds
            // scrollTopCount. With a count of 10, position 8 gives 10, which does not exceed it,
            // while position 9 gives 11 and hides the button. Failed casts are swallowed.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    val first = (requireView<RecyclerView>(R.id.rvMessages).layoutManager as LinearLayoutManager)
                        .findFirstVisibleItemPosition()
                    if (first <= 1) requireView<DrawCenterTextView>(R.id.btnScrollDown).visibility = View.GONE
                } catch (_: Exception) {}
                try {
                    val last = (requireView<RecyclerView>(R.id.rvMessages).layoutManager as LinearLayoutManager)
                        .findLastCompletelyVisibleItemPosition()
                    if (last + 2 > requireView<DrawCenterTextView>(R.id.btnScrollUp).scrollTopCount) {
                        requireView<DrawCenterTextView>(R.id.btnScrollUp).visibility = View.GONE
                    }
                } catch (_: Exception) {}
            }
        })

        // 关闭引用
        requireView<ImageView>(R.id.ivReferenceClose).setOnClickListener {
            // Dropping the quote makes getQuotedMsgJson return "" for the next send.
            requireView<TextView>(R.id.tvReference).text = ""
            requireView<LinearLayout>(R.id.llReference).visibility = View.GONE
            clearReference()
        }
    }

    /**
     * Looks the view up again on every call, with no caching. The caller's expected type decides
     * T, without any check.
     */
    private fun <T : View> requireView(id: Int): T {
        return rootView.findViewById(id)
    }

    // ===== 删除逐字后台任务 =====

    private val deleteRunnable = Runnable { keepDeleting() }

    /**
     * Runs on a background thread. Each pass sleeps 200 ms and then posts one delete to the UI
     * thread, so the first delete lands 200 ms after start. SystemClock.sleep does not abort on
     * interrupt, so the loop ends through the deleting flag or an empty box, at most one step
     * later.
     */
    private fun keepDeleting() {
        try {
            while (!requireView<CustomEditText>(R.id.etContent).text.toString().isEmpty() && deleting) {
                SystemClock.sleep(200L)
                requireView<CustomEditText>(R.id.etContent).post { pressDelete() }
            }
        } catch (_: Exception) {}
    }

    private fun pressDelete() {
        // Feeds the EditText a DEL key press directly, which acts like one backspace at the cursor
        // or over the selection.
        requireView<CustomEditText>(R.id.etContent).onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN))
    }

    // ===== 录音计时器 =====

    inner class RecordTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() { finishRecording(false) }
        override fun onTick(millisUntilFinished: Long) {}
    }

    // ===== 公开方法 =====

    /**
     * 从外部设置引用消息
     */
    @SuppressLint("SetTextI18n")
    fun setReference(r: MsgBean?) {
        // A null message is ignored. A message whose msgStatus is not 0 is refused with a toast
        // and leaves the current quote unchanged.
        if (r == null) return
        if (r.msgStatus != 0) {
            showToast("不支持未发送的消息")
        } else {
            quotedMsg = r
            requireView<LinearLayout>(R.id.llReference).visibility = View.VISIBLE
            val tvPressTalk = requireView<TextView>(R.id.tvPressTalk)
            // Quoting always switches back to the text box so the reference bar shows beside it.
            if (tvPressTalk.visibility == View.VISIBLE) tvPressTalk.visibility = View.GONE
            if (requireView<CustomEditText>(R.id.etContent).visibility != View.VISIBLE) {
                requireView<CustomEditText>(R.id.etContent).visibility = View.VISIBLE
            }
            // The name rule must match the one in getQuotedMsgJson. For example, in a group with
            // nickname "A", from_name "B" and an empty remark, orientation 1 shows "A" and any
            // other orientation shows "B". The preview follows after ':'. A voice message with
            // remark "5" reads "[语音]5''".
            requireView<TextView>(R.id.tvReference).text = ((if (r.type == "friend") {
                r.from_name ?: r.nickname
            } else {
                if (r.nickname != r.from_name) {
                    if (!TextUtils.isEmpty(r.from_name_remark)) r.from_name_remark
                    else if (r.orientation == 1 && !TextUtils.isEmpty(r.nickname)) r.nickname
                    else r.from_name
                } else {
                    if (!TextUtils.isEmpty(r.from_name_remark)) r.from_name_remark
                    else if (!TextUtils.isEmpty(r.nickname)) r.nickname
                    else r.from_name
                }
            }) + ':' + (when (r.content_type) {
                "img" -> "[图片]"
                "file" -> "[" + activity.getString(R.string.fileTag) + "]"
                "video" -> "[视频]"
                "voice" -> "[语音]${r.remark}''"
                else -> r.content
            }))
        }
    }

    /**
     * 清除引用状态
     */
    fun clearReference() {
        // Clears the stored message and its UI together, so updateHints(false) keeps the bar
        // hidden afterwards.
        quotedMsg = null
        requireView<TextView>(R.id.tvReference).text = ""
        requireView<LinearLayout>(R.id.llReference).visibility = View.GONE
    }

    /**
     * 将当前引用消息转为 JSON 字符串，无引用时返回空串
     */
    fun getQuotedMsgJson(): String {
        // With no quote this returns "". Otherwise it builds type, content, from and mid, plus
        // fields that depend on the type.
        val r = quotedMsg ?: return ""
        val json = JSONObject()
        json.put("type", r.content_type)
        if (r.content_type == "txt") {
            json.put("content", r.content)
        } else if (!TextUtils.isEmpty(r.localAudioPath) && FileHelper.isFileExists(r.localAudioPath)) {
            json.put("content", r.localAudioPath)
        } else {
            json.put("content", r.content)
        }
        json.put("from", if (r.type == "friend") {
            r.from_name ?: r.nickname
        } else {
            if (r.nickname != r.from_name) {
                if (!TextUtils.isEmpty(r.from_name_remark)) r.from_name_remark
                else if (r.orientation == 1 && !TextUtils.isEmpty(r.nickname)) r.nickname
                else r.from_name
            } else {
                if (!TextUtils.isEmpty(r.from_name_remark)) r.from_name_remark
                else if (!TextUtils.isEmpty(r.nickname)) r.nickname
                else r.from_name
            }
        })
        json.put("mid", r.mid)
        if (r.content_type == "voice") {
            json.put("length", r.remark)
        } else if (r.content_type == "file") {
            val remark = r.remark
            // An empty remark is parsed as "{}". Each missing key becomes the string "undefined".
            // For example, a remark of {"fileName":"a.pdf","fileSize":10} gives fileType
            // "undefined".
            val fileJson = JSONObject(if (remark.isEmpty()) "{}" else remark)
            var fileName: Any = "undefined"
            try {
                fileName = fileJson.get("fileName")
            } catch (_: Exception) {}
            json.put("fileName", fileName)
            var fileSize: Any = "undefined"
            try {
                fileSize = fileJson.get("fileSize")
            } catch (_: Exception) {}
            json.put("fileSize", fileSize)
            var fileType: Any = "undefined"
            try {
                fileType = fileJson.get("fileType")
            } catch (_: Exception) {}
            json.put("fileType", fileType)
        } else if (r.content_type == "video") {
            // For video, remark is sent as the cover value.
            json.put("video_cover", r.remark)
        }
        return json.toString()
    }

    /**
     * 从外部设置 uid（供收藏功能使用）
     */
    fun setUid(uid: String) {
        // Only openCollection reads this value, and only when groupId is null.
        this.uid = uid
    }

    /**
     * 关闭表情/更多面板
     */
    fun hideEmojiAndMore() {
        // Closes both panels and deselects both buttons. The keyboard is left alone.
        requireView<FrameLayout>(R.id.flMore).visibility = View.GONE
        requireView<ImageView>(R.id.ivEmoji).isSelected = false
        requireView<ImageView>(R.id.ivMore).isSelected = false
    }

    // ===== 辅助方法 =====

    @SuppressLint("InflateParams")
    fun showToast(msg: String?) {
        // Shows msg in the toast_view layout using the application context. Null or empty text
        // shows nothing, and any exception is swallowed.
        try {
            if (TextUtils.isEmpty(msg)) return
            Toast(activity.applicationContext).apply {
                view = LayoutInflater.from(activity.applicationContext)
                    .inflate(R.layout.toast_view, null).also { layout ->
                        layout.findViewById<TextView>(R.id.tvToastText).text = msg
                    }
                show()
            }
        } catch (_: Exception) {}
    }

    fun hideKeyboard(clearFocus: Boolean = true) {
        // keyboardShown is cleared before the hide request. Callers that pass it to runDelayed
        // must read it before calling this.
        keyboardShown = false
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView<CustomEditText>(R.id.etContent).windowToken, 0)
        if (clearFocus) requireView<CustomEditText>(R.id.etContent).clearFocus()
    }

    fun hideRecordingState() {
        // Resets the chronometer base while stopped and restores the idle label on the talk
        // button.
        requireView<FrameLayout>(R.id.flRecording).visibility = View.GONE
        val chronometer = requireView<Chronometer>(R.id.chronometer)
        chronometer.stop()
        chronometer.base = SystemClock.elapsedRealtime()
        val tvPressTalk = requireView<TextView>(R.id.tvPressTalk)
        tvPressTalk.text = "按住 说话"
        tvPressTalk.setBackgroundResource(R.drawable.recording_bg)
    }

    /**
     * Restarts the chronometer from the current elapsedRealtime, so it counts this clip from zero.
     */
    fun showRecordingState() {
        requireView<FrameLayout>(R.id.flRecording).visibility = View.VISIBLE
        val chronometer = requireView<Chronometer>(R.id.chronometer)
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
        val tvPressTalk = requireView<TextView>(R.id.tvPressTalk)
        tvPressTalk.text = "松开 发送"
        tvPressTalk.setBackgroundResource(R.drawable.recording_bg)
    }

    /**
     * The steps run in order: leave voice mode, close the panels, then focus the box and request
     * the keyboard.
     */
    fun focusInput() {
        showEditor()
        hideEmojiAndMore()
        showInput()
    }

    fun initRecorder() {
        // A no-op once a recorder exists, so the same instance serves every clip.
        if (recorder == null) recorder = AudioRecorder()
    }

    fun releaseRecorder() {
        // Cancels the timer as well, so its onFinish cannot call finishRecording after the
        // release.
        recorder?.release()
        timer?.cancel()
        timer = null
    }

    fun openCamera() {
        // When isAndroidOreo() holds and CAMERA is not granted, permission is requested with code
        // 2 and the recorder screen is not opened on this call.
        if (isAndroidOreo()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 2)
            } else {
                openRecordMedia()
            }
        } else {
            openRecordMedia()
        }
    }

    fun openRecordMedia() {
        activity.startActivityForResult<RecordMediaActivity>(1)
    }

    /**
     * A point counts as outside when it lies left or right of the view, or more than 40 px above
     * its top. Points below the view always count as inside. For example, with the view at y =
     * 1500, rawY 1470 is inside and 1450 is outside.
     */
    fun isOutsideRecordArea(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return event.rawX < location[0] ||
               event.rawX > location[0] + view.width ||
               event.rawY < location[1] - 40
    }

    /**
     * The order matters. The permission is checked first, then the screen is kept on, slideCancel
     * is reset, and a 60 s timer with 1 s ticks is made. recording is set before the timer starts,
     * so the move and release handlers see an active clip.
     */
    fun startRecording() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            hideRecordingState()
            showToast("请打开录音权限")
            return
        }
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        slideCancel = false
        timer = RecordTimer(60000, 1000L)
        recorder?.start(activity)
        requireView<FrameLayout>(R.id.flRecording).visibility = View.VISIBLE
        recording = true
        timer?.start()
        showRecordingState()
    }

    /**
     * A cancel discards the clip. FAILED hides the overlay and returns early. Under 1 second, the
     * file is deleted. Otherwise the path and duration go to the listener, capped at 60, so a
     * reported 61 is sent as 60. An exception still reaches hideRecordingState.
     */
    fun finishRecording(cancel: Boolean) {
        requireView<TextView>(R.id.tvSlideHint).text = "手指上滑，取消发送"
        timer?.cancel()
        timer = null
        recording = false
        // A mask of KEEP_SCREEN_ON with value 0 clears only that flag.
        activity.window.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            if (cancel) {
                recorder?.cancel()
            } else {
                val duration = recorder?.getDurationSeconds() ?: 0
                if (duration == AudioRecorder.FAILED) {
                    hideRecordingState()
                    showToast("录制失败")
                    return
                } else if (duration < 1) {
                    showToast("语音时间太短啦")
                    recorder?.filePath?.let { File(it).delete() }
                } else {
                    listener.onRecordFinished(recorder?.filePath, duration.coerceAtMost(60))
                }
            }
        } catch (_: Exception) {}
        hideRecordingState()
    }

    fun setSlideCancel(cancel: Boolean) {
        // Ignored when no clip is active or when the value has not changed.
        if (!recording || slideCancel == cancel) return
        slideCancel = cancel
        updateSlideHint(cancel)
    }

    fun updateSlideHint(cancel: Boolean) {
        if (cancel) {
            requireView<TextView>(R.id.tvSlideHint).text = "松开手指， 取消发送"
        } else {
            requireView<TextView>(R.id.tvSlideHint).text = "手指上滑，取消发送"
        }
    }

    /**
     * Leaves voice mode: the talk button hides, ivVoice is deselected and the text box is shown.
     */
    fun showEditor() {
        requireView<TextView>(R.id.tvPressTalk).visibility = View.GONE
        requireView<ImageView>(R.id.ivVoice).isSelected = false
        if (requireView<CustomEditText>(R.id.etContent).visibility != View.VISIBLE) {
            requireView<CustomEditText>(R.id.etContent).visibility = View.VISIBLE
        }
    }

    /**
     * true hides both the reference bar and the send button. false shows each one only if it has
     * content: quote text for the bar, typed text for the button.
     */
    fun updateHints(showHint: Boolean) {
        requireView<LinearLayout>(R.id.llReference).visibility =
            if (!showHint) {
                if (requireView<TextView>(R.id.tvReference).text.isNotEmpty()) View.VISIBLE else View.GONE
            } else View.GONE
        requireView<TextView>(R.id.tvSend).visibility =
            if (!showHint) {
                if (requireView<CustomEditText>(R.id.etContent).text.isNullOrEmpty()) View.GONE else View.VISIBLE
            } else View.GONE
    }

    fun showInput() {
        // keyboardShown is set before the request, whether or not the keyboard actually appears.
        // The list jumps to the newest message 100 ms later.
        keyboardShown = true
        requireView<CustomEditText>(R.id.etContent).requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(requireView<CustomEditText>(R.id.etContent), 0)
        runDelayed(true) { requireView<RecyclerView>(R.id.rvMessages).scrollToPosition(0) }
    }

    /**
     * With true, the action waits 100 ms in an activity lifecycleScope coroutine and then runs on
     * the UI thread, so it is dropped if the activity is destroyed first. With false, it runs at
     * once on the calling thread.
     */
    fun runDelayed(waitForKeyboard: Boolean, action: () -> Unit) {
        if (waitForKeyboard) {
            activity.lifecycleScope.launch(Dispatchers.Default) {
                delay(100L)
                activity.runOnUiThread { action() }
            }
        } else {
            action()
        }
    }

    fun openCollection() {
        // The id is groupId in groups, otherwise uid, which is still null if setUid was never
        // called. The screen opens with request code 3.
        val params = arrayOf(
            "isSend" to true,
            "type" to if (groupId == null) "friend" else "group",
            "id" to (groupId ?: uid)
        )
        activity.startActivityForResult<CollectionActivity>(3, *params)
    }
}
