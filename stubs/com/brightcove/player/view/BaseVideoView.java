// Stand-in for the Brightcove Player SDK BaseVideoView: the real one can't be had here; only the
// members the app calls, shared by the two video views. It plays nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view that plays nothing. It reports a video ready (the OnPreparedListener, called with
 * no MediaPlayer) as soon as a video is added or a URI is set, then keeps the play state and
 * position it is given; the MediaController drives it through MediaPlayerControl.
 */
public abstract class BaseVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    private final EventEmitter mEventEmitter = new EventEmitter();
    private final List<Video> mPlaylist = new ArrayList<>();
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private boolean mPlaying;
    private int mPosition;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EventEmitter getEventEmitter() {
        return mEventEmitter;
    }

    /**
     * Adds the video to the playlist and reports it ready.
     */
    public void add(Video video) {
        mPlaylist.add(video);
        notifyPrepared();
    }

    public void setVideoURI(Uri uri) {
        notifyPrepared();
    }

    /**
     * Attaches the controller to this view, as VideoView does.
     */
    public void setMediaController(MediaController controller) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * Nothing plays to an end, so the listener is never called.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    /**
     * Stops and empties the playlist.
     */
    public void stopPlayback() {
        mPlaying = false;
        mPlaylist.clear();
    }

    @Override
    public void start() {
        mPlaying = true;
    }

    @Override
    public void pause() {
        mPlaying = false;
    }

    @Override
    public int getDuration() {
        // Always 0 here, where the SDK's view gives the current video's length in milliseconds.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Moves only through seekTo; unlike a playing SDK view, it does not advance while
        // isPlaying is true.
        return mPosition;
    }

    @Override
    public void seekTo(int msec) {
        mPosition = msec;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, where the SDK's view reports how much of the video has buffered.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    private void notifyPrepared() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(null);
                }
            }
        });
    }
}
