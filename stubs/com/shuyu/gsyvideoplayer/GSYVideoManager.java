// Stand-in for GSYVideoPlayer's GSYVideoManager (a player, plain stand-in: nothing is decoded): the one
// "media player" of the app; it knows which player view it plays for and tells it when it is prepared.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Nothing ever reports completion on its own, as a real player does when media ends; listeners
 * hear onCompletion only from releaseAllVideos.
 */
public class GSYVideoManager {
    private static GSYVideoManager videoManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private String playTag = "";
    private String playUrl;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) videoManager = new GSYVideoManager();
        return videoManager;
    }

    /** Preparing takes one pass of the main looper; then the current listener is told. */
    public void prepare(String url) {
        playUrl = url;
        mainHandler.post(() -> {
            if (listener != null && url.equals(playUrl)) listener.onPrepared();
        });
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public boolean isPlaying() {
        // With no player to ask, this reads the listener view's own state, so a listener that is
        // not a GSYVideoView always counts as stopped.
        return listener instanceof GSYVideoView && ((GSYVideoView) listener).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    public static void onPause() {
        if (instance().listener != null) instance().listener.onVideoPause();
    }

    public static void onResume(boolean seek) {
        if (instance().listener != null) instance().listener.onVideoResume(seek);
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.listener != null) manager.listener.onCompletion();
        manager.listener = null;
        manager.playUrl = null;
        manager.playTag = "";
    }

    /** Leaves the window fullscreen player of the context's activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        View full = activity == null ? null : activity.findViewById(R.id.full_id);
        if (full == null) return false;
        if (instance().lastListener instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) instance().lastListener).backFromFull(context);
        } else {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        return true;
    }
}
