/*
 * Shows a swipeable full-screen gallery of chat messages whose images are zoomable and whose other
 * messages are played as videos, and lets the user save the media. initData loads the messages for
 * the intent's key on the main thread, stores them in messages, and installs ImgAdapter, which
 * builds each page from that list. For each image, a Glide file request is routed to
 * ProgressImageListener, or on error to ImageSizeListener, which measure the file and pick either
 * PhotoView or the tiled SubsamplingScaleImageView. Swiping the SwipeBackLayout shrinks and fades
 * the content and finishes the activity, and finish, page changes and lifecycle callbacks pause or
 * release the shared GSYVideoManager playback.
 */
package com.ixnelin.moment.module.other

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.ixnelin.moment.R
import com.ixnelin.moment.core.BaseNormalActivity
import com.ixnelin.moment.db.DbDao
import com.ixnelin.moment.dialog.ActionSheet
import com.ixnelin.moment.entity.msg.MsgBean
import com.ixnelin.moment.extension.downloadFile
import com.ixnelin.moment.extension.downloadToGallery
import com.ixnelin.moment.extension.isOreo
import com.ixnelin.moment.module.chat.readRotation
import com.ixnelin.moment.storage.StorageUtils
import com.ixnelin.moment.url.fullUrl
import com.ixnelin.moment.util.DensityUtils
import com.ixnelin.moment.widget.MediaGsyPlayer
import com.ixnelin.moment.widget.TransLayout
import com.github.chrisbanes.photoview.PhotoView
import com.gw.swipeback.SwipeBackLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import java.io.File
import java.util.HashMap
import rx.android.schedulers.AndroidSchedulers

class MediaShowPicActivity : BaseNormalActivity() {
    /**
     * Memo of views found by id, filled lazily by getCachedView so repeated lookups during swipe
     * callbacks skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Message list backing the pager; null until the database query emits, during which ImgAdapter
     * reports zero pages.
     */
    private var messages: List<MsgBean>? = null

    /**
     * Request headers handed to every video player through playerBuilder's setMapHeadData.
     */
    private val headers = HashMap<String, String>().apply {
        put("referer", "https://cdn.example")
        put("allowCrossProtocolRedirects", "true")
    }

    /**
     * One builder shared by all video pages: instantiateItem only swaps the URL before build, so
     * these touch, rotation, lock and cache options apply to every player.
     */
    private val playerBuilder = GSYVideoOptionBuilder().apply {
        setIsTouchWiget(false).setCacheWithPlay(true).setRotateViewAuto(false).setLockLand(true)
            .setMapHeadData(headers).setShowFullAnimation(true).setNeedLockFull(true)
    }

    override fun getLayoutId(): Int
        = R.layout.act_media_show_pic

    /**
     * Reads the intent's key (required), optional mid and index, queries messages for the key and
     * sets up the pager once results arrive; a missing key shows a toast and closes the screen.
     */
    override fun initData() {
        try {
            val mid = intent.getStringExtra("mid")
            val key = intent.getStringExtra("key")
            if (key.isNullOrEmpty()) {
                showToast("数据异常")
                finish()
                return
            }
            val query = DbDao.messageDao(applicationContext).queryByKey(key)
            // The adapter is created only inside the subscription, so the pager has no pages until
            // the query delivers its list on the main thread.
            query?.list()?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { data ->
                    messages = data
                    // The index extra is counted from the end of the list, so it is mirrored: with
                    // 5 messages, index 0 opens page 4 and index 4 opens page 0; an empty list
                    // starts at 0.
                    val currentItem: Int = if (messages.isNullOrEmpty()) {
                        0
                    } else {
                        messages!!.size - intent.getIntExtra("index", 0) - 1
                    }
                    val view = getCachedView(R.id.view_pager) as ViewPager
                    val adapter = ImgAdapter()
                    view.adapter = adapter
                    if (mid.isNullOrEmpty()) {
                        view.currentItem = currentItem
                        return@subscribe
                    }
                    // 查找指定消息的下标
                    val index = messages?.indexOfLast { it.mid == mid }?.takeIf { it >= 0 }
                    view.currentItem = index ?: currentItem
                }
        } catch (e: Exception) {
        }
    }

