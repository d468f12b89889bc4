/*
 * Shows one category of video news as pages in a ViewPager2, with a bottom bar that shows the like
 * and comment counts of the current item. loadList fetches pages from the server into lazyList,
 * which VideoCoverAdapter renders. Each page change rebinds the bottom bar and, at the end of the
 * list, can start the next fetch. Fetching begins only when onPageSelect reports this container's
 * position. While the view is attached to a window, EventBus subscriptions update the play, like
 * and comment counts of items changed on other screens, and likeNews edits the matching item in
 * place.
 */
package com.ixnelin.moment.widget.news

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.ixnelin.moment.core.App
import com.ixnelin.moment.core.adapter.BaseQuickAdapter
import com.ixnelin.moment.entity.LikeBean
import com.ixnelin.moment.entity.LikeData
import com.ixnelin.moment.entity.NewsBean
import com.ixnelin.moment.entity.NewsEntity
import com.ixnelin.moment.module.news.CommentListActivity
import com.ixnelin.moment.net.OkClientHelper

import com.app.common.R
import com.app.common.event.LikeEvent
import com.app.common.event.PageVisibleEvent
import com.app.common.event.VideoCommentEvent
import com.app.common.event.VideoPlayEvent
import com.app.common.util.ToastUtils
import com.app.common.listener.PageSelectListener
import com.app.common.helper.account.login.LoginUtils
import com.app.common.net.ErrorUtils
import com.ixnelin.moment.net.RequestCallback

import com.shuyu.gsyvideoplayer.GSYVideoManager

import kotlinx.android.synthetic.main.layout_news_container_video.view.*

import okhttp3.FormBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.startActivity

/**
 * cateId is sent as the category id in the list request; position is compared with the index
 * passed to onPageSelect to decide whether this container is the visible page.
 */
