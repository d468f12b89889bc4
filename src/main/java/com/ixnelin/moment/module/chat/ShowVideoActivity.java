/*
 * Plays one video, given as a URL or local path in the "video" extra, in a NormalGSYVideoPlayer
 * that shows a thumbnail before playback. initData builds the thumbnail and configures the player,
 * and the player's callback marks the video prepared and turns on orientation tracking, which
 * starts disabled. The isPrepared and isPaused flags gate what the lifecycle methods pass on to
 * the player: release on destroy only after preparation, and configuration changes only while
 * prepared and not paused. Back first returns to portrait and leaves window fullscreen before it
 * closes the activity.
 */
package com.ixnelin.moment.module.chat;

import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnelin.moment.core.BaseNormalActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import com.ixnelin.moment.R;
import app.shared.main.tools.FileTypeChecker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShowVideoActivity extends BaseNormalActivity {
    /**
     * Set by the onPrepared callback and never cleared.
     */
    public boolean isPrepared;
    /**
     * True from onPause until the next onResume.
     */
    public boolean isPaused;
    /**
     * Created in initData and null before then, which is why every use checks it.
     */
    public OrientationUtils orientationUtils;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onBackPressed() {
        OrientationUtils utils = this.orientationUtils;
        if (utils != null) {
            utils.backToProtVideo();
        }
        // When this returns true, the press only left window fullscreen and the activity stays
        // open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Goes to the full-window player when one is showing, through getCurrentPlayer.
        getCurrentPlayer().onVideoPause();
        super.onPause();
        this.isPaused = true;
    }

    @Override
    public void onResume() {
        getCurrentPlayer().onVideoResume();
        super.onResume();
        this.isPaused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a player that has been prepared is released.
        if (this.isPrepared) {
            GSYVideoView currentPlayer = getCurrentPlayer();
            currentPlayer.release();
        }
        OrientationUtils it = this.orientationUtils;
        if (it != null) {
            it.releaseListener();
        }
    }

    // The full-window player while fullscreen, otherwise the embedded one
    public final GSYVideoPlayer getCurrentPlayer() {
        int playerId = R.id.videoPlayer;
        return ((NormalGSYVideoPlayer) findCachedView(playerId)).getFullWindowPlayer() != null
                ? ((NormalGSYVideoPlayer) findCachedView(playerId)).getFullWindowPlayer() : (NormalGSYVideoPlayer) findCachedView(playerId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player adjust its fullscreen state to the new configuration only while it is
        // prepared and not paused.
        if (this.isPrepared && !this.isPaused) {
            ((NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer)).onConfigurationChanged(this, newConfig, this.orientationUtils, true, true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_video;
    }

    @Override
    public void initData() {
        String video = getIntent().getStringExtra("video");
        ImageView locImage = new ImageView(this);
        locImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // For local files the thumbnail is a frame read with MediaMetadataRetriever, released
        // afterwards. If reading fails, the thumbnail stays empty.
        if (!FileTypeChecker.INSTANCE.isRemoteUrl(video)) {
            try {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(video);
                    locImage.setImageBitmap(media.getFrameAtTime());
                } finally {
                    media.release();
                }
            } catch (Exception e) {
            }
        } else {
            // A remote video's thumbnail is loaded by Glide from the video URL with a fixed
            // processing query appended.
            Glide.with(this).load(video + "?x-oss-process=video/snapshot,t_0,f_jpg,m_fast,ar_auto").into(locImage);
        }
        ((NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer)).getTitleTextView().setVisibility(View.GONE);
        ((NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer)).getBackButton().setVisibility(View.GONE);
        // Orientation tracking stays off until onPrepared enables it.
        OrientationUtils utils = new OrientationUtils(this, (NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer));
        this.orientationUtils = utils;
        if (utils != null) {
            utils.setEnable(false);
        }
        // Sent with the video request as headers through setMapHeadData.
        Map<String, String> header = new HashMap<>();
        header.put("referer", "https://oss-android.example");
        header.put("allowCrossProtocolRedirects", "true");
        ((NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer)).getBackButton().setVisibility(View.VISIBLE);
        ShowVideoActivity activity = this;
        // Auto-rotation and the landscape lock are off, the fullscreen lock is on and its clicks
        // go to onLockClick, and the stream is cached as it plays; the thumbnail is the image
        // built above.
        new GSYVideoOptionBuilder().setThumbImageView(locImage).setIsTouchWiget(true).setRotateViewAuto(false).setLockLand(false).setAutoFullWithSize(false).setShowFullAnimation(false).setNeedLockFull(true).setHideKey(true).setUrl(video).setMapHeadData(header).setCacheWithPlay(true).setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                OrientationUtils orientationUtils = ShowVideoActivity.this.orientationUtils;
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
                ShowVideoActivity.this.isPrepared = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (ShowVideoActivity.this.orientationUtils != null) {
                    OrientationUtils orientationUtils = ShowVideoActivity.this.orientationUtils;
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo();
                    }
                }
            }
        }).setLockClickListener((view, locked) -> onLockClick(activity, view, locked)).build((NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer));
        ((NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer)).getFullscreenButton().setOnClickListener(view -> onFullscreenClick(activity, view));
    }

    /**
     * Locking the screen turns orientation tracking off, and unlocking turns it back on.
     */
    public static final void onLockClick(ShowVideoActivity activity, View v, boolean locked) {
        OrientationUtils utils = activity.orientationUtils;
        if (utils != null) {
            utils.setEnable(!locked);
        }
    }

    /**
     * Rotates through resolveByClick, then opens the player in window fullscreen.
     */
    public static final void onFullscreenClick(ShowVideoActivity activity, View v) {
        OrientationUtils utils = activity.orientationUtils;
        if (utils != null) {
            utils.resolveByClick();
        }
        ((NormalGSYVideoPlayer) activity.findCachedView(R.id.videoPlayer)).startWindowFullscreen(activity, true, true);
    }

    @Override
    public void initListener() {
        ShowVideoActivity activity = this;
        ((NormalGSYVideoPlayer) findCachedView(R.id.videoPlayer)).getBackButton().setOnClickListener(view -> onBackClick(activity, view));
    }

    public static final void onBackClick(ShowVideoActivity activity, View it) {
        activity.finish();
    }

    @Override
    public void initView() {
    }

    /**
     * Works like the cache in FileBrowserActivity: a lookup that finds no view is not stored.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }
}