    override fun initListener() {
        val viewPager = getCachedView(R.id.view_pager) as ViewPager
        viewPager.addOnPageChangeListener(PageChangeListener())
        (getCachedView(R.id.swipe_back_layout) as SwipeBackLayout)
            .setSwipeBackListener(object : SwipeBackLayout.OnSwipeBackListener {
                // Called as the page is dragged; fractionAnchor is how far the drag has gone
                // toward finishing the swipe.
                override fun onViewPositionChanged(view: View?, fractionAnchor: Float, fractionScreen: Float) {
                    val remaining = 1 - fractionAnchor
                    // Scale shrinks with the drag but never below 0.3: fractionAnchor 0.4 gives
                    // scale 0.6, while 0.9 gives 0.1, clamped to 0.3.
                    val scale: Float = if (remaining < 0.3f) 0.3f else remaining
                    try {
                        getCachedView(R.id.trans_layout)?.let { it as TransLayout }?.run {
                            scaleX = scale
                            scaleY = scale
                        }
                    } catch (e: Exception) {
                    }
                    // Background fades with the unclamped remainder: fractionAnchor 0.4 gives
                    // alpha 153, fractionAnchor 0.9 gives alpha 25, so the backdrop keeps
                    // darkening after the scale stops.
                    val alpha = (255 * remaining).toInt()
                    (getCachedView(R.id.swipe_back_layout) as SwipeBackLayout)
                        .setBackgroundColor(Color.argb(alpha, 0, 0, 0))
                }

                override fun onViewSwipeFinished(view: View?, isEnd: Boolean) {
                    // isEnd marks a swipe that completed rather than snapped back; only then is
                    // the screen closed.
                    if (isEnd) {
                        finish()
                    }
                }
            })
    }

    override fun setupSwipeBack() {
        // 设置滑动返回的方向
        (getCachedView(R.id.swipe_back_layout) as SwipeBackLayout).setDirectionMode(4)
    }

