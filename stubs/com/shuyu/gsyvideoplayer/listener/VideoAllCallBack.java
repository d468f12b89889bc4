// Stand-in for GSYVideoPlayer's VideoAllCallBack: playback events reported to the app (url, title, player).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
