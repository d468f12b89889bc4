/*
 * Binds each NewsBean to a cover video player in a pager item: cover image, video URL with title,
 * and the "NewsContainerVideo" play tag that NewsContainerVideo checks before it pauses and
 * releases playback.
 */
package com.ixnelin.moment.widget.news

import android.content.Context

import com.ixnelin.moment.entity.NewsBean
import com.ixnelin.moment.widget.SampleCoverVideo

import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter

import com.app.common.R

class VideoCoverAdapter(context: Context, layoutId: Int, list: MutableList<NewsBean>) :
    CommonAdapter<NewsBean>(context, layoutId, list) {

    /**
     * A null bean passes a null image, URL and title to the player.
     */
    override fun convert(holder: BaseViewHolder?, bean: NewsBean?) {
        (holder!!.getView(R.id.video_player) as SampleCoverVideo).setCoverImage(bean?.img,0)
        (holder.getView(R.id.video_player) as SampleCoverVideo).setUp(bean?.video_url,true,bean?.title)
        (holder.getView(R.id.video_player) as SampleCoverVideo).setPlayTag("NewsContainerVideo");
    }
}
