/*
 * Builds the emoji panel from the emoji assets folder: names holds its .png files sorted by name,
 * shown seven to a row. A picked emoji, the delete key's press and release, and a custom emoji
 * click all go to the one EmojiListener given to setOnEmojiListener. The two tab icons switch
 * between the grid page and the custom page through showPage, which also marks the active tab as
 * selected.
 */
package com.ixnelin.moment.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.base.emoji.EmojiListener
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.R
import com.ixnelin.moment.listener.OnEmojiClickListener

/**
 * The emoji panel: the emoji images in assets/emoji picked into the text as "[name]", a delete key that
 * keeps deleting while held, and a second page with the user's custom emojis.
 */
@SuppressLint("ClickableViewAccessibility")
class EmojiLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: EmojiListener? = null
    /**
     * A null asset list is treated as empty; the list is read once, at construction.
     */
    private val names = (context.assets.list(DIR) ?: arrayOf()).filter { it.endsWith(".png") }.sorted()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_emoji, this)
        val rv = findViewById<RecyclerView>(R.id.rvEmojiGrid)
        rv.layoutManager = GridLayoutManager(context, 7)
        val adapter = object : CommonAdapter<String>(context, R.layout.item_emoji, names) {
            override fun convert(holder: BaseViewHolder?, t: String?) {
                // Each bind decodes the image from assets again; use closes the stream.
                holder!!.getImageView(R.id.ivEmojiItem).setImageBitmap(context.assets.open("$DIR/$t").use { BitmapFactory.decodeStream(it) })
            }
        }
        // E.g. smile.png inserts [smile] with path emoji/smile.png, the same path assetPath builds
        // for smile in EmojiTextView.
        adapter.setOnItemClickListener { _, p ->
            listener?.onEmojiPicked("[" + names[p].removeSuffix(".png") + "]", "$DIR/${names[p]}")
        }
        rv.adapter = adapter
        findViewById<View>(R.id.ivEmojiDelete).setOnTouchListener { _, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> listener?.onPanelToggle(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onPanelToggle(false)
            }
            // Consuming every event means the key gets no click; the listener decides what a held
            // press does.
            true
        }
        findViewById<FrameLayout>(R.id.flCustomEmoji).addView(ImageEmojiLayout(context, null, object : OnEmojiClickListener {
            override fun onEmojiClick(url: String?, params: String) {
                // A null url is passed on as an empty string.
                listener?.onCustomEmoji(url ?: "", params)
            }
        }))
        findViewById<View>(R.id.ivTabEmoji).setOnClickListener { showPage(false) }
        findViewById<View>(R.id.ivTabCustom).setOnClickListener { showPage(true) }
        // The panel opens on the emoji grid.
        showPage(false)
    }

    private fun showPage(custom: Boolean) {
        findViewById<View>(R.id.llEmojiPage).visibility = if (custom) GONE else VISIBLE
        findViewById<View>(R.id.flCustomEmoji).visibility = if (custom) VISIBLE else GONE
        findViewById<View>(R.id.ivTabEmoji).isSelected = !custom
        findViewById<View>(R.id.ivTabCustom).isSelected = custom
    }

    fun setOnEmojiListener(l: EmojiListener) {
        // Until this is set, picks and key presses are dropped.
        listener = l
    }

    companion object {
        const val DIR = "emoji"

        /** The image of the emoji "[name]". */
        fun assetPath(name: String) = "$DIR/$name.png"
    }
}
