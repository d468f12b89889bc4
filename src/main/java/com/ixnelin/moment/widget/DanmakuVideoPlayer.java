/*
 * Extends a GSY standard video player with a danmaku layer, a settings button, a media route
 * button and a device screen overlay, and keeps a running total of viewing time in preferences.
 * init looks up the danmaku view and builds its context; onPrepared prepares that view, and its
 * prepared callback starts it and applies any pending seek and the saved show flag. Playback
 * events pause, resume or release the danmaku view, and entering or leaving fullscreen carries the
 * show flag, seek position and viewing duration between the two player instances. Clicks from the
 * device screen and the settings button go to an OnDevicesListener.
 */
package com.ixnelin.moment.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import com.ixnelin.moment.R;
import app.moment.base.player.PlayerConfig;
import com.ixnelin.moment.util.DensityUtils;
import app.util.SpUtils;

import app.moment.base.player.danmaku.BarrageCacheAdapter;

import java.io.File;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Whether the danmaku layer should be visible; stored under barrageEnable and applied to the
     * view only through updateDanmakuVisibility.
     */
    public boolean danmaKuShow = true;
    public DanmakuContext danmakuContext;
    public IDanmakuView   danmakuView;
    public File           cacheFile;
    /**
     * Playback position the danmaku view seeks to once prepared; -1 means none is pending.
     */
    public long           danmakuStartSeekPosition = -1;
    public OnDevicesListener devicesListener;
    /**
     * Viewing time in milliseconds, stored under view_video_duration; startTime marks where the
     * current timing interval began.
     */
    public int        viewDuration = 0;
    public long       startTime    = 0;
    public boolean    hasPlayServices = false;
    /**
     * Set by disableCallbacks, after which onCompletion no longer releases the danmaku view.
     */
    public boolean    destroyed       = false;
    /**
     * Returns an empty Danmakus, so the view starts with no items and is filled only by addDanmaku
     * calls such as the one in sendBarrage.
     */
    public final BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        public Danmakus parse() {
            return new Danmakus();
        }
    };

    public DanmakuVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DanmakuVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Only this constructor loads the stored duration and checks Play services, so a player built
     * by the other two keeps hasPlayServices false and never shows the media route button.
     */
    public DanmakuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewDuration = SpUtils.getInt(context, "view_video_duration", 0);
        hasPlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
    }

    /**
     * Both players must be DanmakuVideoPlayer instances, or the casts throw. cacheFile and the
     * viewing duration are copied before the base parameters, so the fullscreen copy (which does
     * not load the stored duration) adds to the total and hands it back.
     */
    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        ((DanmakuVideoPlayer) to).cacheFile = ((DanmakuVideoPlayer) from).cacheFile;
        ((DanmakuVideoPlayer) to).viewDuration = ((DanmakuVideoPlayer) from).viewDuration;
        super.cloneParams(from, to);
    }

    /**
     * A fullscreen player keeps the duration it received in cloneParams instead of rereading
     * preferences.
     */
    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        if (!isIfCurrentIsFullscreen()) {
            this.viewDuration = SpUtils.getInt(mContext, "view_video_duration", 0);
        }
        return super.setUp(url, cacheWithPlay, cachePath, title);
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (!PlayerConfig.disableTiming) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        // Adds the time played since the last update to the stored viewing duration
        if (mCurrentState == CURRENT_STATE_PLAYING && !PlayerConfig.disableTiming) {
            // For example a stored 60000 with 1500 ms since startTime becomes 61500; the int cast
            // caps the total near 24.8 days of playing time.
            viewDuration = (int) (viewDuration + (System.currentTimeMillis() - startTime));
            SpUtils.put(mContext, "view_video_duration", viewDuration);
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean backFromFull(Context context) {
        return super.backFromFull(context);
    }

    /**
     * Text longer than 30 characters is cut to its first 30, and the item is timed 500 ms after
     * the danmaku view's current time with size 13 scaled by display density. Nothing is added
     * when the factory returns null or there is no danmaku view; exceptions, such as from a null
     * message, are printed and swallowed.
     */
    public void sendBarrage(String message) {
        try {
            BaseDanmaku item = danmakuContext.mDanmakuFactory.createDanmaku(1);
            if (item != null && danmakuView != null) {
                item.text  = message.length() > 30 ? message.substring(0, 30) : message;
                item.padding = 5;
                item.priority = 8;
                item.isLive = false;
                item.underlineColor = 0;
                item.setTime(danmakuView.getCurrentTime() + 500);
                item.textSize = parser.getDisplayer().getDensity() * 13;
                item.textColor = Color.WHITE;
                item.textShadowColor = 0;
                item.borderColor = 0;
                danmakuView.addDanmaku(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DanmakuVideoPlayer dmkVod = (DanmakuVideoPlayer) gsyVideoPlayer;
            setDanmaKuShow(dmkVod.getDanmaKuShow());
            if (dmkVod.getDanmakuView() != null && dmkVod.getDanmakuView().isPrepared()) {
                updateDanmakuVisibility();
                releaseDanmaku(dmkVod);
            }
        }
    }

    /**
     * Each visible control state shows the settings button and, only when Play services are
     * available, the media route button; the clear and hide-all states hide both.
     */
    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        findViewById(R.id.iv_settings).setVisibility(View.VISIBLE);
        if (hasPlayServices) {
            findViewById(R.id.media_route_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        findViewById(R.id.iv_settings).setVisibility(View.VISIBLE);
        if (hasPlayServices) {
            findViewById(R.id.media_route_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
        findViewById(R.id.iv_settings).setVisibility(View.INVISIBLE);
        findViewById(R.id.media_route_button).setVisibility(View.GONE);
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        findViewById(R.id.iv_settings).setVisibility(View.VISIBLE);
        if (hasPlayServices) {
            findViewById(R.id.media_route_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        findViewById(R.id.iv_settings).setVisibility(View.VISIBLE);
        if (hasPlayServices) {
            findViewById(R.id.media_route_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        findViewById(R.id.iv_settings).setVisibility(View.VISIBLE);
        if (hasPlayServices) {
            findViewById(R.id.media_route_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        findViewById(R.id.iv_settings).setVisibility(View.INVISIBLE);
        findViewById(R.id.media_route_button).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.danmaku_video_player;
    }

    /**
     * Hides the danmaku layer and every control and overlay, including the device screen, in one
     * call.
     */
    public void hideControls() {
        findViewById(R.id.danmaku_view).setVisibility(View.GONE);
        findViewById(R.id.layout_top).setVisibility(View.GONE);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        findViewById(R.id.start).setVisibility(View.GONE);
        findViewById(R.id.back).setVisibility(View.GONE);
        findViewById(R.id.lock_screen).setVisibility(View.GONE);
        findViewById(R.id.thumb).setVisibility(View.GONE);
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.loading).setVisibility(View.GONE);
        findViewById(R.id.iv_settings).setVisibility(View.GONE);
        findViewById(R.id.media_route_button).setVisibility(View.GONE);
        findViewById(R.id.device_screen_view).setVisibility(View.GONE);
    }

    /**
     * Posted to the view's message queue, so visibility changes on the UI thread and uses the
     * flag's value at the time the post runs.
     */
    public final void updateDanmakuVisibility() {
        post(() -> applyDanmakuVisibility());
    }

    public void destroyDanmaku() {
        releaseDanmaku(this);
    }

    public void setDanmaKuShow(boolean show) {
        this.danmaKuShow = show;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.ic_enlarge;
    }

    /**
     * Acts only on a prepared view; resumeDanmaku also requires it to be paused, so repeated calls
     * do nothing.
     */
    public void pauseDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void resumeDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * The state is read after the base class has toggled playback, so the danmaku follows the new
     * state.
     */
    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
        if (mCurrentState == CURRENT_STATE_PLAYING) resumeDanmaku();
        else if (mCurrentState == CURRENT_STATE_PAUSE) pauseDanmaku();
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        resumeDanmaku();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        pauseDanmaku();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        attachDanmaku(this);
    }

    /**
     * The fullscreen copy gets this player's position as a pending seek and its show flag before
     * its danmaku view is prepared, so the prepared callback can jump to where playback is.
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        if (player != null) {
            DanmakuVideoPlayer dmkVod = (DanmakuVideoPlayer) player;
            dmkVod.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            dmkVod.setDanmaKuShow(getDanmaKuShow());
            attachDanmaku(dmkVod);
        }
        return player;
    }

    /**
     * Showing the device screen overlay pauses playback and the danmaku; resumeAndHideControl
     * reverses both.
     */
    public void pauseAndShowControl() {
        findViewById(R.id.device_screen_view).setVisibility(View.VISIBLE);
        onVideoPause();
    }

    public void resumeAndHideControl() {
        findViewById(R.id.device_screen_view).setVisibility(View.GONE);
        onVideoResume();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        adjustHeight();
    }

    /**
     * A missing or already prepared view is skipped, so repeated calls prepare it once; the view
     * starts only in the prepared callback set in initDanmaku.
     */
    public final void attachDanmaku(DanmakuVideoPlayer player) {
        if (player.getDanmakuView() == null || player.getDanmakuView().isPrepared()) return;
        if (player.getParser() == null) return;
        player.getDanmakuView().prepare(player.getParser(), player.getDanmakuContext());
    }

    /**
     * Clears every item before releasing the view; a null player or view is ignored.
     */
    public final void releaseDanmaku(DanmakuVideoPlayer player) {
        if (player == null || player.getDanmakuView() == null) return;
        player.getDanmakuView().removeAllDanmakus(true);
        player.getDanmakuView().release();
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }

    public boolean getDanmaKuShow() {
        return danmaKuShow;
    }

    public long getDanmakuStartSeekPosition() {
        return danmakuStartSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long position) {
        this.danmakuStartSeekPosition = position;
    }

    public BaseDanmakuParser getParser() {
        return parser;
    }

    // Sets the player height from the shorter side of the screen
    public final void adjustHeight() {
        int deviceWidth  = DensityUtils.getScreenWidth(getContext());
        int deviceHeight = DensityUtils.getScreenHeight(getContext());
        final int layoutHeight;
        float layoutRatio = 0.5629F;
        // For a 1080x2340 screen this is 1080 * 0.5629 + 0.5 = 608.43, truncated to 608, so the
        // added 0.5 rounds to the nearest pixel; only the height of the existing layout params
        // changes.
        layoutHeight = (int) (Math.min(deviceWidth, deviceHeight) * layoutRatio + 0.5F);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = layoutHeight;
    }

    /**
     * Must run after danmakuView is looked up, since the cache adapter and the callback use that
     * field. Without a danmaku view the context is still built but no callback is set, so nothing
     * starts it.
     */
    public final void initDanmaku() {
        // Limits are keyed by danmaku type code: type 1 is capped at 7 lines, and overlap
        // prevention is switched on for types 1 and 5.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 7);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        BarrageCacheAdapter adapter = new BarrageCacheAdapter(danmakuView);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3);
        danmakuContext.setDuplicateMergingEnabled(false);
        danmakuContext.setScrollSpeedFactor(1.2f);
        danmakuContext.setScaleTextSize(1.2f);
        danmakuContext.setCacheStuffer(new SpannedCacheStuffer(), adapter);
        danmakuContext.setMaximumLines(maxLinesPair);
        danmakuContext.preventOverlapping(overlappingEnablePair);
        if (danmakuView != null) {
            danmakuView.enableDanmakuDrawingCache(false);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void drawingFinished() {
                }

                // A seek position of -1 means none is pending; a pending one is sought after start
                // and then reset to -1.
                // The show flag is reread from preferences, so a toggle made elsewhere is applied
                // here.
                @Override
                public void prepared() {
                    if (getDanmakuView() != null) {
                        getDanmakuView().start();
                        if (getDanmakuStartSeekPosition() != -1) {
                            getDanmakuView().seekTo(getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
                        setDanmaKuShow(SpUtils.getBoolean(getContext(), "barrageEnable", true));
                        refreshDanmaku(DanmakuVideoPlayer.this);
                    }
                }

                @Override
                public void danmakuShown(BaseDanmaku baseDanmaku) {
                }

                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {
                }
            });
        }
    }

    public static void refreshDanmaku(DanmakuVideoPlayer danmakuVideoPlayer) {
        danmakuVideoPlayer.updateDanmakuVisibility();
    }

    /**
     * The show flag is read from preferences before the barrage button is wired, so the button's
     * selected state matches the saved flag.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        danmaKuShow = SpUtils.getBoolean(context, "barrageEnable", true);
        danmakuView = (IDanmakuView) findViewById(R.id.danmaku_view);
        initDanmaku();
        findViewById(R.id.iv_settings).setOnClickListener(this::onSettingsClick);
        findViewById(R.id.iv_play).setOnClickListener(this::onPlayClick);
        findViewById(R.id.device_screen_view).setOnClickListener(this::onControlClick);
        findViewById(R.id.iv_barrage).setSelected(danmaKuShow);
        findViewById(R.id.iv_barrage).setOnClickListener(this::onBarrageToggle);
    }

    public MediaRouteButton getMediaButton() {
        return findViewById(R.id.media_route_button);
    }

    private void onSettingsClick(View v) {
        if (devicesListener != null) {
            devicesListener.onSettingsClicked();
        }
    }

    private void onPlayClick(View v) {
        startPlayLogic();
    }

    // Receives the clicks that the device screen forwards from its child views
    private void onControlClick(View v) {
        if (v.getId() == R.id.tv_previous) {
            if (devicesListener != null) {
                devicesListener.onPreviousClicked();
            }
        } else if (v.getId() == R.id.tv_next) {
            if (devicesListener != null) {
                devicesListener.onNextClicked();
            }
        } else if (v.getId() == R.id.iv_back) {
            // The device screen's back click is replayed on the player's own back button.
            getBackButton().performClick();
        }
    }

    private void onBarrageToggle(View view) {
        // Flips the flag, marks the button and saves the flag in one step, then posts the
        // visibility update.
        view.setSelected(danmaKuShow = !danmaKuShow);
        SpUtils.put(getContext(), "barrageEnable", danmaKuShow);
        updateDanmakuVisibility();
    }

    /**
     * show or hide is called only when the view's shown state differs from the flag.
     */
    private void applyDanmakuVisibility() {
        if (danmaKuShow) {
            if (!getDanmakuView().isShown()) getDanmakuView().show();
        } else {
            if (getDanmakuView().isShown()) getDanmakuView().hide();
        }
    }

    /**
     * Releases this player's danmaku view unless disableCallbacks has already run.
     */
    @Override
    public void onCompletion() {
        if (!destroyed) releaseDanmaku(this);
    }

    public void setOnDevicesListener(OnDevicesListener listener) {
        this.devicesListener = listener;
    }

    public void hideAndPause() {
        findViewById(R.id.device_screen_view).setVisibility(View.GONE);
        onVideoPause();
    }

    /**
     * Detaches the player from the video manager's listener and marks this instance destroyed,
     * which onCompletion checks.
     */
    public void disableCallbacks() {
        getGSYVideoManager().setListener(null);
        destroyed = true;
    }

    /**
     * Receives the device screen's previous and next clicks and the settings button click.
     */
    public interface OnDevicesListener {
        void onPreviousClicked();
        void onNextClicked();
        void onSettingsClicked();
    }
}
