// Stand-in for GSYVideoPlayer's GSYVideoViewBridge: only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    long getCurrentPosition();
}
