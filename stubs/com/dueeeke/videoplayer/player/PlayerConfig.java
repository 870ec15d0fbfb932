// Stand-in for DKVideoPlayer 2.x's PlayerConfig (com.dueeeke.dkplayer, JitPack; not served): which player engine
// a video view uses and how it renders.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {
    public AbstractPlayer mAbstractPlayer;
    public boolean usingSurfaceView;

    private PlayerConfig() {
    }

    /**
     * This Builder has no setters, unlike the library's.
     */
    public static class Builder {
        public PlayerConfig build() {
            return new PlayerConfig();
        }
    }
}
