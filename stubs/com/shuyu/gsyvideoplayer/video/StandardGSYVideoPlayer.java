// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (a native ijk player): only the members
// this app calls. It plays nothing: it keeps the source, title, cover and seek position it is
// given, and shows them as text over the cover; the start button switches it to "playing" from 0
// and, once "prepared" (the next turn of the main looper), seeks to seekOnStart if it is above 0;
// pause, resume and release change that state.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView info;
    private final TextView startButton;
    private View thumbImageView;
    private String url;
    private String title;
    private long seekOnStart;
    private long currentPosition;
    private boolean playing;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        info = new TextView(context);
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        startButton = new TextView(context);
        startButton.setText("▶");
        startButton.setOnClickListener(v -> startPlayLogic());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showState();
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        playing = false;
        currentPosition = 0;
        showState();
        return true;
    }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public View getStartButton() {
        return startButton;
    }

    public void startPlayLogic() {
        if (url == null) return;
        playing = true;
        currentPosition = 0;
        showState();
        String source = url;
        post(() -> {
            // seekOnStart is kept, so each start seeks again; the library clears it once used.
            if (playing && source.equals(url) && seekOnStart > 0) currentPosition = seekOnStart;
        });
    }

    public long getSeekOnStart() {
        return seekOnStart;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void onVideoPause() {
        playing = false;
        showState();
    }

    public void onVideoResume() {
        showState();
    }

    public void release() {
        playing = false;
        showState();
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return () -> currentPosition;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInPlayingState() {
        // A paused player reports false here; GSYVideoPlayer counts a paused video as in playing
        // state.
        return playing;
    }

    private void showState() {
        info.setText((playing ? "playing " : "") + (title == null || title.isEmpty() ? "" : title + "\n")
                + (url == null ? "" : url));
        startButton.setVisibility(playing ? GONE : VISIBLE);
    }
}