    /**
     * Hides the pager and pauses playback before the activity finishes, then releases all players,
     * and replaces the default transition with exit_anim.
     */
    override fun finish() {
        try {
            (getCachedView(R.id.view_pager) as ViewPager).visibility = View.GONE
            GSYVideoManager.onPause()
        } catch (e: Exception) {
        }
        super.finish()
        try {
            GSYVideoManager.releaseAllVideos()
        } catch (e: Exception) {
        }
        overridePendingTransition(0, R.anim.exit_anim)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the shared video manager in step with the activity so playback stops when the
        // screen leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    /**
     * 自定义适配器
     */
    internal inner class ImgAdapter : PagerAdapter() {

        /**
         * 获取要滑动的控件的数量
         */
        override fun getCount(): Int {
            // Page count follows messages and is 0 before the query has delivered.
            return messages?.size ?: 0
        }

        /**
         * 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the inflated page view itself as the key object, so identity
            // comparison is enough here.
            return view == `object`
        }

        /**
         * 如果滑动的页面超出了缓存的范围，就会调用这个方法，将页面移除
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }


        /**
         * 初始化要显示的页面，将布局加入到ViewGroup中，然后作为返回值返回
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page is freshly inflated; a message whose content_type is "img" fills the photo
            // layout, and every other message type goes to the video layout.
            val view = View.inflate(this@MediaShowPicActivity, R.layout.ai_show_img, null)
            val photo = view.findViewById<View>(R.id.photo_layout)
            val video = view.findViewById<View>(R.id.video_layout)
            val msg = messages!![position]
            if (msg.content_type == "img") {
                photo.visibility = View.VISIBLE
                video.visibility = View.GONE
                val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
                val subImgV = view.findViewById<SubsamplingScaleImageView>(R.id.sub_image_view)
                // Lets the large-image view rotate according to the file's EXIF orientation.
                subImgV.orientation = SubsamplingScaleImageView.ORIENTATION_USE_EXIF
                subImgV.minimumScaleType = 3
                val photoView = view.findViewById<PhotoView>(R.id.photo_view)
                photoView.scaleType = ImageView.ScaleType.FIT_CENTER
                // Picks the source: localAudioPath is used when it is non-empty and either content
                // is not a local file or localAudioPath itself is not local; otherwise content is
                // used.
                val path: String =
                    if (!StorageUtils.isLocalFile(msg.content) && !TextUtils.isEmpty(msg.localAudioPath)) {
                        msg.localAudioPath
                    } else if (!TextUtils.isEmpty(msg.localAudioPath) && !StorageUtils.isLocalFile(msg.localAudioPath)) {
                        msg.localAudioPath
                    } else {
                        msg.content
                    }
                // GIFs go straight into PhotoView as drawables so they animate, with
                // ProgressHideListener only hiding the spinner.
                if (path.contains(".gif")) { // gif
                    Glide.with(this@MediaShowPicActivity).applyDefaultRequestOptions(RequestOptions().placeholder(0)).load(path.fullUrl())
                        .listener(ProgressHideListener(progressBar)).into(photoView)
                } else {
                    // Static images are fetched as files so the listeners can read their pixel
                    // size before choosing a view.
                    val load = Glide.with(this@MediaShowPicActivity).applyDefaultRequestOptions(RequestOptions()).asFile()
                        .load(path.fullUrl())
                    // Fallback request for the unmodified path; it runs only if the fullUrl
                    // request fails, and its ImageSizeListener then does the view choice.
                    val rawLoad = Glide.with(this@MediaShowPicActivity).asFile().load(path)
                    // submit() uses no view target: the listeners load the downloaded file into
                    // PhotoView or SubsamplingScaleImageView themselves.
                    load.error(
                        rawLoad.listener(
                            ImageSizeListener(
                                progressBar,
                                this@MediaShowPicActivity,
                                photoView,
                                subImgV
                            )
                        )
                    )
                        .listener(
                            ProgressImageListener(
                                progressBar,
                                this@MediaShowPicActivity,
                                photoView,
                                subImgV
                            )
                        ).submit()
                }
                // Tapping either image view closes the gallery, as does a completed swipe.
                photoView.setOnClickListener {
                    finish()
                }
                subImgV.setOnClickListener {
                    finish()
                }
                // Long press offers a save action sheet; when shouldCheckPermission is true and
                // storage write is missing, it only requests the permission (code 0) and the user
                // must tap save again after granting.
                photoView.setOnLongClickListener {
                    val actionSheet = ActionSheet(this@MediaShowPicActivity)
                    actionSheet.setOnSaveClick {
                        if (shouldCheckPermission()) {
                            if (lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(
                                    this@MediaShowPicActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    0
                                )
                            } else {
                                //去下载图片
                                this@MediaShowPicActivity.downloadFile(path.fullUrl()) {
                                    showToast(it)
                                }
                            }
                        } else {
                            this@MediaShowPicActivity.downloadFile(path.fullUrl()) {
                                showToast(it)
                            }
                        }
                    }
                    actionSheet.show()
                    true
                }
                // Same save flow as the PhotoView long press, for images shown by the tiled view.
                subImgV.setOnLongClickListener {
                    val actionSheet = ActionSheet(this@MediaShowPicActivity)
                    actionSheet.setOnSaveClick {
                        if (shouldCheckPermission()) {
                            if (lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(
                                    this@MediaShowPicActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    0
                                )
                            } else {
                                //去下载图片
                                this@MediaShowPicActivity.downloadFile(path.fullUrl()) {
                                    showToast(it)
                                }
                            }
                        } else {
                            this@MediaShowPicActivity.downloadFile(path.fullUrl()) {
                                showToast(it)
                            }
                        }
                    }
                    actionSheet.show()
                    true
                }
            } else {
                // Non-image messages are treated as video: back, title and fullscreen buttons are
                // hidden so the pager page shows only the player.
                photo.visibility = View.GONE
                video.visibility = View.VISIBLE
                val player = view.findViewById<MediaGsyPlayer>(R.id.video_player)
                val backButton = player.getBackButton();
                backButton.visibility = View.GONE
                player.getTitleTextView().visibility = View.GONE
                player.getFullscreenButton().visibility = View.GONE
                // remark, when present, is used as the player's cover.
                if (!TextUtils.isEmpty(msg.remark)) {
                    player.setCover(msg.remark)
                }
                // The shared builder is pointed at this message's URL and applied to this page's
                // player.
                playerBuilder.setUrl(msg.content.fullUrl()).build(player)
                val downloadButton = view.findViewById<View>(R.id.download_button)
                // The download button shows only when StorageUtils.isLocalFile accepts the full
                // URL and no file named after the content already exists in the public Downloads
                // folder.
                if (StorageUtils.isLocalFile(msg.content.fullUrl()) && (!File(
                        File(
                            Environment.getExternalStorageDirectory(),
                            Environment.DIRECTORY_DOWNLOADS
                        ), DensityUtils.getFileName(msg.content)
                    ).exists())
                ) {
                    downloadButton.visibility = View.VISIBLE
                } else {
                    downloadButton.visibility = View.GONE
                }
                downloadButton.setOnClickListener {
                    // When isOreo is true and storage write is not granted, only the permission is
                    // requested (code 153); the download needs another tap.
                    if (isOreo() && ContextCompat.checkSelfPermission(
                            this@MediaShowPicActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            this@MediaShowPicActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            153
                        )
                        return@setOnClickListener
                    }
                    // Saves the content to the gallery and toasts on the UI thread, skipping the
                    // toast once the activity is destroyed because the callback may arrive late.
                    applicationContext.downloadToGallery(messages!![position].content) {
                        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                            runOnUiThread {
                                showToast("下载成功")
                            }
                        }
                    }
                }
            }
            // The page must be added to the container before it is returned, as PagerAdapter
            // expects.
            container.addView(view)
            return view
        }
    }

    /**
     * Listener for the fallback raw-path request: on success it measures the file and routes it to
     * the right view, on failure it just hides the spinner.
     */
    class ImageSizeListener(
        private val progressBar: ProgressBar,
        private val activity: MediaShowPicActivity,
        private val photoView: PhotoView,
        private val subImgV: SubsamplingScaleImageView
    ) : RequestListener<File> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<File>?,
            isFirstResource: Boolean
        ): Boolean {
            progressBar.visibility = View.GONE
            // Returning false lets Glide continue its normal handling of the result.
            return false
        }

        override fun onResourceReady(
            resource: File?,
            model: Any?,
            target: Target<File>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // inJustDecodeBounds reads only width and height without allocating pixels.
            val op = BitmapFactory.Options()
            op.inJustDecodeBounds = true
            BitmapFactory.decodeFile(resource?.absolutePath, op)
            // PhotoView is chosen when the image is smaller than the scaled screen width and under
            // twice the screen height, or when height/width is below 2.5; e.g. 1080x2000 gives
            // 1.85, so PhotoView; with screen 1080x2340 at density 3, 1000x5000 fails the height
            // test and gives 5.0, so tiling. A zero width divides by 1.
            if ((op.outWidth.toFloat() < DensityUtils.getScreenWidth(activity) * DensityUtils.density(activity) &&
                    op.outHeight < 2 * DensityUtils.getScreenHeight(activity)) ||
                op.outHeight * 1f / (if (op.outWidth > 0) op.outWidth else 1) < 2.5f
            ) {
                photoView.visibility = View.VISIBLE
                subImgV.visibility = View.GONE
                // Loads the full-resolution bitmap from the downloaded file, with a placeholder
                // for both loading and error.
                Glide.with(activity).applyDefaultRequestOptions(RequestOptions().override(Target.SIZE_ORIGINAL)).asBitmap().apply(
                    RequestOptions().error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                )
                    .load(resource)
                    .into(photoView)
            } else {
                // Tall or very large images go to the tiled view, which decodes regions on demand;
                // scale starts at 0 and the rotation comes from readRotation on the file path.
                subImgV.visibility = View.VISIBLE
                photoView.visibility = View.GONE
                val file = resource!!
                subImgV.setImage(
                    ImageSource.uri(file.absolutePath).tiling(true),
                    ImageViewState(
                        0.0f,
                        PointF(),
                        file.absolutePath.readRotation()
                    )
                )
            }
            return false
        }
    }

