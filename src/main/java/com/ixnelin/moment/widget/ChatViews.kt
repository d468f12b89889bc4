/*
 * Chat widgets. DrawCenterTextView shifts its canvas so that a left icon and its text sit together
 * as one group. EmojiTextView swaps each bracketed name for an EmojiSpan of the image at
 * EmojiLayout.assetPath, so it shows what EmojiLayout inserts. ItemChatMoreView and
 * ViewMoreGroupView inflate their own layouts and copy the standard android:src and android:text
 * attributes into them.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.im.base.util.span.EmojiSpan
import com.ixnelin.moment.R

/** The chat input box. */
class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs, android.R.attr.editTextStyle)

/** A text view that draws its left drawable and text together in the middle; scrollTopCount is the count of new messages above. */
class DrawCenterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    var scrollTopCount = 0

    override fun onDraw(canvas: Canvas) {
        val left = compoundDrawables[0]
        if (left != null) {
            // Width of icon, padding and text together; e.g. text 100 px, icon 24 px and padding 8
            // px give 132.
            val body = paint.measureText(text.toString()) + left.intrinsicWidth + compoundDrawablePadding
            canvas.save()
            // E.g. in a 300 px view the shift is (300 - 132) / 2 = 84 px less paddingLeft; only x
            // moves.
            canvas.translate((width - body) / 2f - paddingLeft, 0f)
            super.onDraw(canvas)
            // restore undoes the shift so it does not carry past this draw.
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}

/** A text view that shows "[name]" as the emoji image of that name from the assets. */
class EmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /** size: the emoji size in dp. */
    fun setEmojiText(text: CharSequence?, size: Int) {
        val s = SpannableString(text ?: "")
        // E.g. size 20 at density 3 gives 60 px squares.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), resources.displayMetrics).toInt()
        // Matches a bracketed name with no inner brackets, e.g. [smile] gives smile; [] is not
        // matched.
        Regex("\\[([^\\[\\]]+)]").findAll(s).forEach { m ->
            try {
                // A name with no asset throws, and the catch leaves that text as typed.
                val d = BitmapDrawable(resources, context.assets.open(EmojiLayout.assetPath(m.groupValues[1])))
                d.setBounds(0, 0, px, px)
                // range.last is inclusive, so +1 makes the span cover the whole bracketed name.
                s.setSpan(EmojiSpan(d), m.range.first, m.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (_: Exception) {
            }
        }
        setText(s)
    }
}

/** A tile of the chat's more panel: android:src over android:text. */
class ItemChatMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_chat_more_view, this)
        // Indexes 0 and 1 follow this array's order: src, then text.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        findViewById<ImageView>(R.id.ivMoreIcon).setImageDrawable(a.getDrawable(0))
        findViewById<TextView>(R.id.tvMoreTitle).text = a.getText(1)
        a.recycle()
    }
}

/** A settings row: android:text on the left, an arrow on the right. */
class ViewMoreGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_more_group, this)
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        findViewById<TextView>(R.id.tvGroupTitle).text = a.getText(0)
        a.recycle()
    }
}
