// Stand-in for GSYVideoPlayer's PlayerFactory: it keeps the player kernel class it is given.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    public static Class<? extends IPlayerManager> getPlayManager() {
        // Null until set; the library then gives IjkPlayerManager.
        return playManager;
    }
}
