/*
 * Shows a list of emojis: a fixed "add" entry first, then every emoji read from the local
 * database, rendered by ImageEmojiAdapter. Tapping the add entry opens UserEmojiActivity, and
 * tapping any other entry passes its URL and size to the listener. While attached, the view
 * listens on EventBus for EmojiChangeEvent and inserts or removes entries in emojiList before
 * refreshing the adapter.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.R
import com.ixnelin.moment.base.BaseApplication
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.db.DbDao
import com.ixnelin.moment.db.EmojiCachedBean
import com.ixnelin.moment.event.EmojiChangeEvent
import com.ixnelin.moment.listener.OnEmojiClickListener
import com.ixnelin.moment.module.user.userInfo.UserEmojiActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ImageEmojiLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    emojiListener: OnEmojiClickListener? = null,
) : ConstraintLayout(context, attrs) {
    //Emoji地址List
    private val emojiList: MutableList<EmojiCachedBean> by lazy {
        mutableListOf()
    }

    init {
        // The entry named "add" goes in first, so it sits at index 0 and the database emojis
        // follow it. A null query result adds nothing.
        emojiList.add(EmojiCachedBean().apply { name = "add" })
        emojiList.addAll(DbDao.getInstance(BaseApplication.getInstance()).queryAllEmojis() ?: emptyList())
        LayoutInflater.from(context).inflate(R.layout.layout_image_emoji, this)
    }

    /**
     * Declared after the first init, so the list is already filled. The second init then binds the
     * adapter to rvEmoji, which exists only after inflation.
     */
    private val adapter = ImageEmojiAdapter(context,
        emojiListener,
        R.layout.item_image_emoji,
        emojiList)

    init {
        findViewById<RecyclerView>(R.id.rvEmoji).adapter = adapter
    }

    class ImageEmojiAdapter(
        private val adapterContext: Context,
        private val emojiListener: OnEmojiClickListener?,
        layout:Int, list:List<EmojiCachedBean>
    ): CommonAdapter<EmojiCachedBean>(adapterContext,layout, list) {

        override fun convert(helper: BaseViewHolder, bean: EmojiCachedBean?) {
            // The name "add" marks the fixed entry, which shows a local drawable. Real emojis load
            // image_url, with the same placeholder used while loading and on failure.
            if (bean?.name == "add") {
                //添加emoji
                Glide.with(adapterContext).load(R.drawable.ic_emoji_add).into(helper.getImageView(R.id.ivEmoji))
            } else {
                Glide.with(adapterContext)
                    .load(bean?.image_url)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_emoji_placeholder).error(R.mipmap.ic_emoji_placeholder))
                    .into(helper.getImageView(R.id.ivEmoji))
            }

            helper.itemView.setOnClickListener {
                // The second argument is JSON holding the size. For example, width 120 and height
                // 80 give {"imgParams":{"width":120,"height":80}}, and a missing size becomes 0.
                if (bean?.name == "add") {
                    adapterContext.startActivity<UserEmojiActivity>()
                } else {
                    //添加emoji使用
                    emojiListener?.onEmojiClick(
                        bean?.image_url,
                        "{\"imgParams\":{\"width\":${bean?.width ?: 0},\"height\":${bean?.height ?: 0}}}"
                    )
                }
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached and unregistered on detach, so events sent while detached
        // are not received.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmojiChangeEvent(event: EmojiChangeEvent) {
        try {
            if (event.type == "add") {
                val item = DbDao.getInstance(context).queryEmojiById(event.emojiId)
                item?.let {
                    // Index 1 places the new emoji right after the add entry. An id the database
                    // cannot find adds nothing.
                    emojiList.add(1, it)
                    adapter.notifyDataSetChanged()
                }
            } else { //删除表情
                val emojiIds = event.emojiIds
                if (emojiList.isEmpty() || emojiIds == null) {
                    return
                } else {
                   // Removes every entry whose id is in emojiIds. Any exception in either branch
                   // is caught and dropped.
                   emojiList.removeAll(emojiList.filter { bean ->
                        emojiIds.contains(bean.id)
                    })
                    adapter.notifyDataSetChanged()
                }
            }
        } catch (ignored: Exception) {
        }
    }

}
