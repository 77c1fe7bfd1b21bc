/*
 * Full-screen player that looks up a video in a Brightcove catalog and plays it in a texture-based
 * Brightcove view with a MediaController. The "url" extra is used as the catalog video id. When
 * the view reports it is prepared, the activity requests audio focus and starts playback at
 * mCurrentPos. onPause records the position and onResume continues from it. The sensor,
 * orientation, completion and error callbacks do nothing.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.velvino.epg.R;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.LocaleHelper;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.view.TextureVideoView;

/**
 * SonyLiv video streaming
 */

public class SonyLivVideoActivity extends AppCompatActivity implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        SensorEventListener,
        MediaPlayer.OnErrorListener,
        TextureVideoView.OrientationListener,
        Constants.BundleKeys {

    private MediaController mController;
    private BrightcoveExoPlayerTextureVideoView mBrightcoveVideoView;
    private ProgressBar mProgressBar;
    private AudioManager mAudioManager;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private String mVideoURL;
    private Constants.ScreenListener mScreenListener;
    /**
     * Position saved in onPause. It is 0 until the first pause, so the first prepare plays from
     * the beginning.
     */
    private int mCurrentPos;
    /**
     * Set only when a video was actually playing at pause time, so onResume restarts only that
     * playback, and only once.
     */
    private boolean mResumeVideo;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonyliv_detail);
        mBrightcoveVideoView = (BrightcoveExoPlayerTextureVideoView) this.findViewById(R.id.brightcove_video_view);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mController = new MediaController(this);
        mBrightcoveVideoView.setMediaController(mController);
        mBrightcoveVideoView.setOnPreparedListener(this);
        mBrightcoveVideoView.setOnCompletionListener(this);
        // The full-screen flag is set for the whole life of this activity rather than switched on
        // rotation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without a network no video is looked up and mProgressBar is not assigned. onPrepared,
        // which uses it, needs a video to have been added first.
        if (!Network.isAvailable(this)) {
            Utility.showNoNetworkAlert(this);
        }
        else {
            // This extra is passed to findVideoByID, so it holds a catalog video id rather than a
            // stream address.
            mVideoURL = getIntent().getExtras().getString("url");
            EventEmitter eventEmitter = mBrightcoveVideoView.getEventEmitter();
            Catalog catalog = new Catalog(eventEmitter, getResources().getString(R.string.brightcove_account_id),
                    getResources().getString(R.string.brightcove_policy_key));
            // The lookup runs asynchronously. onVideo adds the found video to the view, which
            // gives the view something to prepare.
            catalog.findVideoByID(mVideoURL, new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    mBrightcoveVideoView.add(video);
                }
            });
            mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as not handled by this listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // No focus-change listener is passed, so nothing here reacts to losing focus later. If
        // focus is refused, playback does not start and the progress bar stays visible.
        int result = mAudioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

        if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mBrightcoveVideoView.start();
            // The seek comes after start so that a restored position takes effect on the running
            // player.
            mBrightcoveVideoView.seekTo(mCurrentPos);
            mController.show();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOrientation(final int orientation) {
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mController != null){
            mController.hide();
        }
        if (mBrightcoveVideoView.isPlaying()) {
            mBrightcoveVideoView.pause();
            mCurrentPos = mBrightcoveVideoView.getCurrentPosition();
            mResumeVideo = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mResumeVideo) {
            // The catalog video is still in the view: playback goes on where it was paused.
            mBrightcoveVideoView.seekTo(mCurrentPos);
            mBrightcoveVideoView.start();
            mResumeVideo = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reapplies the app language saved in preferences to this context's resources.
        LocaleHelper.updateResources(this, PreferenceHelper.getInstance(this).getAppLanguageID());
    }
}
