/*
 * Video player built on StandardGSYVideoPlayer with its own layout. A cover image set by setCover
 * shows until playback is prepared. The start button shows a pause icon while playing and a play
 * icon in every other state.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixnelin.moment.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class MediaGsyPlayer : StandardGSYVideoPlayer {
    constructor(context: Context):super(context)
    constructor(context: Context, attr: AttributeSet):super(context, attr)
    override fun getLayoutId(): Int {
        return R.layout.layout_media_gsy_player
    }
    override fun prepareVideo() {
        super.prepareVideo()
        // Called after super, so the cover is hidden once preparation has begun.
        findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
    }

    fun setCover(path:String) {
        Glide.with(context)
            .load(path)
            .into(findViewById<ImageView>(R.id.ivCover))
    }

    override fun updateStartImage() {
        // When the start button is not an ImageView, its image is left unchanged.
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            when(mCurrentState) {
                CURRENT_STATE_PLAYING -> {
                    imageView.setImageResource(R.mipmap.ic_video_pause)
                }
                7 -> {
                    imageView.setImageResource(R.mipmap.ic_video_play)
                }
                else -> {
                    imageView.setImageResource(R.mipmap.ic_video_play)
                }
            }
        }
    }

}
