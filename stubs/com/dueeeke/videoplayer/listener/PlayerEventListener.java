// Stand-in for DKVideoPlayer 2.x's PlayerEventListener (com.dueeeke.dkplayer, JitPack; not served): what a
// player reports to its video view.
package com.dueeeke.videoplayer.listener;

public interface PlayerEventListener {
    void onError();

    void onCompletion();

    void onInfo(int what, int extra);

    void onPrepared();

    void onVideoSizeChanged(int width, int height);
}
