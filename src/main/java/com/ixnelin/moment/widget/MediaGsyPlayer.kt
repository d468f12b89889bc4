package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixnelin.moment.ResIds
import com.ixnelin.moment.ResLayouts
import com.ixnelin.moment.ResMipmaps
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class MediaGsyPlayer : StandardGSYVideoPlayer {
    constructor(context: Context):super(context)
    constructor(context: Context, attr: AttributeSet):super(context, attr)
    override fun getLayoutId(): Int {
        return ResLayouts.layout_media_gsy_player
    }
    override fun prepareVideo() {
        super.prepareVideo()
        // The cover stays visible until playback is prepared, then is hidden. setCover does not
        // make it visible again.
        findViewById<ImageView>(ResIds.ivCover).visibility = View.GONE
    }

    fun setCover(path:String) {
        Glide.with(context)
            .load(path)
            .into(findViewById<ImageView>(ResIds.ivCover))
    }

    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            // State 2 shows the pause icon. Every other state, 7 included, shows the play icon.
            // Nothing happens unless mStartButton is an ImageView.
            when(mCurrentState) {
                2 -> {
                    imageView.setImageResource(ResMipmaps.ic_video_pause)
                }
                7 -> {
                    imageView.setImageResource(ResMipmaps.ic_video_play)
                }
                else -> {
                    imageView.setImageResource(ResMipmaps.ic_video_play)
                }
            }
        }
    }

}
