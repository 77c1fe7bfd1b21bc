// Stand-in for the YouTube Android Player API YouTubePlayerView: the real one (a jar that is not
// served) can't be had here; only the members the app calls. It plays nothing: it gives a player
// that accepts the calls and keeps the video id.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a YouTube player draws in. initialize() reports success on the main thread with this
 * view's player.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Player mPlayer = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and success is always posted, so onInitializationFailure is
        // never called, whereas the real view can report a failed initialization through it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // wasRestored is always false here.
                listener.onInitializationSuccess(YouTubePlayerView.this, mPlayer, false);
            }
        });
    }

    /**
     * Keeps what it is told; there is no video to show.
     */
    private static class Player implements YouTubePlayer {
        private int mFullscreenControlFlags;
        private OnFullscreenListener mFullscreenListener;
        private String mVideoId;

        @Override
        public void addFullscreenControlFlag(int controlFlag) {
            mFullscreenControlFlags |= controlFlag;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            // The listener is only stored and is never told of fullscreen changes, whereas the
            // real player calls it when the player enters or leaves fullscreen.
            mFullscreenListener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
        }
    }
}
