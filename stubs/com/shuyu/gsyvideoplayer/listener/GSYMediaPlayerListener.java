// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener: what the manager tells the player it plays for.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onCompletion();

    void onVideoPause();

    void onVideoResume(boolean seek);
}