class NewsContainerVideo @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, val cateId: String? = null,
    val position: Int = 0
) :
    ConstraintLayout(context, attributeSet), PageSelectListener {

    /**
     * Holds whether the most recent onPageSelect call matched this container's position.
     */
    private var selected = false

    /**
     * Set after the first fetch started by onPageSelect, so selecting the page again does not
     * reload page 1.
     */
    private var loaded = false

    /**
     * The adapter holds this same list, so every change to it must be followed by an adapter
     * notify call.
     */
    private val lazyList by lazy { mutableListOf<NewsBean>() }

    /**
     * Page number sent in the list request, starting at 1; page 1 replaces the list and higher
     * pages append to it.
     */
    private var page = 1

    private val adapter: VideoCoverAdapter

    /**
     * READY means the last response was a full page and another may follow. LOADING and EMPTY both
     * stop the page listener from fetching, which prevents repeat requests while one is in flight
     * or after the last page.
     */
    private var loadState: BaseQuickAdapter.ELoadState

    init {
        // The layout must be inflated before vp, like and comments are used, because the synthetic
        // view references look them up in it.
        inflate(context, R.layout.layout_news_container_video, this)
        adapter = VideoCoverAdapter(context, R.layout.item_news_video, lazyList)
        vp.adapter = adapter
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Leaving a page stops any video started by this feed's players, which the adapter
                // marks with this play tag.
                if (GSYVideoManager.instance().playTag == "NewsContainerVideo" && GSYVideoManager.instance().isPlaying) {
                    GSYVideoManager.onPause()
                    GSYVideoManager.releaseAllVideos()
                }
                // Reaching the last item loads the next page
                if (loadState == BaseQuickAdapter.ELoadState.READY) {
                    // Example: with 20 items, selecting index 19 raises page to 2 and appends the
                    // next batch.
                    if (lazyList.size - 1 == position) {
                        page++
                        loadList()
                    }
                }
                bindBottomBar(lazyList[position])
            }
        })
        like.setOnClickListener {
            // The like request is sent only when checkLogin returns true.
            if (LoginUtils.checkLogin(context, true)) {
                likeNews(lazyList[vp.currentItem].id)
            }
        }
        comments.setOnClickListener {
            val bean = lazyList[vp.currentItem]
            // Opens the comment screen with the item id, its comment count and the owner's member
            // id, with no transition animation.
            context.startActivity<CommentListActivity>(
                "id" to bean.id,
                "comments" to bean.comments, "memberId" to bean.memberid?.member_id
            )
            (context as Activity).overridePendingTransition(0, 0)
        }
        if (selected) {
            loadList()
        }
        // Stays the state until a fetch finishes; the page listener fetches more only after a full
        // page sets READY.
        loadState = BaseQuickAdapter.ELoadState.EMPTY
    }

    /**
     * Posts a like toggle for the item and shows the loading view meanwhile. The server's reply,
     * not the local flag, decides whether the item ends up liked or unliked.
     */
    fun likeNews(newsId: String?) {
        multipleLayout.showLoading()
        OkClientHelper.post(
            context as Activity,
            "consult_likes",
            FormBody.Builder().add("list_id", newsId.toString())
                .add("member_id", App.memberId ?: "")
                .build(),
            LikeData::class.java,
            object : RequestCallback {
                override fun onError(o: Any?) {
                    ToastUtils.show(this@NewsContainerVideo, ErrorUtils.message(o))
                    multipleLayout.showContent()
                }

                override fun onSuccess(o: Any?) {
                    multipleLayout.showContent()
                    val data = o as LikeData
                    if (data.code == 200) {
                        val news = lazyList.firstOrNull {
                            it.id == newsId
                        }
                        news?.let {
                            // likes.likes set to "1" marks the item as liked and is_like holds the
                            // shown count, so a like turns "5" into "6"; a count that cannot be
                            // parsed becomes 1.
                            if (data.data?.likes == "1") {
                                if (it.likes == null)
                                    it.likes = LikeBean()
                                it.likes!!.likes = "1"
                                var zan: Int
                                try {
                                    zan = it.is_like?.toInt() ?: 0;
                                    zan++;
                                } catch (e: Exception) {
                                    zan = 1
                                }
                                it.is_like = zan.toString()
                            } else {
                                // An unlike lowers the count but never below 0, so "0" stays "0";
                                // a count that cannot be parsed becomes 0.
                                it.likes?.likes = "0"
                                var zan: Int
                                try {
                                    zan = it.is_like?.toInt() ?: 0;
                                    zan--;
                                    if (zan < 0) {
                                        zan = 0;
                                    }
                                } catch (e: Exception) {
                                    zan = 0
                                }
                                it.is_like = zan.toString()
                            }

                        }
                        // The reply can arrive after the user has paged away, so the bar is
                        // refreshed only if the liked item is still current.
                        if (lazyList[vp.currentItem].id == newsId) {
                            like.isSelected = data.data?.likes == "1"
                            like_count.text = lazyList[vp.currentItem].is_like.let {
                                if (it.isNullOrEmpty()) {
                                    "0"
                                } else
                                    it
                            }
                        }
                    } else {
                        ToastUtils.show(this@NewsContainerVideo, data.msg)
                    }
                }

            })
    }

    /**
     * A null bean, or a null or empty count, shows "0".
     */
    fun bindBottomBar(bean: NewsBean?) {
        like.isSelected = bean?.likes?.likes == "1"
        like_count.text = bean?.is_like.let {
            if (it.isNullOrEmpty()) {
                "0"
            } else
                it
        }
        comments_count.text = bean?.comments.let {
            if (it.isNullOrEmpty()) {
                "0"
            } else
                it
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun loadList() {
        loadState = BaseQuickAdapter.ELoadState.LOADING
        OkClientHelper.get(
            context as Activity,
            "consult_list?page=" + page + "&id=" + cateId + "&member_id=" + (App.memberId ?: ""),
            NewsEntity::class.java, object : RequestCallback {
                override fun onError(o: Any?) {
                    loadState = BaseQuickAdapter.ELoadState.EMPTY
                }

                override fun onSuccess(o: Any?) {
                    val entity = o as NewsEntity
                    if (entity.code == 200 && entity.data != null && entity.data!!.data != null) {
                        // No page change event fires for the first batch, so the bar is bound to
                        // item 0 here.
                        if (page == 1) {
                            lazyList.clear()
                            lazyList.addAll(entity.data!!.data!!)
                            adapter.notifyDataSetChanged()
                            if (lazyList.isNotEmpty()) {
                                bindBottomBar(lazyList[0])
                            }
                        } else {
                            // Each appended item is notified on its own so the pages already shown
                            // are not rebound.
                            entity.data!!.data!!.forEach {
                                lazyList.add(it)
                                adapter.notifyItemInserted(lazyList.size - 1)
                            }
                        }
                    }
                    // A full page of 20 means more items may follow
                    loadState =
                        if (entity.data?.data?.size == 20) BaseQuickAdapter.ELoadState.READY else BaseQuickAdapter.ELoadState.EMPTY
                    // A response with a failure code or null data also reaches this point: the
                    // state becomes EMPTY, and the empty view appears only if nothing was loaded
                    // before.
                    if (lazyList.isEmpty()) {
                        multipleLayout.showEmpty()
                    } else {
                        multipleLayout.showContent()
                    }
                }
            })
    }

    /**
     * Called on every page change of the parent. Only the matching position loads once and posts
     * PageVisibleEvent; any other position stops this feed's playing video.
     */
    override fun onPageSelect(position: Int) {
        if (this.position == position) {
            if (!loaded) {
                loadList()
                loaded = true
            }
            EventBus.getDefault().post(PageVisibleEvent(true))
        }
        selected = this.position == position
        if (!selected) {
            if (GSYVideoManager.instance().playTag == "NewsContainerVideo" && GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.onPause()
                GSYVideoManager.releaseAllVideos()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here and unregistering on detach ties the subscriptions to the time the view
        // is in a window.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPlayCount(event: VideoPlayEvent) {
        lazyList.firstOrNull { it.id == event.videoId }?.let {
            try {
                var paly = (it.paly ?: "0").toInt();
                paly++;
                it.paly = paly.toString();
                adapter.notifyItemChanged(lazyList.indexOf(it))
            } catch (e: Exception) {

            }

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onZanCount(event: LikeEvent) {
        lazyList.firstOrNull { it.id == event.videoId }?.let {
            try {
                var likeCount: Int = (it.is_like ?: "0").toInt()
                likeCount += if (event.isLike) 1 else -1;
                it.is_like = likeCount.toString();
                it.likes?.likes = if (event.isLike) "1" else "0"
                if (event.isLike) {
                    if (it.likes == null) {
                        it.likes = LikeBean().apply {
                            likes = "1"
                        }
                    }
                }
                adapter.notifyItemChanged(lazyList.indexOf(it))
            } catch (e: Exception) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun videoEvent(event: VideoCommentEvent) {
        lazyList.firstOrNull { it.id == event.videoId }?.let {
            var count: String
            try {
                var commentCount = (it.comments ?: "0").toInt()
                commentCount++
                count = commentCount.toString()
            } catch (e: Exception) {
                count = it.comments ?: "0"
            }
            it.comments = count
            if (vp.currentItem == lazyList.indexOf(it)) {
                comments_count.text = it.comments
            }
        }
    }
}