    /**
     * Spinner control for GIF requests: the progress bar is hidden whether the load succeeds or
     * fails.
     */
    class ProgressHideListener(private val progressBar: ProgressBar) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            progressBar.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            progressBar.visibility = View.GONE
            return false
        }
    }

    /**
     * Listener for the primary fullUrl request: hides the spinner, then applies the same size rule
     * as ImageSizeListener, with a loading placeholder but no error drawable.
     */
    class ProgressImageListener(
        private val progressBar: ProgressBar,
        private val activity: MediaShowPicActivity,
        private val photoView: PhotoView,
        private val subImgV: SubsamplingScaleImageView
    ) : RequestListener<File> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<File>?,
            isFirstResource: Boolean
        ): Boolean {
            progressBar.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: File?,
            model: Any?,
            target: Target<File>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Hidden first so the spinner disappears before the size check and the second load
            // start.
            progressBar.visibility = View.GONE
            val op = BitmapFactory.Options()
            op.inJustDecodeBounds = true
            BitmapFactory.decodeFile(resource?.absolutePath, op)
            // Same thresholds as ImageSizeListener: small images or a height/width ratio under 2.5
            // go to PhotoView, the rest to the tiled view.
            if ((op.outWidth.toFloat() < DensityUtils.getScreenWidth(activity) * DensityUtils.density(activity) &&
                    op.outHeight < 2 * DensityUtils.getScreenHeight(activity)) ||
                op.outHeight * 1f / (if (op.outWidth > 0) op.outWidth else 1) < 2.5f
            ) {
                photoView.visibility = View.VISIBLE
                subImgV.visibility = View.GONE
                Glide.with(activity).applyDefaultRequestOptions(RequestOptions().override(Target.SIZE_ORIGINAL)).asBitmap().apply(
                    RequestOptions().placeholder(R.drawable.placeholder)
                )
                    .load(resource)
                    .into(photoView)
            } else {
                subImgV.visibility = View.VISIBLE
                photoView.visibility = View.GONE
                // The file is read through its absolute path both for tiling and for the rotation
                // stored with the image.
                val file = resource!!
                subImgV.setImage(
                    ImageSource.uri(file.absolutePath).tiling(true),
                    ImageViewState(
                        0.0f,
                        PointF(),
                        file.absolutePath.readRotation()
                    )
                )
            }
            return false
        }
    }

    /**
     * Returns the cached view for id, or looks it up and caches it; a null lookup is not stored,
     * so later calls try again.
     */
    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * Pauses whatever video is playing whenever another page is selected, so playback does not
     * continue on a page that has scrolled away.
     */
    internal inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            try {
                GSYVideoManager.onPause()
            } catch (e: Exception) {
            }
        }
    }
}
