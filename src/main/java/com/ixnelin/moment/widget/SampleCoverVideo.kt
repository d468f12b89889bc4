/*
 * Extends the player to use its own layout and puts an image loaded by Glide into that layout's
 * thumbImage view.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** A standard player whose thumb area holds a cover image, shown until playback starts. */
class SampleCoverVideo : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The player inflates this layout, so it has to hold an ImageView with id thumbImage for
     * setCoverImage to fill.
     */
    override fun getLayoutId(): Int = R.layout.sample_cover_video

    /** Loads url into the cover; res (0 for none) shows while it loads and when it fails. */
    fun setCoverImage(url: String?, res: Int) {
        val options = RequestOptions()
        if (res != 0) options.placeholder(res).error(res)
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).apply(options).into(findViewById<ImageView>(R.id.thumbImage))
    }
}
