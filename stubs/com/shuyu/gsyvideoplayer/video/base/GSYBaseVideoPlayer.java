// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: window fullscreen, a copy of the player (made through
// the subclass's (Context, Boolean) constructor) laid over the activity's content and back.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {
    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        if (mFullscreenButton != null) {
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? R.drawable.video_shrink : getEnlargeImageRes());
        }
    }

    public int getEnlargeImageRes() {
        return R.drawable.video_enlarge;
    }

    public int getFullId() {
        return R.id.full_id;
    }

    protected static ViewGroup contentOf(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        return activity == null ? null : activity.findViewById(Window.ID_ANDROID_CONTENT);
    }

    /**
     * actionBar and statusBar are ignored here, unlike GSYVideoPlayer, which hides the action bar
     * and status bar when they are true.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup vp = contentOf(activity);
        if (vp == null) return null;
        View old = vp.findViewById(getFullId());
        if (old != null) vp.removeView(old);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
        full.setId(getFullId());
        cloneParams(this, full);
        vp.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.setStateAndUi(mCurrentState);
        OnClickListener back = v -> GSYVideoManager.backFromWindowFull(activity);
        if (full.mFullscreenButton != null) full.mFullscreenButton.setOnClickListener(back);
        if (full.mBackButton != null) full.mBackButton.setOnClickListener(back);
        GSYVideoManager.instance().setLastListener(this);
        GSYVideoManager.instance().setListener(full);
        return full;
    }

    /** Takes back the window fullscreen player's state; false when there is none. */
    public boolean backFromFull(Context context) {
        ViewGroup vp = contentOf(context);
        View old = vp == null ? null : vp.findViewById(getFullId());
        if (old == null) return false;
        resolveNormalVideoShow(old, vp, old instanceof GSYVideoPlayer ? (GSYVideoPlayer) old : null);
        return true;
    }

    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() == vp) vp.removeView(oldF);
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
            setStateAndUi(gsyVideoPlayer.mCurrentState);
        }
        GSYVideoManager.instance().setListener(this);
        GSYVideoManager.instance().setLastListener(null);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mLockClickListener = from.mLockClickListener;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mPlayTag = from.mPlayTag;
        to.mPlayedMillis = from.getCurrentPositionWhenPlaying();
        to.mPlayStartMillis = SystemClock.uptimeMillis();
        if (to.mTitleTextView != null) to.mTitleTextView.setText(from.mTitle);
    }

    /** Landscape opens the window fullscreen player, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        ViewGroup vp = contentOf(activity);
        boolean hasFull = vp != null && vp.findViewById(getFullId()) != null;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!hasFull) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else {
            if (hasFull) backFromFull(activity);
            if (orientationUtils != null) orientationUtils.setEnable(true);
        }
    }
}
