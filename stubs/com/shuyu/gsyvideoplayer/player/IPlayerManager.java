// Stand-in for GSYVideoPlayer's IPlayerManager: the type of a player kernel.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
