/*
 * Only draw is overridden; the baseline argument y is ignored, so the image's position depends on
 * top and bottom alone.
 */
package app.im.base.util.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An emoji image in text, centred on the line. */
class EmojiSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        canvas.save()
        // top 0, bottom 60, image 40 high: drawn from 10; save and restore keep the shift off
        // later text.
        canvas.translate(x, (top + bottom - d.bounds.height()) / 2f)
        d.draw(canvas)
        canvas.restore()
    }
}
